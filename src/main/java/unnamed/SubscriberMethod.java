/*
 * Describes one event subscriber method with its event type, thread mode, priority and sticky
 * flag, and defines equality by a lazily built text signature.
 */
package unnamed;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {
    public final Class<?> eventType;
    /**
     * Null until computeSignature fills it; read it only after that call.
     */
    public String methodSignature;
    public final Method method;
    public final int priority;
    public final ThreadMode threadMode;
    public final boolean sticky;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized and built once, as DeclaringClass#method(EventType, e.g.
     * com.x.Foo#onEvent(com.x.Msg, so equal objects need the same class, method name and event
     * type.
     */
    public final synchronized void computeSignature() {
        if (this.methodSignature == null) {
            StringBuilder sb = new StringBuilder(64);
            sb.append(this.method.getDeclaringClass().getName());
            sb.append('#');
            sb.append(this.method.getName());
            sb.append('(');
            sb.append(this.eventType.getName());
            this.methodSignature = sb.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SubscriberMethod)) {
            return false;
        }
        computeSignature();
        SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
        otherSubscriberMethod.computeSignature();
        return this.methodSignature.equals(otherSubscriberMethod.methodSignature);
    }

    /**
     * Method hashes only its declaring class name and its name, both part of the signature, so
     * equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return this.method.hashCode();
    }
}

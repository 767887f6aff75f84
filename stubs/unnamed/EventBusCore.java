// Stand-ins for EventBus 3.2 internals that org.greenrobot:eventbus keeps package-private: the bus's
// subscriber invocation (EventBusCore), Poster (EventPoster), PendingPost with its pool,
// PendingPostQueue (EventQueue), the Android logger (AndroidPlatformLogger) and SubscriberInfo.
package unnamed;

import android.util.Log;

import org.greenrobot.eventbus.EventBusException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

class EventBusCore {
    /** Hands the event to its subscriber method, unless the subscription was ended meanwhile. */
    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        KeyIdentity subscription = pendingPost.subscription;
        PendingPost.release(pendingPost);
        if (subscription.active) {
            try {
                subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
            } catch (InvocationTargetException e) {
                // Every failure is thrown here. EventBus instead hands the cause to its subscriber
                // exception handling, which by default logs it and posts a
                // SubscriberExceptionEvent, and throws only when configured to.
                throw new EventBusException("Invoking subscriber failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Unexpected exception", e);
            }
        }
    }
}

interface EventPoster {
    void enqueue(KeyIdentity subscription, Object event);
}

final class PendingPost {
    private static final List<PendingPost> POOL = new ArrayList<>();

    Object event;
    KeyIdentity subscription;
    PendingPost next;

    private PendingPost(Object event, KeyIdentity subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static PendingPost obtain(KeyIdentity subscription, Object event) {
        synchronized (POOL) {
            int size = POOL.size();
            if (size > 0) {
                PendingPost pendingPost = POOL.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }

    static void release(PendingPost pendingPost) {
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (POOL) {
            if (POOL.size() < 10000) {
                POOL.add(pendingPost);
            }
        }
    }
}

final class EventQueue {
    private PendingPost head;
    private PendingPost tail;

    /**
     * There is no null check here. EventBus's PendingPostQueue throws for a null post, while this
     * stores it and clears tail.
     */
    synchronized void enqueue(PendingPost pendingPost) {
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else {
            head = pendingPost;
            tail = pendingPost;
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }
}

final class AndroidPlatformLogger implements PlatformLogger {
    private final String tag;

    AndroidPlatformLogger(String tag) {
        this.tag = tag;
    }

    static boolean isAvailable() {
        try {
            Class.forName("android.util.Log");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void log(Level level, String msg) {
        if (level != Level.OFF) {
            Log.println(priority(level), tag, msg);
        }
    }

    @Override
    public void logWithThrowable(Level level, String msg, Throwable throwable) {
        if (level != Level.OFF) {
            Log.println(priority(level), tag, msg + "\n" + Log.getStackTraceString(throwable));
        }
    }

    private static int priority(Level level) {
        int value = level.intValue();
        return value < 800 ? (value < 500 ? Log.VERBOSE : Log.DEBUG)
                : value < 900 ? Log.INFO : value < 1000 ? Log.WARN : Log.ERROR;
    }
}

interface SubscriberInfo {
}

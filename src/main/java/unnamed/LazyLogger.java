/*
 * Logger that can be obtained by name before a real logger is available. Every logging call goes
 * through getLogger, which uses delegate once setDelegate has provided one. Until then it uses
 * NOPLogger when useNop is true, or else a single EventRecordingLogger that records into the
 * eventQueue passed to the constructor. Equality and hash code use only the name. isDelegateSet
 * and invokeLogMethod let callers pass a LogEvent to a log method on the delegate, found by
 * reflection.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

import org.slf4j.helpers.NOPLogger;

public class LazyLogger implements Logger2
{
    public final String name;
    /**
     * Volatile so that a delegate set on one thread is seen by logging calls on other threads,
     * which then stop using the fallback.
     */
    public volatile Logger2 delegate;
    public Boolean delegateSetFlag;
    /**
     * Filled by isDelegateSet when the delegate's class has a public log(LogEvent) method.
     */
    public Method logMethod;
    // 用于保存所有事件
    public Queue<QueuedLoggingEvent> eventQueue;
    /**
     * delegate未设置时用于记录事件的logger
     */
    public EventRecordingLogger fallbackLogger;
    public final boolean useNop;

    public LazyLogger(String name, Queue<QueuedLoggingEvent> eventQueue, boolean useNop)
    {
        this.name = name;
        this.eventQueue = eventQueue;
        this.useNop = useNop;
    }

    /**
     * Checks in order: the set delegate, then NOPLogger when useNop is true, then the recording
     * fallback.
     */
    public Logger2 getLogger()
    {
        if (delegate != null)
        {
            return delegate;
        }
        if (useNop)
        {
            return NOPLogger.NOP_LOGGER;
        }
        return getDelegate();
    }

    /**
     * Returns the fallback recorder, not delegate. It is created on the first call and reused, so
     * all events logged before a delegate exists go to the same queue.
     */
    public final Logger2 getDelegate()
    {
        if (fallbackLogger == null)
            fallbackLogger = new EventRecordingLogger(this, eventQueue);
        return fallbackLogger;

    }

    public String getName()
    {
        return name;
    }

    public void setDelegate(Logger2 delegate)
    {
        this.delegate = delegate;
    }



    /**
     * 确定delegate是否有接受事件参数的log方法，结果会被缓存
     *
     */
    public boolean isDelegateSet()
    {
        // The answer is cached on the first call, so later calls return it even if setDelegate
        // installs a delegate of another class. The first call needs delegate to be non-null,
        // because it reads the delegate's class.
        if (delegateSetFlag != null)
            return delegateSetFlag.booleanValue();
        try
        {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // LogEvent parameter.
            logMethod = delegate.getClass().getMethod("log", LogEvent.class);
            delegateSetFlag = Boolean.TRUE;
        }
        catch (NoSuchMethodException e)
        {
            delegateSetFlag = Boolean.FALSE;
        }
        return delegateSetFlag.booleanValue();
    }

    /**
     * 将事件交给delegate的log方法
     *
     */
    public void invokeLogMethod(LogEvent event)
    {
        // Does nothing when the delegate has no such method. Access errors, argument errors and
        // exceptions thrown inside log are caught and dropped.
        if (isDelegateSet())
        {
            try
            {
                logMethod.invoke(delegate, event);
            }
            catch (IllegalAccessException e)
            {
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
        }
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because classes are compared exactly, a subclass instance never equals a LazyLogger,
        // even with the same name.
        if (LazyLogger.class != obj.getClass())
            return false;
        LazyLogger other = (LazyLogger)obj;
        if (!name.equals(other.name))
            return false;
        return true;
    }


    @Override
    public void debug(String s)
    {
        getLogger().debug(s);

    }



    @Override
    public void error(String s)
    {
        getLogger().error(s);

    }

    @Override
    public void error(String s, Throwable throwable)
    {
        getLogger().error(s, throwable);
    }

    @Override
    public void info(String s)
    {
        getLogger().info(s);
    }

    @Override
    public void warn(String s)
    {
        getLogger().warn(s);

    }

    @Override
    public void warn(String s, Object o)
    {
        getLogger().warn(s, o);
    }

    @Override
    public void warn(String s, Object o, Object o1)
    {

        getLogger().warn(s, o, o1);
    }

    @Override
    public void warn(String s, Throwable throwable)
    {
        getLogger().warn(s, throwable);
    }

    public boolean isUninitialized()
    {
        return delegate == null;
    }

    /**
     * Checks only delegate, so this is false while getLogger returns NOPLogger through useNop with
     * no delegate set.
     */
    public boolean isNopLogger()
    {
        return (delegate instanceof NOPLogger);
    }

}

// Stand-ins for the slf4j pieces that LazyLogger (SubstituteLogger) and LoggerRegistry
// (SubstituteLoggerFactory) use, under their callers' names: Logger (Logger2, the 8 methods called),
// its base type (EventLogger), ILoggerFactory (LoggerSource), LoggingEvent (LogEvent),
// SubstituteLoggingEvent (QueuedLoggingEvent) and EventRecodingLogger (EventRecordingLogger).
package unnamed;

import java.util.Queue;

public interface Logger2 extends EventLogger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);
}

interface EventLogger {
}

interface LoggerSource {
    EventLogger getLogger(String name);
}

interface LogEvent {
}

final class QueuedLoggingEvent implements LogEvent {
    final String level;
    final String loggerName;
    final String message;
    final Object[] args;
    final Throwable throwable;
    final LazyLogger logger;

    QueuedLoggingEvent(String level, LazyLogger logger, String message, Object[] args, Throwable throwable) {
        this.level = level;
        this.logger = logger;
        this.loggerName = logger.getName();
        this.message = message;
        this.args = args;
        this.throwable = throwable;
    }
}

/** Queues every call as an event for its LazyLogger. */
final class EventRecordingLogger implements Logger2 {
    private final LazyLogger logger;
    private final Queue<QueuedLoggingEvent> eventQueue;

    EventRecordingLogger(LazyLogger logger, Queue<QueuedLoggingEvent> eventQueue) {
        this.logger = logger;
        this.eventQueue = eventQueue;
    }

    /**
     * Events here carry no timestamp or thread name, which slf4j's EventRecodingLogger sets on
     * each SubstituteLoggingEvent. The level is a string, not slf4j's Level.
     */
    private void record(String level, String msg, Object[] args, Throwable t) {
        eventQueue.add(new QueuedLoggingEvent(level, logger, msg, args, t));
    }

    @Override
    public void debug(String msg) {
        record("DEBUG", msg, null, null);
    }

    @Override
    public void info(String msg) {
        record("INFO", msg, null, null);
    }

    @Override
    public void warn(String msg) {
        record("WARN", msg, null, null);
    }

    @Override
    public void warn(String format, Object arg) {
        record("WARN", format, new Object[] {arg}, null);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        record("WARN", format, new Object[] {arg1, arg2}, null);
    }

    @Override
    public void warn(String msg, Throwable t) {
        record("WARN", msg, null, t);
    }

    @Override
    public void error(String msg) {
        record("ERROR", msg, null, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        record("ERROR", msg, null, t);
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A logger registry.
 * 
 * Creates loggers on demand, one per name, all sharing one queue of log events.
 */
public class LoggerRegistry implements LoggerSource {

    public final Map<String, Logger2> loggers;

    public final LinkedBlockingQueue<QueuedLoggingEvent> logQueue;

    public boolean stopped;

    public LoggerRegistry() {
        this.stopped = false;
        this.loggers = new HashMap<>();
        this.logQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public synchronized EventLogger getLogger(String extendedName) {
        Logger2 logger = loggers.get(extendedName);
        if (logger == null) {
            logger = new LazyLogger(extendedName, logQueue, stopped);
            loggers.put(extendedName, logger);
        }
        return logger;
    }

    /**
     * Clear all loggers and queued events.
     */
    public synchronized void clearLoggers() {
        loggers.clear();
        logQueue.clear();
    }

    /**
     * Gets the shared event queue.
     *
     * @return logs
     */
    public LinkedBlockingQueue<QueuedLoggingEvent> getLogQueue() {
        return logQueue;
    }

    /**
     * Gets all known loggers.
     *
     * @return list of loggers
     */
    public synchronized List<Logger2> getLoggers() {
        return new ArrayList<>(loggers.values());
    }

    /**
     * Sets the flag handed to loggers created from now on.
     */
    public void shutdown() {
        stopped = true;
    }

}

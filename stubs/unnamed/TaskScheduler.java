// Stand-ins for GMS measurement's component and scheduler internals: the scheduler whose worker and
// network threads are SchedulerWorkerThreads (TaskScheduler, with its Host), its queued task
// (ScheduledTask), the settings (AppConfig), the logger (AppLogger), Preconditions (Checks) and the
// analytics service type.
package unnamed;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

final class TaskScheduler {
    interface Host {
        AppLogger getLogger();

        AppConfig getSettings();
    }

    final Host app;
    private final Semaphore threadPermits = new Semaphore(2);
    private final Object lifecycleLock = new Object();
    private SchedulerWorkerThread workerThread;
    private SchedulerWorkerThread networkThread;
    volatile boolean idle;

    TaskScheduler(Host app) {
        this.app = app;
    }

    static Semaphore getThreadPermits(TaskScheduler scheduler) {
        return scheduler.threadPermits;
    }

    static void markIdle(TaskScheduler scheduler) {
        scheduler.idle = true;
    }

    static Object getLifecycleLock(TaskScheduler scheduler) {
        return scheduler.lifecycleLock;
    }

    static SchedulerWorkerThread getWorkerThread(TaskScheduler scheduler) {
        return scheduler.workerThread;
    }

    static void setWorkerThread(TaskScheduler scheduler, SchedulerWorkerThread thread) {
        scheduler.workerThread = thread;
    }

    static SchedulerWorkerThread getNetworkThread(TaskScheduler scheduler) {
        return scheduler.networkThread;
    }

    static void setNetworkThread(TaskScheduler scheduler, SchedulerWorkerThread thread) {
        scheduler.networkThread = thread;
    }
}

class ScheduledTask<V> extends FutureTask<V> {
    final boolean highPriority;

    ScheduledTask(Callable<V> callable, boolean highPriority) {
        super(callable);
        this.highPriority = highPriority;
    }
}

/** Settings: a flag is on when its default is true. */
class AppConfig {
    boolean isEnabled(String appId, FlagValue<Boolean> flag) {
        return Boolean.TRUE.equals(flag.defaultValue);
    }
}

/** Writes to the Android log at the level chosen by warn() or error(). */
class AppLogger {
    private final int priority;

    AppLogger() {
        this(Log.INFO);
    }

    private AppLogger(int priority) {
        this.priority = priority;
    }

    AppLogger warn() {
        return new AppLogger(Log.WARN);
    }

    AppLogger error() {
        return new AppLogger(Log.ERROR);
    }

    void log(String message) {
        Log.println(priority, "FA", message);
    }

    void logWithArg(String message, Object arg) {
        Log.println(priority, "FA", message + ": " + arg);
    }
}

final class Checks {
    private Checks() {
    }

    static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}

interface AnalyticsService {
}

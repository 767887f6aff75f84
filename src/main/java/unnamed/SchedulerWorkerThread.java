/*
 * Worker thread for TaskScheduler that runs tasks from a shared blocking queue. run first takes a
 * permit from the scheduler, then keeps taking tasks. When the queue is empty it waits up to 30
 * seconds on its own lock and exits if the queue is still empty afterwards. wake ends that wait
 * early. shutdown, which also runs whenever run ends, returns the permit and clears whichever of
 * the scheduler's worker or network slots points at this thread.
 */
package unnamed;

import android.os.Process;

import androidx.annotation.GuardedBy;

import java.util.concurrent.BlockingQueue;

public final class SchedulerWorkerThread
        extends Thread {
    public final TaskScheduler scheduler;
    /**
     * Monitor for the idle wait only, separate from the scheduler's lifecycle lock that shutdown
     * and the exit check use.
     */
    public final Object lifeCycleLock;
    public final BlockingQueue<ScheduledTask<?>> taskQueue;
    @GuardedBy(value="threadLifeCycleLock")
    public boolean threadReleased = false;

    public SchedulerWorkerThread(TaskScheduler taskScheduler, String name, BlockingQueue queue) {
        super();
        this.scheduler = taskScheduler;
        Checks.notNull(name);
        Checks.notNull(queue);
        this.lifeCycleLock = new Object();
        this.taskQueue = queue;
        this.setName(name);
    }

    public final void logInterrupted(InterruptedException interruptedException) {
        this.scheduler.app.getLogger().warn().logWithArg(String.valueOf(this.getName()).concat(" was interrupted"), interruptedException);
    }

    @Override
    public final void run() {
        boolean acquired = false;
        // An interrupted acquire is logged and retried, so no task runs until the thread holds a
        // permit.
        while (!acquired) {
            try {
                TaskScheduler.getThreadPermits(this.scheduler).acquire();
                acquired = true;
                continue;
            }
            catch (InterruptedException interruptedException) {
                this.logInterrupted(interruptedException);
            }
        }
        try {
            // The starting priority is saved so a high-priority task can run at it again after a
            // background task has lowered the thread.
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                ScheduledTask<?> task;
                if ((task = this.taskQueue.poll()) == null) {
                    Object object = this.lifeCycleLock;
                    synchronized (object) {
                        // The queue is checked again under the idle lock before waiting. wake
                        // takes the same lock, so a wake that follows a newly queued task is
                        // either seen by this check or ends the wait.
                        if (this.taskQueue.peek() == null) {
                            TaskScheduler.markIdle(this.scheduler);
                            try {
                                // Waits at most 30000 ms. A notify from wake and the timeout both
                                // lead to the exit check below.
                                this.lifeCycleLock.wait(30000L);
                            }
                            catch (InterruptedException interruptedException) {
                                this.logInterrupted(interruptedException);
                            }
                        }
                    }
                    object = TaskScheduler.getLifecycleLock(this.scheduler);
                    synchronized (object) {
                        // Rechecked under the scheduler's lifecycle lock. If a task arrived during
                        // the wait the loop goes on; otherwise the thread ends, and shutdown runs
                        // directly or from the finally block.
                        if (this.taskQueue.peek() == null) {
                            boolean releaseWhenIdle = this.scheduler.app.getSettings().isEnabled(null, Constants.RELEASE_IDLE_WORKER);
                            if (!releaseWhenIdle) return;
                            this.shutdown();
                            return;
                        }
                        continue;
                    }
                }
                // tasks without the priority flag run at background priority
                Process.setThreadPriority(true != task.highPriority ? 10 : threadPriority);
                task.run();
            }
        }
        finally {
            // Runs on every exit, including when a task throws, so the permit is always handed
            // back once.
            this.shutdown();
        }
    }

    /**
     * Under the scheduler's lifecycle lock and at most once per thread, this releases the permit,
     * wakes every waiter on that lock and clears the scheduler slot holding this thread. If
     * neither slot matches, it logs an error.
     */
    public final void shutdown() {
        Object object = TaskScheduler.getLifecycleLock(this.scheduler);
        synchronized (object) {
            if (!this.threadReleased) {
                TaskScheduler.getThreadPermits(this.scheduler).release();
                TaskScheduler.getLifecycleLock(this.scheduler).notifyAll();
                if (this == TaskScheduler.getWorkerThread(this.scheduler)) {
                    TaskScheduler.setWorkerThread(this.scheduler, null);
                } else if (this == TaskScheduler.getNetworkThread(this.scheduler)) {
                    TaskScheduler.setNetworkThread(this.scheduler, null);
                } else {
                    this.scheduler.app.getLogger().error().log("Current scheduler thread is neither worker nor network");
                }
                this.threadReleased = true;
            }
            return;
        }
    }

    /**
     * Ends the idle wait in run; it has no effect while a task is running.
     */
    public final void wake() {
        Object object = this.lifeCycleLock;
        synchronized (object) {
            this.lifeCycleLock.notifyAll();
            return;
        }
    }

}

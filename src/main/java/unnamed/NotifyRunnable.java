/*
 * When run, looks up the owner's target through NotifyOwner.getTarget and sets its state to the
 * flag captured at construction.
 */
package unnamed;

public final class NotifyRunnable
        implements Runnable {
    public final NotifyOwner owner;
    public final boolean notifyOnRun;

    public NotifyRunnable(NotifyOwner owner, boolean notifyOnRun) {
        this.owner = owner;
        this.notifyOnRun = notifyOnRun;
    }

    @Override
    public final void run() {
        NotifyOwner.getTarget(this.owner).setState(this.notifyOnRun);
    }
}

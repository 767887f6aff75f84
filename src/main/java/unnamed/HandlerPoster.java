/*
 * Delivers events to subscribers on the looper given to the constructor. enqueue adds a pending
 * post to the queue and sends a handler message only when none is outstanding, as tracked by
 * posting under this object's lock. handleMessage then drains the queue and calls
 * eventBus.invokeSubscriber for each item. A batch that runs past maxMillisInsideHandleMessage
 * sends a fresh message and returns, so other work on the looper can run between batches.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

/**
 * Delivers queued events on this handler's looper, re-posting itself when a batch takes too long.
 */
public class HandlerPoster extends Handler implements EventPoster {

    public final EventQueue queue;
    public final int maxMillisInsideHandleMessage;
    public final EventBusCore eventBus;
    /**
     * True while a handler message is sent or being handled; enqueue and the empty-queue path read
     * and write it under this object's lock.
     */
    public boolean posting;

    public HandlerPoster(EventBusCore eventBus, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new EventQueue();
    }

    @Override
    public void enqueue(KeyIdentity subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // Only the first enqueue after the poster goes idle sends a message; later items wait
            // in the queue for that message.
            if (!posting) {
                posting = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // The second poll under the lock closes the gap with enqueue. An item added
                    // after the first poll returned null is either found here, or enqueue sees
                    // posting as false and sends a new message.
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            posting = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Time is checked after each event, so every message runs at least one event. For
                // example, with a 10 ms budget and 4 ms events, the third event ends at 12 ms and
                // triggers the reschedule.
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Leaves posting true only when a new message was sent. If invokeSubscriber throws,
            // posting becomes false, so the next enqueue sends a message again.
            posting = rescheduled;
        }
    }
}

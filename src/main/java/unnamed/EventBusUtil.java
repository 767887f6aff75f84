/*
 * Gives static access to EventBus.getDefault(), so all callers share one bus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: the default greenrobot bus. Every post is sticky, so a subscriber with
 * sticky = true also receives what was posted before it registered.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // Checked first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        // EventBus keeps the latest sticky event of each class in memory until removeStickyEvent
        // is called with that event.
        EventBus.getDefault().postSticky(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
}

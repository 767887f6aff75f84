/*
 * Exercises small measurement and event-bus pieces under Robolectric: fixed flag and supplier
 * values, a scheduler worker that drains a task queue and then detaches itself, a HandlerPoster
 * that delivers queued events on the main looper within a time budget, and equality of subscriber
 * methods and subscriptions. The main looper is stepped by hand, so each delivery step can be
 * observed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementAndEventBusFragmentsTest {

    /**
     * Public handler with one String parameter, found by reflection; it records events in arrival
     * order so tests can check both delivery and sequence.
     */
    public static class Subscriber {
        final List<String> events = new ArrayList<>();

        public void onEvent(String event) {
            events.add(event);
        }
    }

    @Test
    public void flagSuppliersAndFlagsGiveTheirValues() {
        assertEquals(100, IntFlagProvider.INSTANCE.get());
        assertEquals(5000, IntSupplier.INSTANCE.get());
        assertEquals(60000L, DefaultSupplier.INSTANCE.get());
        assertEquals(10000L, ValueSupplierA.INSTANCE.get());
        assertTrue(FlagSupplier.isEnabled());
        // Two calls must return the very same object, not equal copies.
        assertSame(FlagSupplier.INSTANCE.zza(), FlagSupplier.INSTANCE.zza());
        assertTrue(new LogEventAndBundleV2Flag().isEnabled());
        assertEquals("measurement.collection.log_event_and_bundle_v2", LogEventAndBundleV2Flag.FLAG.name);
        assertFalse(new MeasurementFlags().zza());
        // Even with null arguments the call yields a NumberValue of zero.
        NumberValue version = (NumberValue) new GetVersionFunction(null, "x").call(null, null);
        assertEquals(0.0, version.value, 0);
        assertEquals("getVersion", new GetVersionFunction(null, "x").name);
    }

    @Test
    public void workerThreadRunsQueuedTasksThenReleasesItself() throws Exception {
        // The host hands out a new logger and config on every call.
        TaskScheduler scheduler = new TaskScheduler(new TaskScheduler.Host() {
            @Override
            public AppLogger getLogger() {
                return new AppLogger();
            }

            @Override
            public AppConfig getSettings() {
                return new AppConfig();
            }
        });
        BlockingQueue<ScheduledTask<?>> queue = new LinkedBlockingQueue<>();
        ScheduledTask<String> task = new ScheduledTask<>(() -> Thread.currentThread().getName(), false);
        queue.add(task);
        SchedulerWorkerThread worker = new SchedulerWorkerThread(scheduler, "Measurement Worker", queue);
        // The worker is registered on the scheduler before it starts; after it ends the assertNull
        // below checks that slot was emptied again.
        TaskScheduler.setWorkerThread(scheduler, worker);
        worker.start();
        // The task returns the name of the thread running it, proving it ran on the worker and not
        // on the test thread.
        assertEquals("Measurement Worker", task.get(5, TimeUnit.SECONDS));
        // Polls until the scheduler's idle flag is set, which happens once the worker has taken
        // the only task.
        while (!scheduler.idle) {
            Thread.sleep(5);
        }
        // Waking the idle worker lets it exit; afterwards its slot is null and both thread permits
        // are available again.
        worker.wake();
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertNull(TaskScheduler.getWorkerThread(scheduler));
        assertEquals(2, TaskScheduler.getThreadPermits(scheduler).availablePermits());
    }

    @Test
    public void handlerPosterDeliversOnItsLooperAndRepostsPastItsBudget() throws Exception {
        Subscriber subscriber = new Subscriber();
        Method method = Subscriber.class.getMethod("onEvent", String.class);
        KeyIdentity subscription = new KeyIdentity(subscriber,
                new SubscriberMethod(method, String.class, ThreadMode.MAIN, 0, false));
        // With a budget of 0 every delivery overruns it, so the poster re-posts itself after each
        // event; one runOneTask therefore delivers only "a", and idling the looper delivers "b".
        HandlerPoster slow = new HandlerPoster(new EventBusCore(), Looper.getMainLooper(), 0);
        slow.enqueue(subscription, "a");
        slow.enqueue(subscription, "b");
        assertTrue(subscriber.events.isEmpty());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("a"), subscriber.events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), subscriber.events);
        // An empty queue clears the posting flag, so a later enqueue has to send a fresh message.
        assertFalse(slow.posting);

        HandlerPoster fast = new HandlerPoster(new EventBusCore(), Looper.getMainLooper(), 10);
        fast.enqueue(subscription, "c");
        fast.enqueue(subscription, "d");
        // Activity is checked at delivery, not at enqueue: c and d were queued while active but
        // are dropped along with e.
        subscription.active = false;
        fast.enqueue(subscription, "e");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("a", "b"), subscriber.events);
        subscription.active = true;
        // The previous task already took c, d and e off the queue, so this task delivers only f.
        fast.enqueue(subscription, "f");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("a", "b", "f"), subscriber.events);
    }

    @Test
    public void subscriberMethodsAndSubscriptionsAreEqualByMethodSignature() throws Exception {
        Method method = Subscriber.class.getMethod("onEvent", String.class);
        SubscriberMethod main = new SubscriberMethod(method, String.class, ThreadMode.MAIN, 0, false);
        SubscriberMethod posting = new SubscriberMethod(method, String.class, ThreadMode.POSTING, 5, true);
        // Thread mode, priority and sticky flag do not affect equality; the same method with a
        // different event type is not equal.
        assertEquals(main, posting);
        assertNotEquals(main, new SubscriberMethod(method, Object.class, ThreadMode.MAIN, 0, false));
        Subscriber subscriber = new Subscriber();
        KeyIdentity one = new KeyIdentity(subscriber, main);
        KeyIdentity two = new KeyIdentity(subscriber, posting);
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        // The same method on a different subscriber instance is a different subscription.
        assertNotEquals(one, new KeyIdentity(new Subscriber(), main));
    }
}

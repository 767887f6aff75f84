/*
 * Checks AbsActivity through HostActivity. The sticky foreground event makes the first screen add
 * PaidSubscribeFragment and removes the sticky event. A plain EventMessage reaches the screen's
 * subscriber with its data. Once the subscribed flag is set, a new screen opens without the
 * paywall.
 */
package com.ralvanix.sleep.activities.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvanix.sleep.fragments.bitenss.PaidSubscribeFragment;
import com.ralvanix.sleep.server.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;

import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.SpUtil;
import unnamed.SubscribeEvent;

@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {

    @Test
    public void stickyForegroundEventOpensThePaywallAndPlainEventsReachTheScreen() throws Exception {
        LocalServer.start();
        // SpUtil is initialised under the name "abs-test" before this test uses it.
        SpUtil.init(RuntimeEnvironment.getApplication(), "abs-test");
        ShadowChoreographer.setPaused(true); // the paywall's barrages would run the clock on
        // App posts the foreground event (sticky) as the first screen comes to the front.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // One 20 ms step runs the posted fragment transaction that adds the paywall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag("PaidSubscribeFragment") instanceof PaidSubscribeFragment);
        // The sticky event must be gone once handled, otherwise every later screen would open the
        // paywall again.
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));

        // The list is cleared, so only events posted from here on count.
        activity.heard.clear();
        EventBusUtil.post(new EventMessage<>(7, "plain"));
        // EventBus delivers a MAIN-mode event at once when posted from the main thread, so no
        // idling is needed before the check.
        assertEquals(Collections.singletonList("plain"), activity.heard);

        // A subscriber is not shown the paywall.
        SpUtil.put("SP_IS_SUBSCRIBE", true);
        // The foreground event is posted again with the flag set. The second screen must not add
        // the paywall.
        EventBusUtil.post(new EventMessage<>(SubscribeEvent.class.hashCode()));
        HostActivity second = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertNull(second.getSupportFragmentManager().findFragmentByTag("PaidSubscribeFragment"));
    }
}

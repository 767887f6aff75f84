/*
 * Runs ConfigService once against the in-process server and checks what start-up leaves behind: a
 * device UUID and an A/B slot in SpUtil, the fallback host taken from the answers, and a sticky
 * EventBus message with the home special that a subscriber registering afterwards still receives.
 */
package com.ralvanix.sleep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralvanix.sleep.bean.SpecialBean;
import com.ralvanix.sleep.server.LocalServer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AbTestManager;
import unnamed.ApiUrls;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    /** Registers late, as the home screen does. */
    public static class HomeSubscriber {
        /**
         * Set when the sticky message is delivered; it stays null if nothing was posted.
         */
        EventMessage<SpecialBean> event;

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleEvent(EventMessage<SpecialBean> event) {
            this.event = event;
        }
    }

    @Test
    public void startUpSavesIdsLoadsHostsAndPostsTheHomeSpecialSticky() throws Exception {
        String url = LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.init(app, "config-test");

        // onHandleIntent is called directly on the test thread, not on the IntentService worker.
        ConfigService service = Robolectric.buildIntentService(ConfigService.class).create().get();
        service.onHandleIntent(new Intent(app, ConfigService.class));
        // Destroyed at once; the requests it made still answer after this.
        service.onDestroy();

        // 36 characters of hex digits and dashes, the textual form of a UUID.
        assertTrue(service.deviceUuid.matches("[0-9a-f-]{36}"));
        assertEquals(service.deviceUuid, SpUtil.get("SP_DEVICE_UUID", ""));
        assertTrue(AbTestManager.getInstance().isValidConfig((String) SpUtil.get("SP_AB_TEST_SLOT", "")));
        // Both answers arrive after the service has finished; appcdn's scheme is made https.
        LocalServer.idleUntil(() -> service.finishedCount == 2);
        assertEquals(url.replace("http", "https"), ApiUrls.fallbackUrl);

        HomeSubscriber home = new HomeSubscriber();
        // Registering delivers the stored sticky message right away; unregistering keeps this
        // subscriber from receiving later posts.
        EventBusUtil.register(home);
        EventBusUtil.unregister(home);
        // The message carries ConfigService's class hashCode as its code.
        assertEquals(ConfigService.class.hashCode(), home.event.getCode());
        SpecialBean special = home.event.getData();
        assertEquals(1, (int) special.getSpeid());
        assertEquals(4, special.getFrames().size());
        assertEquals("Rain on the Roof", special.getFrames().get(0).getItems().get(0).getItemtitle());
    }
}

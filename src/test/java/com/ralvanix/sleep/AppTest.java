/*
 * Checks App's start-up against LocalServer. A language saved through SpUtil lands in the
 * package-named shared preferences and sets the locale of a new screen. That first screen leaves a
 * sticky SubscribeEvent message. Bringing the app to the front and back is reported to
 * /v2/log/others as the acts "active" and "close".
 */
package com.ralvanix.sleep;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.EventMessage;
import unnamed.SpUtil;
import unnamed.SubscribeEvent;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * This is true once any recorded post to the path has mode "active" and the given act. It is
     * polled through idleUntil, because posts arrive off the main thread.
     */
    private static boolean reported(String act) {
        return ApiServer.posts("/v2/log/others").stream()
                .anyMatch(post -> "active".equals(post.get("mode")) && act.equals(post.get("act")));
    }

    @Test
    public void startUpSetsPrefsLanguageAndTrackerAndReportsForegroundAndBackground() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.put("SP_CURRENT_LANGUAGE", "de");
        // SpUtil is expected to write to the preferences file named after the package, opened in
        // private mode 0.
        assertEquals("de", app.getSharedPreferences(app.getPackageName(), 0).getString("SP_CURRENT_LANGUAGE", null));

        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        assertEquals("de", screen.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        EventMessage<?> foreground = EventBus.getDefault().getStickyEvent(EventMessage.class);
        // The sticky event's code is SubscribeEvent.class.hashCode(), the value App uses to mark
        // the screen coming to the front.
        assertEquals(SubscribeEvent.class.hashCode(), foreground.getCode());
        LocalServer.idleUntil(() -> reported("active"));

        // Pausing and stopping the only screen puts the app in the background, which must bring
        // the "close" report.
        screen.pause().stop();
        LocalServer.idleUntil(() -> reported("close"));
    }
}

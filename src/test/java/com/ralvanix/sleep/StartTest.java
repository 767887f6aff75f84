package com.ralvanix.sleep;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.fragments.frame.HomeFragment;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheLauncherOnHomeWithTheSpecialFromTheServer() throws Exception {
        ActivityController<? extends Activity> started = AppLauncher.launch();
        FrameActivity frame = (FrameActivity) started.get();
        HomeFragment home = (HomeFragment) frame.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        LocalServer.idleUntil(() -> home.homeAdapter.d().size() == 4);
        assertEquals(0, frame.viewPager.getCurrentItem());
        assertEquals("Featured", home.homeAdapter.d().get(0).getListtitle());
        assertEquals("Rain on the Roof", home.homeAdapter.d().get(0).getItems().get(0).getItemtitle());
        started.destroy();
    }
}

/*
 * End-to-end start-up tests built on AppLauncher.launch. The first reaches FrameActivity and waits
 * until its home page fills with the server's four sections, headed by the special. The second
 * closes the paywall dialog and uses the offer shown after it. It checks that continue without a
 * purchase only toasts, then closes the offer and expects no dialog still showing.
 */
package com.ralvanix.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.fragments.frame.HomeFragment;
import com.ralvanix.sleep.fragments.promotion.AbsPromotionDialogFragment;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromTheLauncherOnHomeWithTheSpecialFromTheServer() throws Exception {
        ActivityController<? extends Activity> started = AppLauncher.launch();
        FrameActivity frame = (FrameActivity) started.get();
        // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>", and
        // position 0 is the home page.
        HomeFragment home = (HomeFragment) frame.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // The home list fills asynchronously from the server, so the test waits for all four
        // sections before reading them.
        LocalServer.idleUntil(() -> home.homeAdapter.getDataList().size() == 4);
        assertEquals(0, frame.viewPager.getCurrentItem());
        assertEquals("Featured", home.homeAdapter.getDataList().get(0).getListtitle());
        assertEquals("Rain on the Roof", home.homeAdapter.getDataList().get(0).getItems().get(0).getItemtitle());
        // Destroying the activity stops it outliving the test.
        started.destroy();
    }

    @Test
    public void theOfferAnswersItsContinueOnceThePaywallIsClosed() throws Exception {
        // launch leaves the paywall up as a DialogFragment tagged PaidSubscribeFragment, and its
        // close button is clicked directly.
        FragmentManager fragments = ((FrameActivity) AppLauncher.launch().get()).getSupportFragmentManager();
        ((DialogFragment) fragments.findFragmentByTag("PaidSubscribeFragment")).getDialog()
                .findViewById(R.id.iv_close).performClick();
        // One 20 ms step runs the posted dismissal and brings up the offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The offer is found by type as the first AbsPromotionDialogFragment. If none is added,
        // get throws and the test fails.
        View offer = fragments.getFragments().stream().filter(f -> f instanceof AbsPromotionDialogFragment)
                .findFirst().get().getView();
        offer.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // With no purchase, continue only shows this toast and the offer stays open.
        assertEquals("You are not yet a member", ShadowToast.getTextOfLatestToast());
        offer.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The shown-dialogs list keeps dismissed dialogs too. Every one must now be closed, and
        // its class name becomes the failure message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.getClass().getName(), dialog.isShowing());
        }
    }
}

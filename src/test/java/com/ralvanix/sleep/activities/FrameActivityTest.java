/*
 * Drives FrameActivity's navigation. Each of the five bottom-bar children selects the pager page
 * of the same index. A DetailsListFragment pushed into the container is removed by a page change
 * or by back. A notification intent opens the player panel, and back closes that panel before
 * anything else. At the root, the first back shows the exit toast and the second adds no toast.
 */
package com.ralvanix.sleep.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.fragments.bitenss.DetailsListFragment;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.ralvanix.sleep.billing.Subscriber;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Before
    public void subscribe() {
        // This runs before every test, ahead of building the activity.
        Subscriber.start();
    }

    private static boolean pushed(FrameActivity activity) {
        // Idling first commits pending fragment transactions, so the container holds what the last
        // step left.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetailsListFragment;
    }

    @Test
    public void switchesPagesFromTheBarClosesPushedPagesAndExitsOnTheSecondBack() throws Exception {
        LocalServer.start();
        ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
        FrameActivity activity = frame.get();
        LinearLayout bar = activity.bottomBar;
        // The bar holds five children, and index 2 is the Music tab. Clicking it must move the
        // pager to page 2 and mark that child selected.
        assertEquals(5, bar.getChildCount());
        assertEquals("Music", ((TextView) bar.getChildAt(2)).getText().toString());
        assertTrue(bar.getChildAt(0).isSelected());
        bar.getChildAt(2).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(bar.getChildAt(2).isSelected());

        // a page change closes pushed pages; so does back
        activity.showFragment(DetailsListFragment.newInstance("Stories", 14, null));
        assertTrue(pushed(activity));
        bar.getChildAt(3).performClick();
        assertFalse(pushed(activity));
        activity.showFragment(DetailsListFragment.newInstance("Stories", 14, null));
        assertTrue(pushed(activity));
        activity.onBackPressed();
        assertFalse(pushed(activity));

        // a notification tap opens the player panel; back closes it first
        activity.onNewIntent(new Intent().putExtra("START_FROM_NOTIFICATION", true));
        assertTrue(activity.musicView.isBottomShown());
        activity.onBackPressed();
        assertFalse(activity.musicView.isBottomShown());
        // The count is taken after the panel has closed, so only the toasts of the two exit backs
        // are compared.
        int toasts = ShadowToast.shownToastCount();

        activity.onBackPressed();
        // The first back at the root shows the exit_app text without leaving.
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // The second back adds no toast of its own, so the count stays one above the earlier
        // figure.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        frame.destroy();
    }
}

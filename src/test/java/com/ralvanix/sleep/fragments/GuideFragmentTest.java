/*
 * Walks GuideFragment through its pages with the guide button, hosted in a HostActivity against
 * the local server. Four taps move from page 0 to page 4. A fifth tap on the last page answers
 * with the not-a-member toast and does not finish. Only the close icon calls the listener, exactly
 * once.
 */
package com.ralvanix.sleep.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.abs.HostActivity;
import com.ralvanix.sleep.fragments.bitenss.GuideFragment;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // no App: its start-up paywall would cover the screen under test
public class GuideFragmentTest {

    private static void tap(GuideFragment guide, int id) {
        // The ViewPager2's first child is its internal RecyclerView; the holder at currentPage is
        // the page on screen, so the tap hits that page's button. 800 ms lets the page change
        // settle.
        RecyclerView pages = (RecyclerView) guide.viewPager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(guide.currentPage).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void guidePagesToItsSubscribePageAndFinishesOnClose() throws Exception {
        LocalServer.start();
        SpUtil.init(RuntimeEnvironment.getApplication(), "guide-fragment-test");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        GuideFragment guide = new GuideFragment();
        int[] finished = {0};
        guide.setListener(() -> finished[0]++);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        // 100 ms lets the pages bind so a view holder exists before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int page = 1; page < 5; page++) {
            tap(guide, R.id.btn_guide);
            assertEquals(page, guide.currentPage);
        }
        // On the last page the button starts a purchase instead of paging; with nothing in the
        // store it answers not a member.
        tap(guide, R.id.btn_guide);
        assertEquals("You are not yet a member", ShadowToast.getTextOfLatestToast());
        // A failed purchase must not count as finishing the guide.
        assertEquals(0, finished[0]);
        tap(guide, R.id.iv_close);
        assertEquals(1, finished[0]);
    }
}

/*
 * A Robolectric test checking that NoScrollViewPager takes touches normally until
 * setNoScroll(true); after that, both touch handling and interception return false for the same
 * down event.
 */
package com.ralvanix.common.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    @Test
    public void swipesAreRefusedOnlyWhenNoScrollIsSet() {
        // A set-up activity supplies the context and the window that the pager is attached to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        // A two-page adapter gives the pager somewhere to scroll, so a normal pager accepts the
        // down event.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        long now = SystemClock.uptimeMillis();
        // The same down event at (100, 100) is reused for all three calls; the final 0 is the meta
        // state.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertTrue(pager.onTouchEvent(down));
        pager.setNoScroll(true);
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }
}

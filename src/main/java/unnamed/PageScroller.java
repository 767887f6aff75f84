/*
 * Animates an int from 0 to the distance in pixels and turns each frame's increase into a
 * fakeDragBy call. beginFakeDrag and endFakeDrag are tied to the animation's start and end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Moves a ViewPager2 to a page as one drag of the given length in time, so the page transformer
 * runs along the way. The drag is the pager's own fake drag, which works with user input off.
 */
public class PageScroller {

    public static void scrollToPage(ViewPager2 viewPager, int page, long durationMs) {
        // One pager width per page to travel: going from page 1 to page 3 on a 1080 px pager gives
        // 2160. Going back gives a negative distance, and the same page gives 0.
        int distance = viewPager.getWidth() * (page - viewPager.getCurrentItem());
        ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        // An array, so the lambda can update the running total of pixels already dragged.
        int[] dragged = {0};
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // Drags by the change since the last frame, negated because a negative offset moves
            // toward later pages. A frame going from 1000 to 1100 drags by -100.
            viewPager.fakeDragBy(-(value - dragged[0]));
            dragged[0] = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // fakeDragBy only moves the pager inside a begun fake drag, so the drag begins
                // before the first frame.
                viewPager.beginFakeDrag();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the fake drag lets the pager settle on the nearest page.
                viewPager.endFakeDrag();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(durationMs);
        animator.start();
    }
}

/*
 * Builds each custom widget directly with attributes from Robolectric's attribute-set builder,
 * gives it a size by hand, and reads its fields, drawables or pixels. The checks cover
 * CircleImageView's radii and border colour, MusicWaveView's bars, the icons of the two state
 * views, YLExpandTextView folding and reuse, the max-height views, and DrawHookView's drawing.
 * imageRes reads the resource id that a view's drawable was created from.
 */
package com.ralvanix.sleep.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int imageRes(ImageView view) {
        // The shadow records the resource id the drawable was inflated from, so icons are compared
        // by id instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void circleImageViewInsetsTheImageByTheBorderWidthOfItsAttrs() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.civ_border_width, "10px")
                .addAttribute(R.attr.civ_border_color, "#ff00ff00").build();
        CircleImageView view = new CircleImageView(activity, attrs);
        view.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // layout gives the 100x100 size from which the radii are computed.
        view.layout(0, 0, 100, 100);
        assertEquals(Color.GREEN, view.borderPaint.getColor());
        // Matches (100 − 10) / 2, with the 10 px border width from the attributes.
        assertEquals(45f, view.borderRadius, 1e-3);
        assertEquals(41f, view.circleRadius, 1e-3);
    }

    @Test
    public void musicWaveViewSpreadsItsBarsOverTheWidth() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mpv_count, "5")
                .addAttribute(R.attr.mpv_width, "0").build();
        MusicWaveView view = new MusicWaveView(activity, attrs);
        view.layout(0, 0, 100, 40);
        assertEquals(5, view.bars.size());
        // Expected gap for 5 bars across the 100 px width, with mpv_width 0.
        assertEquals(25f, view.barSpacing, 1e-3);
        for (MusicWaveView.WaveBar bar : view.bars) {
            // Each bar's height stays between 4 px and the 40 px view height.
            assertTrue(bar.getHeight() >= 4f && bar.getHeight() <= 40f);
        }
    }

    @Test
    public void compatibleSateViewShowsTheIconOfItsState() {
        CompatibleSateView view = new CompatibleSateView(activity);
        // With no attributes, the view shows ic_previous, and state 2 shows ic_replay.
        assertEquals(R.drawable.ic_previous, imageRes(view));
        view.setState(2);
        assertEquals(R.drawable.ic_replay, imageRes(view));
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.csv_previous, "@drawable/ic_next")
                .addAttribute(R.attr.csv_state, "1").build();
        // csv_previous replaces the default icon, and the view shows it.
        assertEquals(R.drawable.ic_next, imageRes(new CompatibleSateView(activity, attrs)));
    }

    @Test
    public void playSateViewSpinsWhileLoadingAndStopsOnPlay() {
        PlaySateView view = new PlaySateView(activity, null);
        view.showLoading();
        assertEquals(R.drawable.icon_jiazaizhong, imageRes(view));
        // Loading starts an animation, and showPlay clears it again.
        assertNotNull(view.getAnimation());
        view.showPlay();
        assertEquals(R.drawable.icon_bofang, imageRes(view));
        assertNull(view.getAnimation());
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.csv_state, "1").build();
        PlaySateView second = new PlaySateView(activity, attrs);
        // This view is built with csv_state 1 before showLocked is called.
        second.showLocked();
        assertEquals(R.drawable.icon_zanting_1, imageRes(second));
    }

    @Test
    public void expandTextViewFoldsTheTextAndExpandsOnMore() {
        YLExpandTextView view = new YLExpandTextView(activity, null);
        boolean[] expanded = {false};
        view.setOnExpandListener(isExpand -> expanded[0] = isExpand);
        // Empty text leaves the fold line invisible.
        view.setText("");
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tv_yl_expand_text_fold).getVisibility());
        view.setText("A long story about the sea");
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_yl_expand_text_fold).getVisibility());
        view.findViewById(R.id.tv_yl_expand_text_more).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_yl_expand_text_expand).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_yl_expand_text_fold).getVisibility());
        // The listener was told true when the text expanded.
        assertTrue(expanded[0]);

        // detached and attached again, as a recycled row, it takes a new text
        activity.setContentView(view);
        activity.setContentView(new View(activity));
        view.setText("Another story");
        // The expanded text now shows the new story followed by the fold label.
        assertEquals("Another story Fold  ", ((TextView) view.findViewById(R.id.tv_yl_expand_text_expand)).getText().toString());
    }

    @Test
    public void maxHeightViewsKeepAnExactHeightBelowTheirCap() {
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        MaxHeightRecyclerView list = new MaxHeightRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // An exact 100 px request below the cap is kept as it is.
        list.measure(exactly100, exactly100);
        MaxHeightScrollView scroll = new MaxHeightScrollView(activity);
        scroll.measure(exactly100, exactly100);
        assertEquals("100 100", list.getMeasuredHeight() + " " + scroll.getMeasuredHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawHookViewDrawsItsCircleVisibly() {
        DrawHookView view = new DrawHookView(activity);
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Repeated draws let the animation run on until the circle is closed.
        for (int frame = 0; frame < 100; frame++) {
            view.draw(canvas);
        }
        assertTrue(Color.alpha(bitmap.getPixel(50, 4)) > 0); // the top of the closed circle
    }
}

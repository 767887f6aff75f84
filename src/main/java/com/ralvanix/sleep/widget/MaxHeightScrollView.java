/*
 * Caps a NestedScrollView's height at a fraction of the screen height. The cap is kept as an
 * AT_MOST measure spec: it is built from 0.78 of the screen height when the view is created and
 * rebuilt by setSize. onMeasure puts the cap in place of the parent's height spec when that spec
 * is unbounded or larger, so content taller than the cap scrolls.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import unnamed.DensityUtil;

public class MaxHeightScrollView extends NestedScrollView {

    /**
     * The screen height is read once, when the view is created. For example, a 2000 px screen
     * gives an AT_MOST size of 1560.
     */
    public int maxHeightSpec = MeasureSpec.makeMeasureSpec((int) (DensityUtil.getScreenHeight() * 0.78), MeasureSpec.AT_MOST);

    public MaxHeightScrollView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public MaxHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // An unbounded height, or one above the cap's size, is replaced by the AT_MOST cap.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > MeasureSpec.getSize(maxHeightSpec)) {
                // An EXACTLY spec larger than the cap also becomes AT_MOST. With a 1560 cap, a
                // parent spec of EXACTLY 1800 lets the view wrap its content up to 1560, while
                // EXACTLY 1000 is passed through unchanged.
                heightMeasureSpec = maxHeightSpec;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSize(float ratio) {
        // A ratio of 0.5 on a 2000 px screen gives a cap of 1000. requestLayout is needed because
        // the new cap takes effect only in the next onMeasure.
        maxHeightSpec = MeasureSpec.makeMeasureSpec((int) (DensityUtil.getScreenHeight() * ratio), MeasureSpec.AT_MOST);
        requestLayout();
        invalidate();
    }
}

/*
 * RecyclerView whose height is capped at 40% of the screen height; onMeasure replaces large or
 * unbounded height specs with that cap.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DensityUtil;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * AT_MOST spec holding the cap, built once per instance; a 2000 px screen gives a cap of 800.
     */
    public final int maxHeightSpec;


    public MaxHeightRecyclerView(Context context) {
        super(context);
        maxHeightSpec = MeasureSpec.makeMeasureSpec((int) (DensityUtil.getScreenHeight() * 0.4), MeasureSpec.AT_MOST);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeightSpec = MeasureSpec.makeMeasureSpec((int) (DensityUtil.getScreenHeight() * 0.4), MeasureSpec.AT_MOST);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeightSpec = MeasureSpec.makeMeasureSpec((int) (DensityUtil.getScreenHeight() * 0.4), MeasureSpec.AT_MOST);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        try {
            // An unbounded height, or one above the cap's size, is replaced by the AT_MOST cap.
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightSpec) > MeasureSpec.getSize(maxHeightSpec)) {
                heightSpec = maxHeightSpec;
            }
        } catch (Exception ignored) {
        }
        // On that 2000 px screen an EXACTLY 1000 spec is measured as AT_MOST 800, while EXACTLY
        // 600 passes unchanged.
        super.onMeasure(widthSpec, heightSpec);
    }

}

/*
 * Builds one row view per barrage, places it in the next lane by its top margin and animates it
 * across the view; the animation's end action removes the row. sent counts how many list entries
 * have gone out, so setBarrages can be given the same growing list again, and release sets it back
 * to start over.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvanix.sleep.bean.Barrage;

import java.util.List;

import unnamed.DensityUtil;

/**
 * Barrages (an icon and a line of text each) that drift from the right edge to the left one, in
 * three lanes taken in turn, and are removed once they are out of sight.
 */
public class YLBarrageView extends FrameLayout {

    private static final int LANES = 3;
    private static final long CROSSING_MS = 6000;
    private static final long DELAY_MS = 1500;

    private int lane;
    private int sent;

    public YLBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends the barrages of the list that have not been sent yet on their way. */
    public void setBarrages(List<Barrage> barrages) {
        // Starts from sent, so repeated calls add only new entries; a list shorter than sent adds
        // nothing.
        for (; sent < barrages.size(); sent++) {
            addBarrage(barrages.get(sent));
        }
    }

    public void addBarrage(Barrage barrage) {
        LinearLayout item = new LinearLayout(getContext());
        item.setGravity(Gravity.CENTER_VERTICAL);
        if (barrage.getImg() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(barrage.getImg());
            item.addView(icon, new LinearLayout.LayoutParams(DensityUtil.dpToPx(24), DensityUtil.dpToPx(24)));
        }
        TextView text = new TextView(getContext());
        text.setText(barrage.getContent());
        text.setTextColor(Color.WHITE);
        text.setSingleLine();
        text.setPadding(DensityUtil.dpToPx(6), 0, 0, 0);
        item.addView(text);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The lanes are thirds of the current height: at 300 px their tops are 0, 100 and 200.
        params.topMargin = lane * getHeight() / LANES;
        lane = (lane + 1) % LANES;
        addView(item, params);
        // The row starts with its left edge at the right edge of the view and ends with its left
        // edge one view width to the left of the view.
        item.setTranslationX(getWidth());
        item.animate().translationX(-getWidth()).setDuration(CROSSING_MS)
                .withEndAction(() -> removeView(item)).start();
    }

    /** The pause before the next barrage, so that a lane is clear when its turn comes again. */
    public long getDelay() {
        return DELAY_MS;
    }

    /** Stops every barrage and clears the view. */
    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cancelling skips the end actions, so removeAllViews removes the rows instead.
            child.animate().cancel();
        }
        removeAllViews();
        sent = 0;
    }
}

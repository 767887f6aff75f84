/*
 * A compound view that lets the user step through a list of durations, counted in minutes, with a
 * left arrow and a right arrow. setClassTag is expected to run before the view is displayed or
 * clicked, because it picks the list and the starting index. Whenever the selection changes,
 * duration is set to durations[durationIndex]. Each arrow click moves the index by at most one
 * within bounds, then redraws the label and dims whichever arrow sits at an end. setDuration jumps
 * straight to a value, but only if that value is in the current list.
 */
package com.ralvanix.sleep.fragments.ritual;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.androidsleep.deeprelax.R;

import unnamed.AudioTimeTable;

public class ChooseTimeView extends FrameLayout implements View.OnClickListener {

    public ImageView leftArrow;
    public ImageView rightArrow;
    public TextView durationText;

    /**
     * Mirrors durations[durationIndex] and is the value getDuration reports.
     */
    public int duration;
    /**
     * updateDisplay treats these values as minutes, so 60 or more is shown in hours.
     */
    public int[] durations;
    public int durationIndex;

    public View rootView;

    public ChooseTimeView(@NonNull Context context) {
        this(context, null);
    }

    public ChooseTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Stops at index 0, so pressing left on the first entry changes nothing. The label is redrawn
     * by onClick, not here.
     */
    public final void selectPrevious() {
        if (durationIndex > 0) {
            durationIndex--;
            duration = durations[durationIndex];
        }
    }

    public final void selectNext() {
        if (durationIndex < durations.length - 1) {
            durationIndex++;
            duration = durations[durationIndex];
        }
    }

    /**
     * Linear scan that returns the first match, so duplicates resolve to the earliest index. It
     * returns -1 when the value is absent.
     */
    public final int indexOfDuration(int duration) {
        for (int i = 0; i < durations.length; i++)
            if (durations[i] == duration)
                return i;
        return -1;
    }

    @SuppressLint({"NonConstantResourceId", "ResourceAsColor,DefaultLocale"})
    public final void updateDisplay() {
        if (durationText == null) {
            return;
        }
        // Integer division drops the remainder: 90 shows "1 hour", 120 shows "2 hour", and 45
        // shows "45 min".
        if (durations[durationIndex] >= 60) {
            durationText.setText(String.format("%d hour", durations[durationIndex] / 60));
        } else {
            durationText.setText(String.format("%d min", durations[durationIndex]));
        }
        if (leftArrow != null) {
            // At either end of the list the arrow gets a fixed tint color. Otherwise a null tint
            // restores the drawable's own colors.
            if (durationIndex <= 0) {
                leftArrow.setImageTintList(ColorStateList.valueOf(-13421773));
            } else {
                leftArrow.setImageTintList(null);
            }
        }
        if (rightArrow != null) {
            if (durationIndex >= durations.length - 1) {
                rightArrow.setImageTintList(ColorStateList.valueOf(-13421773));
            } else {
                rightArrow.setImageTintList(null);
            }
        }
    }

    public final void initViews(Context context) {
        // Inflates only once, with attachToRoot false, and then attaches the view by hand.
        // removeAllViews keeps a repeated call from stacking copies.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_choose_time, this, false);
        }
        removeAllViews();
        addView(rootView);

        durationText = rootView.findViewById(R.id.tv_duration);
        leftArrow = rootView.findViewById(R.id.iv_left);
        leftArrow.setOnClickListener(this);
        rightArrow = rootView.findViewById(R.id.iv_right);
        rightArrow.setOnClickListener(this);
    }

    public int getDuration() {
        return duration;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left://前一个
                selectPrevious();
                break;
            case R.id.iv_right://后一个
                selectNext();
                break;
            default:
                break;
        }
        // Runs for every click, including ids that match neither arrow.
        updateDisplay();
    }

    public void setClassTag(int type) {
        // Any other type keeps the previous list and index.
        switch (type) {
            case 0:
                durations = AudioTimeTable.breathingTimes;
                durationIndex = 1;
                break;
            case 1:
                durations = AudioTimeTable.meditationTimes;
                durationIndex = 2;
                break;
            case 2:
                durations = AudioTimeTable.musicTimes;
                durationIndex = 1;
                break;
        }
        updateDisplay();
        // updateDisplay reads durations directly, so syncing duration after it gives the same
        // result.
        duration = durations[durationIndex];
    }

    /**
     * Values not found in the current list are ignored and leave the selection unchanged.
     */
    public void setDuration(int value) {
        int durationIndex = indexOfDuration(value);
        if (durationIndex == -1) {
            return;
        }
        this.durationIndex = durationIndex;
        duration = durations[durationIndex];
        updateDisplay();
    }
}

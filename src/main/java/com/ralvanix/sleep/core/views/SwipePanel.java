/*
 * Leaves taps to the panel's children until the finger moves down past the touch slop, then takes
 * over the gesture and moves the whole panel with it. Distances use raw screen Y, so moving the
 * panel does not change the measured drag.
 */
package com.ralvanix.sleep.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The full player panel's root: it follows a finger dragging it down, and once let go more than a
 * quarter of its height down it tells the OnFullSwipeListener (which closes the panel); a shorter
 * drag slides it back.
 */
public class SwipePanel extends FrameLayout {

    public interface OnFullSwipeListener {
        /** @param distance how far down, in px, the panel was dragged */
        void onFullSwipe(int distance);
    }

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private OnFullSwipeListener fullSwipeListener;

    public SwipePanel(Context context) {
        this(context, null);
    }

    public SwipePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFullSwipeListener(OnFullSwipeListener listener) {
        fullSwipeListener = listener;
    }

    /** Puts the panel back where it rests, sliding there when animate is true. */
    public void resetSwipe(boolean animate) {
        dragging = false;
        if (animate) {
            animate().translationY(0).setDuration(200).start();
        } else {
            setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > touchSlop) {
            dragging = true;
        }
        // Once dragging is true, the rest of the gesture goes to onTouchEvent; upward or short
        // moves stay with the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at 0, so dragging upward never lifts the panel above where it rests.
        float distance = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event, so the start point is recorded here
                // instead.
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With an 800 px panel the limit is 200 px: letting go at 250 reports 250, and
                // letting go at 150 slides back. With no listener the panel always slides back,
                // and after a full swipe it stays where it was until resetSwipe is called.
                if (distance > getHeight() / 4f && fullSwipeListener != null) {
                    fullSwipeListener.onFullSwipe((int) distance);
                } else {
                    resetSwipe(true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

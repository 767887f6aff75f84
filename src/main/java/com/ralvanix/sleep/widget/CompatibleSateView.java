/*
 * Image view that shows one of two drawables chosen by an integer state: 1 shows the previous
 * icon, 2 the replay icon, and any other value keeps whatever image is already set. Both drawables
 * and the starting state come from layout attributes, defaulting to ic_previous, ic_replay and
 * state 1.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.androidsleep.deeprelax.R;

public class CompatibleSateView extends AppCompatImageView {
    public int state;
    public int previousResId;
    public int replayResId;

    public CompatibleSateView(@NonNull Context context) {
        this(context, null);
    }

    public CompatibleSateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CompatibleSateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CompatibleSateView);
        previousResId = attributes.getResourceId(0, R.drawable.ic_previous);
        replayResId = attributes.getResourceId(1, R.drawable.ic_replay);
        state = attributes.getInt(2, 1);
        attributes.recycle();
        updateImageForState();
    }

    /**
     * Called after the attributes are read and on every setState, even when the state is
     * unchanged.
     */
    public final void updateImageForState() {
        if (state == 1) {
            this.setImageResource(this.previousResId);
        } else if (state == 2) {
            this.setImageResource(this.replayResId);
        }
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
        updateImageForState();
    }
}

/*
 * Image view that shows a playback state using one of two drawable sets, chosen by a style
 * attribute. It starts with the same image that showPause sets. showLoading switches to a loading
 * image and spins it with a rotation animation. showPlay, showPause and showLocked first stop that
 * animation, then set their own image. The animation is loaded lazily, discarded each time it
 * stops, and also stopped when the view is detached.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.androidsleep.deeprelax.R;

/**
 * 播放状态
 */
public class PlaySateView extends AppCompatImageView {

    public Animation loadingAnimation;
    public int style;

    public PlaySateView(@NonNull Context context) {
        this(context, null);
    }

    public PlaySateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompatibleSateView);
        // Styleable index 2 defaults to 0. Any non-zero value selects the second drawable set, in
        // which showLocked and showPause show the same image.
        style = typedArray.getInt(2, 0);
        typedArray.recycle();
        if (style == 0)
            setImageResource(R.drawable.icon_zanting);
        else
            setImageResource(R.drawable.icon_zanting_1);
    }

    public void showLoading() {
        if (style == 0) {
            setImageResource(R.drawable.icon_jiazaizhong);
        } else {
            setImageResource(R.drawable.icon_jiazai);
        }
        // The loaded animation is reused until stopAnimation clears it, so calling showLoading
        // again restarts the same instance.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_round);
        }
        setAnimation(loadingAnimation);
        startAnimation(loadingAnimation);
    }

    public void showLocked() {
        stopAnimation();
        if (style == 0)
            setImageResource(R.drawable.icon_bofang_locked);
        else
            setImageResource(R.drawable.icon_zanting_1);
    }

    public void showPause() {
        stopAnimation();
        if (style == 0)
            setImageResource(R.drawable.icon_zanting);
        else
            setImageResource(R.drawable.icon_zanting_1);
    }

    public void showPlay() {
        stopAnimation();
        if (style == 0) {
            setImageResource(R.drawable.icon_bofang);
        } else {
            setImageResource(R.drawable.icon_bofang_1);
        }
    }

    /**
     * Returns early when nothing is loaded, so the show methods can call this on every state
     * change. Nulling the field makes the next showLoading load a fresh animation.
     */
    public final void stopAnimation() {
        if (loadingAnimation == null)
            return;
        loadingAnimation.cancel();
        setAnimation(null);
        clearAnimation();
        loadingAnimation = null;
    }

    @Override
    public void onDetachedFromWindow() {
        // The animation is stopped before the view leaves the window, so a detached view keeps no
        // running rotation.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}

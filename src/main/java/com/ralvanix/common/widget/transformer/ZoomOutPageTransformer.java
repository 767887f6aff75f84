/*
 * Scales, fades and shifts each ViewPager2 page by its offset from the centre, where 0 is the
 * centred page and 1 or -1 is one page away.
 */
package com.ralvanix.common.widget.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages leaving the centre shrink towards MIN_SCALE and fade towards MIN_ALPHA.
 */
public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Pages more than one page away are only hidden; their scale and translation stay as they
        // were last set.
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
            return;
        }
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = view.getHeight() * (1 - scaleFactor) / 2;
        float horzMargin = view.getWidth() * (1 - scaleFactor) / 2;
        if (position < 0) {
            view.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        // Maps scale 0.85..1 to alpha 0.5..1: at position 0.1 the scale is 0.9 and the alpha is
        // 0.5 + 0.05 / 0.15 × 0.5 ≈ 0.67.
        view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}

/*
 * Keeps a page that is leaving to the left in place beneath the next one while fading it out;
 * pages at position 0 or to the right are untouched.
 */
package com.ralvanix.sleep.utils;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class TranslationTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < 0) {
            // At position -0.5 the page shifts right by half its width, cancelling the slide, and
            // its alpha becomes 0.5.
            view.setTranslationX(-position * view.getWidth());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setTranslationZ(position);
            }
            float alpha = 0.0f;
            alpha = 1.0f * (position + 1.0f) + alpha;
            view.setAlpha(alpha);
        }
    }
}

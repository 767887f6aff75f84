/*
 * Fades ViewPager2 pages by their offset: pages more than one page width away are hidden, and
 * pages in range get an alpha between 0.3 and 1.
 */
package com.ralvanix.common.widget.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class AlphaPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            // [-1,1]
            float scale = Math.max(0.99f, 1 - Math.abs(position));
            // Only a |position| under 0.01 lifts the scale above 0.99; for example, position 0.005
            // gives scale 0.995 and alpha 0.65.
            view.setScaleX(scale);
            // 0.99 - 1.0 => 0.3 - 1.0
            view.setAlpha(0.3f + (scale - 0.99f) / (1 - 0.99f) * 0.7f);
        } else {
            // (1,+Infinity]
            view.setAlpha(0);
        }
    }
}

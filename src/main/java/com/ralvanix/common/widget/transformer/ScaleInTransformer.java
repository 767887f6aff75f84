/*
 * Shrinks ViewPager2 pages beside the current one toward 85% size. Each page scales around the
 * edge that faces the centre page, and its elevation drops with distance, so nearer pages draw on
 * top.
 */
package com.ralvanix.common.widget.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class ScaleInTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(@NonNull View view, float position) {
        view.setElevation(-Math.abs(position));
        float pageWidth = view.getWidth();
        float pageHeight = view.getHeight();

        view.setPivotY(pageHeight / 2f);
        view.setPivotX(pageWidth / 2f);
        if (position < -1) { // [-Infinity,-1)
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // Both branches scale by 1 - |position| within 0.85 to 1. At -0.5 the scale is
                // 0.925 and the pivot X sits at 0.75 of the width; at -1 it sits on the right
                // edge.
                float scaleFactor = (1 + position) * (1 - 0.85f) + 0.85f;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f * (1 - position)));
            } else {
                float scaleFactor = (1 - position) * (1 - 0.85f) + 0.85f;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f * (1 - position)));
            }
        } else { // (1,+Infinity]
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
            view.setPivotX(0);
        }
    }
}

/*
 * Animates a check mark inside a circle, one step per frame, with onDraw scheduling the next frame
 * 10 ms later. The num counter sweeps a circular arc by 3.6 degrees per frame, counter-clockwise
 * from 235 degrees, until the circle is full at frame 100. From then on, the two strokes of the
 * check grow by one pixel per frame.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawHookView extends View {

    public int num = 0;

    public int progress = 0;
    public int sx = 0;
    public int progress2X = 0;
    public int progress2Y = 0;

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        num++;
        Paint paint = new Paint();
        paint.setColor(0xFFFF00FF);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        int cx = getWidth() / 2;//圆心所在x
        // The center's y equals its x, so the circle assumes a view at least as tall as it is
        // wide.
        int cy = cx;//Y

        int lx = cx - getWidth() / 5;//第一次对号的直线起点X
        int ly = cy;//Y

        // Subtracting 5 keeps the 5 px stroke inside the view.
        int r = (getWidth() / 2) - 5;//半径

        float left = cx - r - 1;
        float top = cy - r - 1;
        float right = cx + r + 1;
        float bottom = cy + r + 1;

        RectF rectF = new RectF(left, top, right, bottom);

        canvas.drawArc(rectF, 235, -360 * num / 100, false, paint);

        if (num >= 100) {

            // Example: width 120 gives r 55 and r / 3 of 18, so the first stroke runs down-right
            // from (36, 60) to (54, 78).
            if (progress < r / 3) {
                progress++;
                progress2Y++;
            }
            canvas.drawLine(lx, ly, progress + lx, ly + progress2Y, paint);

            if (progress == r / 3) {
                sx = progress;
                progress2X = progress2Y;
                progress++;
                progress2Y++;
            }
            // The second stroke rises one pixel right and one pixel up per frame until sx passes
            // r.
            if (progress >= r / 3 && sx <= r) {
                sx++;
                progress2X--;
            }
            canvas.drawLine(lx + progress - 1, ly + progress2Y, sx + lx, ly + progress2X, paint);
        }
        postInvalidateDelayed(10L);
    }
}

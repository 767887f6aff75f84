/*
 * Draws a row of dashed vertical bars with random heights. The two constructors that take
 * attributes read the bar count, stroke width and colour before init builds the paint from them.
 * onLayout picks a new random height for each bar and computes the gap between bars from the
 * view's width. onDraw strokes each bar upward from the bottom edge. Heights change only when
 * layout runs again. The main-thread handler repaints the current bars on each message it gets,
 * and its queue is cleared on detach. The single-argument constructor reads no attributes, so
 * barCount stays 0 and nothing is drawn.
 */
package com.ralvanix.sleep.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.androidsleep.deeprelax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicWaveView extends View {

    public int barCount;

    public float barWidth;
    public int color = Color.BLUE;
    public float barSpacing;

    public float bottomY;

    public Paint paint;

    public List<WaveBar> bars;

    public MusicWaveView(Context context) {
        super(context);
        init();
    }

    /**
     * The result is truncated toward zero. For example, 2 dp at density 3 gives 6 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.musicPlayViewAttr);
        // Styleable index 1 is the bar count (default 4), index 3 is the stroke width in dp
        // (default 2), and index 0 is the colour.
        barCount = typedArray.getInt(1, 4);
        barWidth = dpToPx(getContext(), typedArray.getFloat(3, 2.0f));
        color = typedArray.getColor(0, Color.rgb(10, 177, 240));
        typedArray.getInt(2, 40);
        typedArray.recycle();
        init();
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.musicPlayViewAttr);
        barCount = typedArray.getInt(1, 4);
        barWidth = dpToPx(getContext(), typedArray.getFloat(3, 2.0f));
        color = typedArray.getColor(0, Color.rgb(10, 177, 240));
        typedArray.getInt(2, 40);
        typedArray.recycle();
        init();
    }

    /**
     * The constructors must set barWidth and color before calling init, because the paint copies
     * both when it is created. The dash effect draws each bar as 20 px segments with 5 px gaps
     * between them.
     */
    public final void init() {
        bars = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(barWidth);
        paint.setPathEffect(new DashPathEffect(new float[]{20, 5}, 0));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line's stroke is centred on its x coordinate, so the first centre is half a bar width
        // past the left padding. With no padding and 6 px bars, the first centre is at 3 and the
        // second at 9 plus the spacing.
        float startX = getPaddingLeft() + 0 + barWidth / 2;
        for (int i = 0; i < bars.size(); i++) {
            // Each bar starts at the full view height, which includes the bottom padding, and
            // rises to bottomY minus the bar's height.
            canvas.drawLines(new float[]{startX, getHeight(), startX, bottomY - bars.get(i).getHeight()}, paint);
            startX = startX + barSpacing + barWidth;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bottomY = getHeight() - getPaddingBottom();
        Random random = new Random();
        if (bars != null)
            bars.clear();

        for (int i = 0; i < barCount; i++) {
            if (bars == null) {
                bars = new ArrayList<>();
            }
            // nextInt(10)+1 gives 1 to 10, so each bar covers 10% to 100% of the content height.
            // With 100 px of content, a bar is 10 to 100 px tall.
            bars.add(new WaveBar((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))
            ));
        }
        // The width left after the bars is shared among barCount-1 gaps. For example, 100 px, no
        // padding and four 6 px bars give (100-24)/3, about 25.3 px.
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
    }

    /**
     * The handler runs on the main looper, so invalidate is called on the UI thread no matter
     * which thread posted the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };


    /**
     * Holds one bar's height in pixels, fixed when onLayout creates it.
     */
    public static class WaveBar {
        public float height;

        public WaveBar(float height) {
            this.height = height;

        }

        public float getHeight() {
            return height;
        }
    }

}

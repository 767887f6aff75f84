/*
 * Draws its image as a circle. The drawable becomes a Bitmap, which initializeShader wraps in a
 * clamped BitmapShader and places, center-cropped, in the largest square centered within the
 * padding. onDraw then paints an optional fill circle, the image circle and an optional stroke
 * border, in that order. Changes to size, padding, border width, overlay or image rebuild this
 * geometry through initializeShader, and calls made before init has run are only flagged in
 * pendingSetup and replayed by init. With disableCircularTransform set, drawing falls back to
 * plain ImageView.
 */
package com.ralvanix.sleep.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.androidsleep.deeprelax.R;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public final RectF imageRect = new RectF();
    public final RectF borderRect = new RectF();

    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint fillPaint = new Paint();

    public int borderColor = DEFAULT_BORDER_COLOR;
    public int borderWidth = DEFAULT_BORDER_WIDTH;
    public int fillColor = DEFAULT_FILL_COLOR;

    public Bitmap bitmap;
    public BitmapShader shader;
    public int bitmapWidth;
    public int bitmapHeight;

    public float circleRadius;

    public ColorFilter colorFilter;

    /**
     * False until init runs. ImageView's constructor can call the overridden setters before then,
     * and initializeShader only sets pendingSetup in that case.
     */
    public boolean setupDone;
    public boolean disableCircularTransform;

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;
    /**
     * Radius of the border stroke's center line, half the square minus half the border width.
     */
    public float borderRadius;
    public boolean pendingSetup;
    /**
     * When true, the image fills the whole square and the border is drawn over its edge; when
     * false, the image circle is inset inside the border.
     */
    public boolean borderOverlay;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by styleable index into the border width, border color, overlay flag
        // and fill color fields; absent ones keep the defaults.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = styledAttrs.getDimensionPixelSize(2, DEFAULT_BORDER_WIDTH);
        borderColor = styledAttrs.getColor(0, DEFAULT_BORDER_COLOR);
        borderOverlay = styledAttrs.getBoolean(1, DEFAULT_BORDER_OVERLAY);
        fillColor = styledAttrs.getColor(3, DEFAULT_FILL_COLOR);
        styledAttrs.recycle();
        init();
    }

    public final void init() {
        // The setScaleType override below never forwards to ImageView, so the supported type is
        // applied here through super.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        this.setupDone = true;
        if (pendingSetup) {
            initializeShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted without effect and any other type throws, so the scale type
        // stays as init fixed it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.disableCircularTransform) {
            super.onDraw(canvas);
            return;
        }

        if (this.bitmap == null) {
            return;
        }

        // The fill circle goes under the image, so transparent bitmap pixels show the fill color.
        if (this.fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), circleRadius, fillPaint);
        }
        canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), this.circleRadius, this.imagePaint);
        // The border is drawn last so that it sits over the image edge.
        if (this.borderWidth > 0) {
            canvas.drawCircle(this.borderRect.centerX(), this.borderRect.centerY(), this.borderRadius, this.borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is sized from the view's dimensions, so a new size needs new geometry.
        initializeShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding shrinks the square the circle fits in, so the geometry is rebuilt.
        initializeShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        initializeShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * A color change touches only the paint and leaves the geometry as is, unlike the width and
     * overlay setters, which change the radii.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    @Deprecated
    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    @Deprecated
    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Deprecated
    public void setFillColorResource(@ColorRes int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        initializeShader();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        initializeShader();
    }

    public void setDisableCircularTransformation(boolean disableCircularTransform) {
        if (this.disableCircularTransform == disableCircularTransform) {
            return;
        }
        this.disableCircularTransform = disableCircularTransform;
        // Disabling drops the bitmap, and enabling converts the current drawable again.
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBitmapFromDrawable();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmapFromDrawable();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter is kept in this field and applied to imagePaint, not
        // handed to ImageView.
        if (cf == this.colorFilter) {
            return;
        }
        this.colorFilter = cf;
        updateColorFilter();
        invalidate();
    }

    public final void updateColorFilter() {
        // imagePaint is still null if this runs during the superclass constructor, before this
        // class's field initializers.
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
    }

    public final RectF calculateDrawableRect() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 100 x 80 view with no padding gives diameter 80 and the rect (10, 0, 90, 80),
        // centered horizontally.
        int diameter = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - diameter) / 2f;
        float top = getPaddingTop() + (availableHeight - diameter) / 2f;
        return new RectF(left, top, left + diameter, top + diameter);
    }

    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned as the shader source.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has a single color, so a 2 x 2 bitmap is enough for the shader
                // to clamp and stretch.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // A drawable without an intrinsic size reports -1, createBitmap throws for it, and
                // the catch below returns null, so nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void updateBitmapFromDrawable() {
        this.bitmap = this.disableCircularTransform ? null : toBitmap(getDrawable());
        initializeShader();
    }

    public final void initializeShader() {
        if (!this.setupDone) {
            this.pendingSetup = true;
            return;
        }

        // Before layout both sizes are 0; onSizeChanged calls back here once the view has a size.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (this.bitmap == null) {
            // Invalidating still clears a previous image, since onDraw draws nothing while bitmap
            // is null.
            invalidate();
            return;
        }

        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(this.shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(this.borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(this.fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        borderRect.set(calculateDrawableRect());
        // Subtracting the border width keeps the centered stroke inside the square: a square of 80
        // with width 4 gives radius 38, so the stroke spans radii 36 to 40.
        borderRadius = Math.min((borderRect.height() - this.borderWidth) / 2f, (borderRect.width() - this.borderWidth) / 2f);

        this.imageRect.set(borderRect);
        if (!borderOverlay && borderWidth > 0) {
            // Insetting by one less than the width lets the image overlap the stroke by a pixel:
            // with width 4 the 80 square shrinks to 74, radius 37, just past the stroke's inner
            // edge at 36.
            imageRect.inset(borderWidth - 1f, borderWidth - 1f);
        }
        circleRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);

        updateColorFilter();
        updateShaderMatrix();

        invalidate();
    }

    public final void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        shaderMatrix.set(null);
        // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
        // rect's height and shifted left to center; a taller one is scaled to the width and
        // shifted up.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // Example: a 200 x 100 bitmap in a 74 square scales by 0.74 to 148 wide, and dx is -37.
        // (int)(dx + 0.5) truncates that to -36 before the rect's origin is added.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
        // Only initializeShader calls this, after it has created the shader and stored the bitmap
        // size.
        shader.setLocalMatrix(shaderMatrix);
    }

}

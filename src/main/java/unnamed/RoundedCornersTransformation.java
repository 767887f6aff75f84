/*
 * A Glide bitmap transformation. It paints the source through a shader into a same-sized pooled
 * bitmap as a rounded rectangle, then paints square quarters over the chosen corners. The radius
 * and the corner mask together make up its identity: equals, hashCode and the disk-cache key all
 * use both, so Glide's caches keep results with different radii or square corners apart.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds a bitmap's corners with a radius in pixels, except the corners told to stay square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "unnamed.RoundedCornersTransformation";
    /**
     * Bit flags, one per corner, OR-ed into squareCorners.
     */
    private static final int TOP_LEFT = 1, TOP_RIGHT = 2, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 8;

    private final float radius;
    private int squareCorners;

    public RoundedCornersTransformation(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * Each call replaces the whole mask: square top corners only gives 1|2 = 3.
     */
    public void setSquareCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        squareCorners = (topLeft ? TOP_LEFT : 0) | (topRight ? TOP_RIGHT : 0)
                | (bottomLeft ? BOTTOM_LEFT : 0) | (bottomRight ? BOTTOM_RIGHT : 0);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size; outWidth and outHeight aren't used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The canvas is the same size as the source, so the CLAMP shader maps it one-to-one; the
        // same paint then fills the square corners.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // A square corner is the image's own quarter drawn over the rounded one.
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        if ((squareCorners & TOP_LEFT) != 0) canvas.drawRect(0, 0, halfWidth, halfHeight, paint);
        if ((squareCorners & TOP_RIGHT) != 0) canvas.drawRect(halfWidth, 0, width, halfHeight, paint);
        if ((squareCorners & BOTTOM_LEFT) != 0) canvas.drawRect(0, halfHeight, halfWidth, height, paint);
        if ((squareCorners & BOTTOM_RIGHT) != 0) canvas.drawRect(halfWidth, halfHeight, width, height, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).squareCorners == squareCorners;
    }

    @Override
    public int hashCode() {
        // Combines the ID, the radius bits and the mask, so transformations that are equal hash
        // alike.
        return ID.hashCode() + 31 * (Float.floatToIntBits(radius) + 31 * squareCorners);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text, such as the ID followed by "12.0,3" for radius 12 with both top corners
        // square, changes whenever either setting does.
        messageDigest.update((ID + radius + "," + squareCorners).getBytes(CHARSET));
    }
}

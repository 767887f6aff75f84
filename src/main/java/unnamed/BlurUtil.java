/*
 * Blurs a bitmap in place or on a copy with two one-dimensional passes over one pixel array,
 * reusing one line buffer for rows and columns. Each line computes its first weighted sum in full,
 * then slides it along with running sums, so the work per line grows with count, not with count ×
 * radius.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the average of its neighbours within the radius, weighted
 * radius + 1 at the centre and one less per step away, first along rows, then along columns.
 * Colour channels are blurred; alpha is kept.
 */
public class BlurUtil {

    /**
     * Blurs src itself when canReuseInBitmap, else a copy. Returns null for a radius below 1.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? src : src.copy(src.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Sized for the longer side, so the same buffer serves both passes.
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs count pixels from start, step apart. Past either end the edge pixel repeats. The
     * weighted sum moves one pixel on by losing the pixels up to the current one and gaining the
     * next radius + 1.
     */
    private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] line) {
        for (int i = 0; i < count; i++) {
            // The line is copied out because its pixels are overwritten during the pass while
            // later sums still need the original values.
            line[i] = pixels[start + i * step];
        }
        // The weights radius + 1 - |k| add up to (radius + 1)²: for radius 1 they are 1, 2, 1 and
        // the divisor is 4, so 0, 40, 80 give (0 + 80 + 80) / 4 = 40.
        int divisor = (radius + 1) * (radius + 1);
        // Shifts 0, 8 and 16 take blue, green and red; the mask keeps the other channels and alpha
        // unchanged.
        for (int shift = 0; shift < 24; shift += 8) {
            int sum = 0;
            int outgoing = 0;
            int incoming = channel(line, radius + 1, count, shift);
            for (int k = -radius; k <= radius; k++) {
                int value = channel(line, k, count, shift);
                sum += (radius + 1 - Math.abs(k)) * value;
                if (k <= 0) {
                    outgoing += value;
                } else {
                    incoming += value;
                }
            }
            for (int x = 0; x < count; x++) {
                int index = start + x * step;
                pixels[index] = (pixels[index] & ~(0xff << shift)) | ((sum / divisor) << shift);
                // Moving to x + 1, each pixel at or left of the centre loses one weight and each
                // pixel right of it gains one, the entering pixel included, so outgoing covers x -
                // radius..x and incoming covers x + 1..x + radius + 1.
                sum += incoming - outgoing;
                outgoing += channel(line, x + 1, count, shift) - channel(line, x - radius, count, shift);
                incoming += channel(line, x + radius + 2, count, shift) - channel(line, x + 1, count, shift);
            }
        }
    }

    private static int channel(int[] line, int index, int count, int shift) {
        return (line[Math.max(0, Math.min(count - 1, index))] >>> shift) & 0xff;
    }
}

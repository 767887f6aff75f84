/*
 * Reads the system Resources' display metrics on every call, so no Context is needed.
 */
package unnamed;

import android.content.res.Resources;

/**
 * Screen size and dp conversion from the display's metrics.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.4 dp at density 2.0 is 2.8,
        // which gives 3 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

/*
 * One static timestamp is shared by every caller, so a tap anywhere in the app counts against taps
 * everywhere else.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Tells a second tap within {@link #MIN_INTERVAL_MS} of the last counted one.
 */
public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starts one interval in the past so the first call is never fast, even when elapsedRealtime
     * is near 0.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not move lastClickTime. Taps every 300 ms therefore pass at 0, 600
        // and 1200 and are rejected at 300 and 900.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

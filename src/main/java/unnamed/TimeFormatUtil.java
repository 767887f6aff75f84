/*
 * Formats a duration for display and drops partial seconds: 1,999 ms gives "00:01".
 */
package unnamed;

import java.util.Locale;

public class TimeFormatUtil {

    /** Milliseconds as "mm:ss", minutes counted past 59: 3_725_000 gives "62:05". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

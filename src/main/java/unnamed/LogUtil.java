/*
 * Writes debug and error messages through android.util.Log under the single tag "LogUtil".
 */
package unnamed;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}

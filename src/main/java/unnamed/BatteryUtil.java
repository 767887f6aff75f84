/*
 * Sends the user to the system's battery optimisation list without ever failing the caller: on
 * older systems, or on devices without that screen, the call does nothing but log.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * The system's battery-optimisation settings, where the user can let the app keep playing in the
 * background.
 */
public class BatteryUtil {

    /** Opens the list of apps and their battery optimisation (Android 6 and later). */
    public static void openSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("no battery optimisation settings: " + e.getMessage());
        }
    }
}

/*
 * Derives strings from the running application's package: a channel id scoped by the package name,
 * and the installed version name.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.ralvanix.common.base.BaseApplication;

public class NotificationChannelIds {

    /** The player notification's channel. */
    public static String getChannelId() {
        // A package "x.y" gives the channel id "x.y.player".
        return BaseApplication.getInstance().getPackageName() + ".player";
    }

    public static String getVersionName() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the result is an empty string.
            return "";
        }
    }
}

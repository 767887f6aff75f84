/*
 * Static helpers that fetch strings, colours, dimensions and layouts through BaseApplication's
 * instance, so callers need no Context of their own except the parent used for inflation.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.ralvanix.common.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the app's resources through the application.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), resId);
    }

    /** A dimension in whole pixels. */
    public static int getDimensionSize(int resId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 pixel for a nonzero
        // size.
        return BaseApplication.getInstance().getResources().getDimensionPixelSize(resId);
    }

    public static String[] getStringArray(int resId) {
        return BaseApplication.getInstance().getResources().getStringArray(resId);
    }

    /** A new list the caller may change. */
    public static List<String> getStringList(int resId) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow adds and
        // removes.
        return new ArrayList<>(Arrays.asList(getStringArray(resId)));
    }

    /** Inflates with the parent's layout params, not attached to it. */
    public static View inflateLayout(int layoutId, ViewGroup parent) {
        // With the parent passed and attach false, the root's layout attributes are read against
        // the parent's type, and the caller decides when to add the view.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}

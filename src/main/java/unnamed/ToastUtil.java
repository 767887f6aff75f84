/*
 * A lazily created singleton that shows short toasts through BaseApplication's instance, so
 * callers pass no Context; the resource overload looks up the text first.
 */
package unnamed;

import android.widget.Toast;

import com.ralvanix.common.base.BaseApplication;

/**
 * Short toasts over the application context.
 */
public class ToastUtil {

    private static ToastUtil instance;

    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void showToast(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(BaseApplication.getInstance().getString(resId));
    }
}

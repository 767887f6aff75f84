/*
 * Holds an optional Context and the spinner opened for it. HttpUtil.post calls the hooks in order
 * on the main thread. A subclass that overrides onStart or onFinish has to call super, or the
 * spinner will not open or close.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The answer to one {@link HttpUtil#post} request, delivered on the main thread: onStart, then
 * onSuccess (HTTP 2xx) or onError (another status, or -1 when the request failed to go through),
 * then onFinish. Made with an Activity, it shows the loading spinner from onStart to onFinish.
 */
public abstract class HttpCallback {

    private final Context context;

    /**
     * Set only in onStart and cleared in onFinish, so one instance tracks the spinner of one
     * request at a time.
     */
    private LoadingDialog loadingDialog;

    public HttpCallback() {
        this(null);
    }

    public HttpCallback(Context context) {
        this.context = context;
    }

    public void onStart() {
        // A finishing activity cannot show a dialog, so no spinner is made then, and a
        // non-Activity context gets none either.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context, LoadingDialog.DEFAULT_STYLE);
            loadingDialog.show();
        }
    }

    public abstract void onSuccess(String body);

    /**
     * The default only logs, for example "404\tNot Found".
     */
    public void onError(int code, String msg) {
        LogUtil.logError(code + "\t" + msg);
    }

    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}

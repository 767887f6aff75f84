/*
 * A Dialog built with the given theme and the loading layout; HttpCallback creates it with
 * DEFAULT_STYLE.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.androidsleep.deeprelax.R;

/**
 * A spinner over the screen that the user cannot cancel; its owner dismisses it.
 */
public class LoadingDialog extends Dialog {

    public static final int DEFAULT_STYLE = R.style.LoadingDialog;

    public LoadingDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_loading);
        // Blocks the back key as well as taps outside the dialog.
        setCancelable(false);
    }
}

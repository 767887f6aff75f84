/*
 * A plain Dialog on the given context that adds nothing; its content and dismissal are left to its
 * callers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The about screen's dialog; AboutFragment dismisses it if it is still showing when the screen
 * goes away.
 */
public class AboutDialog extends Dialog {

    public AboutDialog(Context context) {
        super(context);
    }
}

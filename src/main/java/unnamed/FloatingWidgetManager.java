/*
 * One lazily created instance holds the offer from the last attach. attach drops the old reference
 * and returns early for subscribed users; otherwise it creates the variant's fragment and shows it
 * tagged with its class name. onListen and release then act on that dialog and do nothing when
 * attach showed none.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.ralvanix.sleep.fragments.promotion.AbsPromotionDialogFragment;
import com.ralvanix.sleep.fragments.promotion.Promotion1DialogFragment;
import com.ralvanix.sleep.fragments.promotion.Promotion2DialogFragment;

/**
 * Shows the limited-time offer over the main screen to a user who is not subscribed: the A/B slot
 * E picks promotion 1 (page d1) or 2 (page d2). The offer itself closes once its hour is over.
 */
public class FloatingWidgetManager {

    private static FloatingWidgetManager instance;

    private AbsPromotionDialogFragment dialog;

    public static FloatingWidgetManager getInstance() {
        if (instance == null) {
            instance = new FloatingWidgetManager();
        }
        return instance;
    }

    public void attach(FragmentManager fragmentManager) {
        dialog = null;
        if (SubscribeManager.isSubscribed()) {
            return;
        }
        // Any value of E other than 1, unset or unexpected ones included, shows promotion 1.
        dialog = AbTestManager.getInstance().getVariantE() == 1
                ? new Promotion2DialogFragment() : new Promotion1DialogFragment();
        // The tag is the concrete class's simple name, so each variant gets its own tag in the
        // manager.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    /** The callback the offer tells when the user subscribes through it. */
    public void onListen(PlayerCallback callback) {
        if (dialog != null) {
            dialog.setOnSubscribeStateListener(callback);
        }
    }

    /** Closes the offer if it is still open, and forgets it. */
    public void release() {
        // isAdded skips an offer that has already closed itself. Allowing state loss lets release
        // run after the activity has saved its state.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }
}

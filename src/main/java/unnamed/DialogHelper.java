/*
 * One lazily created instance remembers the paywall from the last show call. show clears that
 * reference first, so when the user is already subscribed, onListen and dismiss do nothing. The
 * two-argument show shows the paywall and then attaches the callback to it.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.ralvanix.sleep.fragments.bitenss.PaidSubscribeFragment;

/**
 * Shows the paywall (PaidSubscribeFragment) to a user who is not subscribed, and hands it the
 * caller's callback for a successful subscription.
 */
public class DialogHelper {

    private static DialogHelper instance;

    /**
     * Null when the last show call found the user subscribed, and after dismiss.
     */
    private PaidSubscribeFragment dialog;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public void show(FragmentManager fragmentManager) {
        // Cleared before the subscription check so that a paywall from an earlier call is never
        // the one onListen or dismiss acts on.
        dialog = null;
        if (SubscribeManager.isSubscribed()) {
            return;
        }
        dialog = new PaidSubscribeFragment();
        dialog.show(fragmentManager, PaidSubscribeFragment.class.getSimpleName());
    }

    public void show(FragmentManager fragmentManager, PlayerCallback callback) {
        show(fragmentManager);
        onListen(callback);
    }

    /** The callback the paywall shown last tells when the user subscribes. */
    public void onListen(PlayerCallback callback) {
        if (dialog != null) {
            dialog.setOnSubscribeStateListener(callback);
        }
    }

    /** Closes the paywall if it is still open, and forgets it and its callback. */
    public void dismiss() {
        // isAdded skips a fragment that has already left its manager. Allowing state loss lets
        // this run after the activity has saved its state.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }
}

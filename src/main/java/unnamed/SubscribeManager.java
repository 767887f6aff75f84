package unnamed;

/**
 * The user's subscription state.
 */
public class SubscribeManager {

    /** Whether a subscription is recorded in the preferences (SP_IS_SUBSCRIBE). */
    public static boolean isSubscribed() {
        return (Boolean) SpUtil.get("SP_IS_SUBSCRIBE", false);
    }
}

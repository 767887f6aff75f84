/*
 * Drives the subscription state. purchaseProduct and connect both end in sendSubscriptionInfo.
 * That method stamps the query time, stores whether any purchase exists, tells the one listener
 * and posts the last purchase, with the page it came from, to the order URL. The server's reply is
 * kept as SP_IS_SUBSCRIBE_D and its vip value is reported; having no purchases removes it.
 * isSubscribed only reads the stored flag, so it reflects the last store answer.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ralvanix.sleep.billing.BillingStore;
import com.ralvanix.sleep.bean.SubscribeBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The user's subscription. Purchases and restores go through the app store's billing service; the
 * outcome is kept in the preferences (SP_IS_SUBSCRIBE, SP_PURCHASE_QUERY_DATE, and the server's
 * SubscribeBean answer in SP_IS_SUBSCRIBE_D), and the latest purchase is reported to the server.
 */
public class SubscribeManager {

    /** Hears the outcome of a purchase or a restore; callers override what they need. */
    public static class DefaultSubListener {

        /** Whether the user is a subscriber once the store has answered. */
        public void onSubscribeResult(boolean subscribed) {
        }

        /** The flow is over, whatever its outcome. */
        public void onFinish() {
        }
    }

    private static SubscribeManager instance;

    /**
     * Only one listener at a time; a later setOnSubListener replaces it, and report reads it at
     * the moment the store answers.
     */
    private DefaultSubListener listener;

    /** The page the purchase in progress was started from, sent once with its order. */
    private String fromPage;

    public static SubscribeManager getInstance() {
        if (instance == null) {
            instance = new SubscribeManager();
        }
        return instance;
    }

    /** Whether a subscription is recorded in the preferences (SP_IS_SUBSCRIBE). */
    public static boolean isSubscribed() {
        // Unboxes the Boolean that SpUtil.get returns for a Boolean default; this is false until a
        // store answer has been stored.
        return (Boolean) SpUtil.get("SP_IS_SUBSCRIBE", false);
    }

    /** The purchases the store holds for this app. */
    public static List<BillingStore.Purchase> loadSavedPurchases() {
        return BillingStore.queryPurchases();
    }

    /** The one listener of purchase and restore results; null clears it. */
    public void setOnSubListener(DefaultSubListener listener) {
        this.listener = listener;
    }

    /** Buys productId at the store; the listener hears whether the user is subscribed after it. */
    public void purchaseProduct(WeakReference<Activity> activity, String productId, String fromPage) {
        this.fromPage = fromPage;
        BillingStore.launchPurchase(activity.get(), productId, (completed, purchases) -> {
            // A completed purchase goes through sendSubscriptionInfo, which notifies the listener;
            // an incomplete one reports not subscribed at once and sends nothing to the server.
            if (completed) {
                EventReporter.sendSubscribeDelivery();
                sendSubscriptionInfo(purchases, true);
            } else {
                report(false);
            }
        });
    }

    /** Connects to the store and restores the subscription from the purchases it holds. */
    public void connect() {
        BillingStore.startConnection(() -> sendSubscriptionInfo(loadSavedPurchases(), true));
    }

    /**
     * Records the subscription the store's purchases give (none: not subscribed), tells the
     * listener if notify is set, and sends the latest purchase to the server, keeping its answer.
     */
    public void sendSubscriptionInfo(List<BillingStore.Purchase> purchases, boolean notify) {
        SpUtil.put("SP_PURCHASE_QUERY_DATE", System.currentTimeMillis());
        // Any purchase at all counts as subscribed: one held purchase gives true, and an empty
        // list gives false.
        boolean subscribed = !purchases.isEmpty();
        SpUtil.put("SP_IS_SUBSCRIBE", subscribed);
        if (notify) {
            report(subscribed);
        }
        if (!subscribed) {
            SpUtil.remove("SP_IS_SUBSCRIBE_D");
            return;
        }
        // The last purchase in the list is the one reported; fromPage is used up here, so only the
        // first post after a purchase carries it.
        BillingStore.Purchase purchase = purchases.get(purchases.size() - 1);
        RequestParams params = new RequestParams();
        params.put("productid", purchase.productId);
        params.put("orderid", purchase.orderId);
        params.put("token", purchase.purchaseToken);
        params.put("purchasetime", String.valueOf(purchase.purchaseTime));
        params.put("autorenewing", String.valueOf(purchase.autoRenewing));
        params.put("frompage", fromPage);
        fromPage = null;
        HttpUtil.post(ApiUrls.orderUrl + "?sign=" + SignUtil.sign(params.toSignString())
                + "&" + SignUtil.getCommonParams(), params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                // The raw reply body is stored before it is parsed, so SP_IS_SUBSCRIBE_D holds it
                // even if parsing then fails.
                SpUtil.put("SP_IS_SUBSCRIBE_D", body);
                EventReporter.sendSubscribeVerify(JSON.parseObject(body, SubscribeBean.class).getVip());
            }
        });
    }

    private void report(boolean subscribed) {
        // The listener is read into a local so both calls go to the same one, and onFinish always
        // follows the result.
        DefaultSubListener current = listener;
        if (current != null) {
            current.onSubscribeResult(subscribed);
            current.onFinish();
        }
    }
}

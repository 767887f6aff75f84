/*
 * Stand-in for the app store's billing service (not rebuilt here), which the app's own
 * unnamed.SubscribeManager buys and restores through. It answers unpaid: a purchase flow ends
 * without payment and the store holds no purchase to restore. Only a test's own call
 * (grantForTest) makes it hold a paid purchase; no key, setting, date or start does.
 * Answers come on the main thread, as the store's do.
 */
package com.ralvanix.sleep.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStore {

    /** One paid purchase the store holds for this app. */
    public static final class Purchase {
        public final String productId;
        public final String orderId;
        public final String purchaseToken;
        public final long purchaseTime;
        public final boolean autoRenewing;

        Purchase(String productId, String orderId, String purchaseToken, long purchaseTime, boolean autoRenewing) {
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseToken = purchaseToken;
            this.purchaseTime = purchaseTime;
            this.autoRenewing = autoRenewing;
        }
    }

    /** The end of a purchase flow: whether it was paid, and every purchase the store now holds. */
    public interface PurchaseListener {
        void onPurchaseResult(boolean completed, List<Purchase> purchases);
    }

    private static final List<Purchase> HELD = new CopyOnWriteArrayList<>();

    private BillingStore() {
    }

    /** Connects to the store; onReady runs on the main thread once it can answer. */
    public static void startConnection(Runnable onReady) {
        new Handler(Looper.getMainLooper()).post(onReady);
    }

    /** The store's purchase screen for productId over activity; nothing is paid in it. */
    public static void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean paid = false;
            for (Purchase purchase : HELD) {
                paid |= purchase.productId.equals(productId);
            }
            listener.onPurchaseResult(paid, queryPurchases());
        });
    }

    /** The purchases the store holds for this app. */
    public static List<Purchase> queryPurchases() {
        return new ArrayList<>(HELD);
    }

    /** Tests only (the app never calls it): the user has paid for productId at the store. */
    public static void grantForTest(String productId) {
        long now = System.currentTimeMillis();
        HELD.add(new Purchase(productId, "TEST." + now, "test-token-" + now, now, true));
    }

    /** Tests only: the store no longer holds any purchase (refunded or lapsed). */
    public static void revokeForTest() {
        HELD.clear();
    }
}

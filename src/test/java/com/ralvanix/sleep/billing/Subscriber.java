/*
 * Puts the app in a subscribed state for tests: the store grants the product, SubscribeManager
 * connects and restores it, and idling the main looper lets the results land.
 */
package com.ralvanix.sleep.billing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import unnamed.SubscribeManager;

/** Tests' subscriber: the store holds the yearly plan and the app has restored it. */
public final class Subscriber {

    private Subscriber() {
    }

    /** A subscriber: the paywall and promotions the frame opens for others stay shut. */
    public static void start() {
        BillingStore.grantForTest("dr202136501");
        SubscribeManager.getInstance().connect();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

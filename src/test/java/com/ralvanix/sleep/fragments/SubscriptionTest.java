/*
 * Tests the paywall, the VIP check service and the promotion offers against the local server and a
 * test billing store, with the choreographer paused so frames advance only with the test's clock.
 * Screens are opened through DialogHelper or FloatingWidgetManager on a HostActivity; the test
 * then advances the main looper in steps and reads fragment fields and SpUtil keys to see what the
 * code decided. Purchases are set with BillingStore's grant and revoke helpers,
 * SubscribeManager.isSubscribed gives the verdict, and ApiServer's recorded posts show what
 * reached the server.
 */
package com.ralvanix.sleep.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentManager;

import com.androidsleep.deeprelax.R;

import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.abs.HostActivity;
import com.ralvanix.sleep.billing.BillingStore;
import com.ralvanix.sleep.fragments.bitenss.PaidSubscribeFragment;
import com.ralvanix.sleep.fragments.promotion.AbsPromotionDialogFragment;
import com.ralvanix.sleep.fragments.promotion.Promotion1DialogFragment;
import com.ralvanix.sleep.fragments.promotion.Promotion2DialogFragment;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;
import com.ralvanix.sleep.service.PurchaseVipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import unnamed.AbTestManager;
import unnamed.DialogHelper;
import unnamed.FloatingWidgetManager;
import unnamed.LoadingDialog;
import unnamed.SpUtil;
import unnamed.SubscribeManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // no App: its start-up paywall would cover the screen under test
public class SubscriptionTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Each test class uses its own preferences name, so saved keys start empty.
        SpUtil.init(RuntimeEnvironment.getApplication(), "subscription-test");
        // The paywall's barrages drift on while it is open, so frames wait for the test's clock.
        ShadowChoreographer.setPaused(true);
    }

    /** One frame: a pending layout holds the main queue's other messages until it is drawn. */
    private static void idle() {
        // 20 ms is one step; idle() follows each action so its effects land before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void assertAnsweredNotYetAMember() {
        assertEquals("You are not yet a member", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading dialog the click opened, which must be dismissed by
        // now.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SubscribeManager.isSubscribed());
    }

    @Test
    public void paywallStaysUnpaidUntilTheStoreHoldsAPurchase() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // closed within 50 ms of its resume: its barrages stay stopped
        DialogHelper.getInstance().show(host.getSupportFragmentManager());
        idle();
        PaidSubscribeFragment closed = (PaidSubscribeFragment) host.getSupportFragmentManager()
                .findFragmentByTag("PaidSubscribeFragment");
        // Dismissed after a single 20 ms frame, inside the 50 ms above; the further 400 ms would
        // expose any barrage message queued late.
        DialogHelper.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(closed.barrageHandler.hasMessages(0));

        int[] unlocked = {0};
        // The second show passes a callback that counts unlocks.
        DialogHelper.getInstance().show(host.getSupportFragmentManager(), () -> unlocked[0]++);
        idle();
        PaidSubscribeFragment paywall = (PaidSubscribeFragment) host.getSupportFragmentManager()
                .findFragmentByTag("PaidSubscribeFragment");
        assertEquals(4, paywall.subscribeLayout.getChildCount());

        paywall.subscribeButton.performClick();
        idle();
        assertAnsweredNotYetAMember();
        // Reset so the second check sees the restore button's own toast, not the one left by the
        // subscribe button.
        ShadowToast.reset();
        paywall.resumeSubscriptionView.performClick();
        idle();
        assertAnsweredNotYetAMember();

        // Still under the limit before any purchase; the successful purchase below is what moves
        // it past.
        assertTrue(AbTestManager.getInstance().isUnderLimit(3, AbTestManager.getInstance().getVariantA()));
        BillingStore.grantForTest("dr202136501");
        paywall.subscribeButton.performClick();
        idle();
        assertTrue(SubscribeManager.isSubscribed());
        // The unlock callback runs exactly once for the purchase.
        assertEquals(1, unlocked[0]);
        assertFalse(AbTestManager.getInstance().isUnderLimit(3, AbTestManager.getInstance().getVariantA()));
        // 100 ms more lets the paywall's dismissal complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(paywall.isAdded());

        // The order reaches the server, whose answer is kept.
        LocalServer.idleUntil(() -> !SpUtil.get("SP_IS_SUBSCRIBE_D", "").equals(""));
        // Earlier tests may have posted orders, so only the last one is this purchase's.
        List<Map<String, String>> orders = ApiServer.posts("/v2/order");
        assertEquals("dr202136501", orders.get(orders.size() - 1).get("productid"));
        // The same frompage value "s1" tags both the order and a subscribe-button log post.
        assertEquals("s1", orders.get(orders.size() - 1).get("frompage"));
        assertTrue(ApiServer.posts("/v2/log/subscribe/btn").stream().anyMatch(p -> "s1".equals(p.get("frompage"))));
    }

    @Test
    public void vipServiceDropsASubscriptionTheStoreNoLongerHolds() throws Exception {
        BillingStore.grantForTest("dr202136503");
        // A different product than the paywall test's, restored by connecting instead of by a
        // click.
        SubscribeManager.getInstance().connect();
        idle();
        assertTrue(SubscribeManager.isSubscribed());
        // Waits for the server's answer to be saved so its later clearing can be seen.
        LocalServer.idleUntil(() -> !SpUtil.get("SP_IS_SUBSCRIBE_D", "").equals(""));

        BillingStore.revokeForTest();
        PurchaseVipService service = new PurchaseVipService();
        // The last query date was just set by the connect, so the service skips the store check
        // and keeps the subscription.
        service.onHandleIntent(null);
        assertTrue("checked just now: not due", SubscribeManager.isSubscribed());
        // Moving the last query two hours back makes the check due; the revoked store then drops
        // the subscription and clears the saved details.
        SpUtil.put("SP_PURCHASE_QUERY_DATE", System.currentTimeMillis() - 2 * 3600_000L);
        service.onHandleIntent(null);
        assertFalse(SubscribeManager.isSubscribed());
        assertEquals("", SpUtil.get("SP_IS_SUBSCRIBE_D", ""));

        // With no saved details the flag drops at once, and a reconnect restores from the store.
        BillingStore.grantForTest("dr202136501");
        SpUtil.put("SP_IS_SUBSCRIBE", true);
        service.onHandleIntent(null);
        assertFalse(SubscribeManager.isSubscribed());
        // The reconnect's restore arrives on the main looper, so one frame brings the subscription
        // back.
        idle();
        assertTrue(SubscribeManager.isSubscribed());
    }

    private static String digits(AbsPromotionDialogFragment offer) {
        // Joins the four countdown views as minutes then seconds, so 58:59 reads "5859".
        return "" + offer.minTensView.getText() + offer.minOnesView.getText()
                + offer.secTensView.getText() + offer.secOnesView.getText();
    }

    @Test
    public void promotionsCountDownTheirHourThenStayClosed() throws Exception {
        FragmentManager fm = Robolectric.buildActivity(HostActivity.class).setup().get()
                .getSupportFragmentManager();
        // Attaching opens the first offer.
        FloatingWidgetManager.getInstance().attach(fm);
        idle();
        Promotion1DialogFragment first = (Promotion1DialogFragment) fm.findFragmentByTag("Promotion1DialogFragment");
        assertEquals(4, first.descLayout.getChildCount());
        // 61 s from a full hour leaves 58:59, so the digits start with "58".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(digits(first), digits(first).startsWith("58"));
        // The remaining time is kept in milliseconds: 3600000 minus 61000 is 3539000, within one
        // second.
        assertEquals(3539_000L, (long) (Long) SpUtil.get("SP_PROMOTION_TIME", 0L), 1000);
        // Releasing removes the dialog but keeps the remaining time saved.
        FloatingWidgetManager.getInstance().release();
        idle();
        assertFalse(first.isAdded());

        // Slot E picks the second offer: it goes on from the time kept, under its buyers' ticker.
        SpUtil.put("SP_AB_TEST_SLOT", "A_0,B_0,C_0,D_0,E_1,F_0");
        FloatingWidgetManager.getInstance().attach(fm);
        idle();
        Promotion2DialogFragment second = (Promotion2DialogFragment) fm.findFragmentByTag("Promotion2DialogFragment");
        // The second offer resumes from the saved 3539000 ms, so it also shows 58 minutes.
        assertTrue(digits(second), digits(second).startsWith("58"));
        ViewFlipper ticker = second.contentView.findViewById(R.id.vf_msg);
        assertEquals(5, ticker.getChildCount());
        assertTrue(ticker.isFlipping());
        TextView buyer = (TextView) ((ViewGroup) ticker.getChildAt(0)).getChildAt(1);
        // The first ticker row's second child holds the buyer line.
        assertEquals("em***@mail.example\t2 minutes ago", buyer.getText().toString());

        // An hour of clock time runs out the remaining countdown, so the offer closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertFalse(second.isAdded());
        // The first show is kept in wall time (an hour ago now), the countdown in the clock's.
        SpUtil.put("SP_PROMOTION_OPEN", System.currentTimeMillis() - 3600_000L);
        FloatingWidgetManager.getInstance().attach(fm);
        // Idled twice so the attach and the closing that follows it have both run before the
        // check.
        idle();
        idle();
        assertNull("an hour after it was first shown the offer closes at once",
                fm.findFragmentByTag("Promotion2DialogFragment"));
    }
}

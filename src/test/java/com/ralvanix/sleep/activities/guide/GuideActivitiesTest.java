/*
 * Tests the three onboarding guides under BaseApplication. Each guide pages through a ViewPager2,
 * and the tests reach a page's views through its inner RecyclerView at currentPage. Guide 1 toasts
 * on its subscribe page until a product is granted, then leaves and reports an order. In guide 2,
 * the questionnaire answer sets the next page's title and lines. Guide 3 plays its video, rebinds
 * faded titles and logs its plain plan. Every exit goes to FrameActivity and is checked by
 * assertOpenedFrame. tap clicks a view and then idles 800 ms.
 */
package com.ralvanix.sleep.activities.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.adapter.guide.Guide3Adapter;
import com.ralvanix.sleep.billing.BillingStore;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // no App: its start-up paywall would cover the screen under test
public class GuideActivitiesTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // SpUtil gets its own name, "guide-test", before each test.
        SpUtil.init(RuntimeEnvironment.getApplication(), "guide-test");
    }

    private static void idle() {
        // A fixed 800 ms of app time follows each step, so posted page changes and toasts run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** A view of the page the guide shows now. */
    private static View onPage(AbsGuideActivity guide, int id) {
        // ViewPager2 keeps its pages in a RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) guide.viewPager.getChildAt(0);
        // The holder is looked up at guide.currentPage. If that page is not laid out,
        // findViewHolderForAdapterPosition returns null and this throws.
        return pages.findViewHolderForAdapterPosition(guide.currentPage).itemView.findViewById(id);
    }

    private static void tap(AbsGuideActivity guide, int id) {
        onPage(guide, id).performClick();
        idle();
    }

    private static void assertOpenedFrame(AbsGuideActivity guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        // The extra "tagForTag" must be 1. A missing extra reads as 0 and fails.
        assertEquals(1, next.getIntExtra("tagForTag", 0));
        assertTrue(guide.isFinishing());
        // Leaving clears the first-enter flag. The default of true makes an unset flag fail.
        assertEquals(false, SpUtil.get("SP_IS_FIRST_ENTER", true));
    }

    @Test
    public void guide1PagesToItsSubscribePageWhichLeavesOnlyOncePaid() throws Exception {
        Guide1Activity guide = Robolectric.buildActivity(Guide1Activity.class).setup().get();
        idle();
        guide.viewPager.getAdapter().notifyItemChanged(0); // a rebind keeps four page marks
        idle();
        // After the rebind the indicator still holds exactly four children.
        assertEquals(4, ((LinearLayout) onPage(guide, R.id.ll_indicator)).getChildCount());
        // Four taps move the guide from page 0 to page 4, where the subscribe text must be
        // visible.
        for (int page = 1; page < 5; page++) {
            tap(guide, R.id.btn_guide);
            assertEquals(page, guide.currentPage);
        }
        assertEquals(View.VISIBLE, onPage(guide, R.id.tv_subscribe_text).getVisibility());
        tap(guide, R.id.btn_guide);
        // Without a purchase the button only toasts, and the guide stays open.
        assertEquals("You are not yet a member", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());

        // Product dr202136501 is granted, so the next tap on the same button leaves the guide.
        BillingStore.grantForTest("dr202136501");
        tap(guide, R.id.btn_guide);
        assertOpenedFrame(guide);
        // The order post arrives off the main thread with frompage "i1". The view log is then
        // checked without a wait of its own.
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/order").stream().anyMatch(p -> "i1".equals(p.get("frompage"))));
        assertTrue(ApiServer.posts("/v2/log/subscribe/view").stream().anyMatch(p -> "i1".equals(p.get("frompage"))));
    }

    @Test
    public void guide2QuestionnaireAnswerShapesTheNextPage() throws Exception {
        Guide2Activity guide = Robolectric.buildActivity(Guide2Activity.class).setup().get();
        idle();
        tap(guide, R.id.btn_guide);
        tap(guide, R.id.btn_guide);
        assertEquals(2, guide.currentPage);
        tap(guide, R.id.btn_guide); // no answer yet
        assertEquals("Please take part in the questionnaire", ShadowToast.getTextOfLatestToast());
        // The page stays at 2 until an answer is picked.
        assertEquals(2, guide.currentPage);

        LinearLayout answers = (LinearLayout) onPage(guide, R.id.ll_select);
        // The page offers five answers, and child 2 is the third. Its pick is logged as event
        // "q1a3".
        assertEquals(5, answers.getChildCount());
        answers.getChildAt(2).performClick();
        tap(guide, R.id.btn_guide);
        assertEquals(3, guide.currentPage);
        // The third answer gives the next page the title "Cover the noise" and three lines.
        assertEquals("Cover the noise", ((TextView) onPage(guide, R.id.tv_guide_title)).getText().toString());
        assertEquals(3, ((LinearLayout) onPage(guide, R.id.ll_desc)).getChildCount());
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/log/subscribe/qa").stream().anyMatch(p -> "q1a3".equals(p.get("event"))));

        tap(guide, R.id.btn_guide);
        // Page 4 holds four lines, and the rebind below must not change that count.
        assertEquals(4, ((LinearLayout) onPage(guide, R.id.ll_desc)).getChildCount());
        guide.adapter.notifyItemChanged(4); // a rebind still finds the page's own lines
        idle();
        assertEquals(4, ((LinearLayout) onPage(guide, R.id.ll_desc)).getChildCount());
        tap(guide, R.id.btn_guide);
        assertEquals("You are not yet a member", ShadowToast.getTextOfLatestToast());
        // Closing without a purchase also leaves to FrameActivity.
        tap(guide, R.id.iv_close);
        assertOpenedFrame(guide);
    }

    @Test
    public void guide3PlaysItsVideoAndItsCardSubscribesWithTheChosenPlan() throws Exception {
        // Every media source reports a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Guide3Activity guide = Robolectric.buildActivity(Guide3Activity.class).setup().get();
        TextureView video = guide.findViewById(R.id.textureview);
        // The surface callback is called by hand with a SurfaceTexture of 320 by 480, and the test
        // then waits for the player to start.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        // mediaPlayer is checked for null first, because it is only assigned once the surface
        // arrives.
        LocalServer.idleUntil(() -> guide.mediaPlayer != null && guide.mediaPlayer.isPlaying());
        // Three clicks move the guide from page 0 to page 3, and the guide button is gone after
        // that.
        for (int page = 1; page < 4; page++) {
            guide.guideButton.performClick();
            idle();
            assertEquals(page, guide.currentPage);
        }
        assertEquals(View.GONE, guide.guideButton.getVisibility());
        // a holder whose title faded out, bound again to another plain page, shows that title
        Guide3Adapter.Guide3ViewHolder holder = guide.adapter.onCreateViewHolder((RecyclerView) guide.viewPager.getChildAt(0), 0);
        holder.getTitleText().setAlpha(0.05f); // as the fade leaves it
        guide.adapter.onBindViewHolder(holder, 1);
        // Binding must reset the title's alpha to exactly 1.
        assertEquals(1f, holder.getTitleText().getAlpha(), 0f);
        tap(guide, R.id.btn_guide); // trial switch off: the plain plan
        assertEquals("You are not yet a member", ShadowToast.getTextOfLatestToast());
        // The button log carries productid dr202136504, the plan chosen with the trial switch off.
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/log/subscribe/btn").stream().anyMatch(p -> "dr202136504".equals(p.get("productid"))));
        tap(guide, R.id.iv_close);
        assertOpenedFrame(guide);
    }
}

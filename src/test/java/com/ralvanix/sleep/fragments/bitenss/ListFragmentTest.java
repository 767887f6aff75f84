/*
 * Tests the meditation tab of FrameActivity and the list fragments below it, with the app already
 * subscribed so no paywall or promotion covers them. Tapping the second bottom-bar tab shows
 * MeditationFragment with nine pages: the first lists groups, the others list single albums and
 * load once shown. A group opens DetailsListFragment in the container, a pull there reloads it,
 * and an album from it loads into PlaybackController's player. A second test shows that a list id
 * the server lacks keeps the placeholder rows.
 */
package com.ralvanix.sleep.fragments.bitenss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.adapter.StatePagerAdapter;
import com.ralvanix.sleep.fragments.frame.MeditationFragment;
import com.ralvanix.sleep.core.MusicService;
import com.ralvanix.sleep.AppLauncher;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.ralvanix.sleep.billing.Subscriber;
import unnamed.PlaybackController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    @Before
    public void subscribe() {
        // Runs before each test, so the frame's paywall and promotions stay shut.
        Subscriber.start();
    }

    @Test
    public void categoryTabsListTheirSpecialAndListsAndOpenDetails() throws Exception {
        LocalServer.start();
        ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
        FrameActivity activity = frame.get();
        // Child 1 of the bottom bar is the meditation tab; idling commits the page switch.
        activity.bottomBar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds position 1's fragment.
        MeditationFragment meditation = (MeditationFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        assertEquals("Calm", ((TextView) meditation.tabLayout.tabContainer.getChildAt(1)).getText().toString());
        StatePagerAdapter pages = (StatePagerAdapter) meditation.viewPager.getAdapter();
        assertEquals(9, pages.getCount());

        // the first tab is special 2's frames, the others a list each (loaded once shown)
        ListFragment groups = (ListFragment) pages.fragments.get(0);
        // Waits until the server's groups are shown, the first with listid 13.
        LocalServer.idleUntil(() -> groups.groupAdapter.getDataList().get(0).getListid() == 13);
        assertEquals("Breathing", groups.groupAdapter.getDataList().get(1).getListtitle());
        meditation.tabLayout.tabContainer.getChildAt(1).performClick();
        ListFragment calm = (ListFragment) pages.fragments.get(1);
        // The list loads only once its tab is shown, so singleAdapter stays null until then; the
        // null check keeps the wait from failing early.
        LocalServer.idleUntil(() -> calm.singleAdapter != null && calm.singleAdapter.getDataList().get(0).getItemid() == 201);

        // a group opens its list; a pull there reloads it and ends it
        groups.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling commits the transaction that opens the details list.
        shadowOf(Looper.getMainLooper()).idle();
        DetailsListFragment details = (DetailsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Meditations", details.title);
        assertEquals("Body Scan", details.adapter.getDataList().get(0).getItemtitle());
        details.recyclerView.refresh();
        // refresh() acts as a pull; the wait ends when the reload reports 3 items.
        LocalServer.idleUntil(() -> details.recyclerView.getAdapter().getItemCount() == 3);

        // an album of the list plays in the bar (the host gives MusicService's binder)
        AppLauncher.bind(MusicService.class);
        details.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The player view and its album data are set at different times, so both are checked
        // before the album is read.
        LocalServer.idleUntil(() -> PlaybackController.getInstance().getPlayerView() != null
                && PlaybackController.getInstance().getPlayerView().getMusicData() != null);
        assertEquals(201, PlaybackController.getInstance().getPlayerView().getMusicData().getItemid());
        frame.destroy();
    }

    @Test
    public void aFailingListKeepsItsPlaceholders() throws Exception {
        LocalServer.start();
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The server has no list with id 99, so the request fails.
        ListFragment list = ListFragment.newInstance(false, "99");
        // Marked visible before adding, so the fragment loads at once instead of waiting to be
        // shown.
        list.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The LogUtil message naming the missing id shows the failed load has been handled.
        LocalServer.idleUntil(() -> ShadowLog.getLogsForTag("LogUtil").stream().anyMatch(log -> log.msg.contains("no listid 99")));
        // The ten placeholder rows, itemid -1, stay in place after the failure.
        assertEquals(10, list.singleAdapter.getDataList().stream().filter(album -> album.getItemid() == -1).count());
    }
}

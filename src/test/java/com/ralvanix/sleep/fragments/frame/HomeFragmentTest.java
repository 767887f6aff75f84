/*
 * Tests FrameActivity's home tab with the app already subscribed. A special posted on EventBus
 * under ConfigService's code before the frame starts is shown without a request and taken off the
 * bus. A pull then loads the server's rows, a row opens its DetailsListFragment, and after going
 * back an album card plays through PlaybackController.
 */
package com.ralvanix.sleep.fragments.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.billing.Subscriber;
import com.ralvanix.sleep.bean.SpecialBean;
import com.ralvanix.sleep.core.MusicService;
import com.ralvanix.sleep.fragments.bitenss.DetailsListFragment;
import com.ralvanix.sleep.AppLauncher;
import com.ralvanix.sleep.server.LocalServer;
import com.ralvanix.sleep.service.ConfigService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.PlaybackController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void subscribe() {
        Subscriber.start();
    }

    @Test
    public void showsTheStickySpecialRefreshesAndOpensFramesAndAlbums() throws Exception {
        // start() returns the server's base URL, needed below to register the audio file's media
        // info.
        String base = LocalServer.start();
        // the splash screen brought the app to the foreground
        Robolectric.setupActivity(AppCompatActivity.class);
        // One frame with listid 12 and a single item, just enough to tell the prefetched data
        // apart from the server's.
        SpecialBean special = JSON.parseObject("{frames:[{listid:12,listtitle:'Prefetched',items:[{itemid:101}]}]}", SpecialBean.class);
        // The code ConfigService.class.hashCode() is what HomeFragment listens for as
        // ConfigService's special.
        EventBusUtil.post(new EventMessage<>(ConfigService.class.hashCode(), special));

        ActivityController<FrameActivity> frame = Robolectric.buildActivity(FrameActivity.class).setup();
        FrameActivity activity = frame.get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // shown without a request, and taken off the bus, not posted again
        assertEquals("Prefetched", home.homeAdapter.getDataList().get(0).getListtitle());
        // Home removed the sticky event after using it, so a later frame won't show it again.
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));

        home.recyclerView.refresh();
        // The refresh swaps the single prefetched row for the server's four.
        LocalServer.idleUntil(() -> home.homeAdapter.getDataList().size() == 4);

        RecyclerView.ViewHolder row = home.recyclerView.findViewHolderForAdapterPosition(1);
        // Row 1 is the "Featured" frame; clicking it opens its details list in the container.
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Featured", ((DetailsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).title);
        // Back pops the details list so the home rows can be tapped again.
        activity.onBackPressed();

        // an album card plays the album (the host gives MusicService's binder and media info)
        AppLauncher.bind(MusicService.class);
        // Without media info for this URL, ShadowMediaPlayer could not prepare the file and
        // playback would never start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/rain.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((RecyclerView) row.itemView.findViewById(R.id.recyclerview_item)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the player reports playing, not just loaded.
        LocalServer.idleUntil(() -> PlaybackController.getInstance().getPlayerView().isPlaying());
        assertEquals(101, PlaybackController.getInstance().getPlayerView().getMusicData().getItemid());
        frame.destroy();
    }
}

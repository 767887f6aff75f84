/*
 * Tests the sleep ritual screens against LocalServer. Real service instances are bound through
 * AppLauncher.bind, and ShadowMediaPlayer gives every track 40 s. open stores three one-minute
 * rows through ItemSelectListener, starts SleepRitualActivity and dismisses App's start-up
 * paywall. Called with no arguments, it reopens whatever an earlier visit saved. The tests cover
 * choosing an album for a row, and a locked album opening the paywall. They also cover playing
 * selected rows in turn, resuming with the time that is left, stopping at an empty album, and a
 * second play coming from the proxy cache.
 */
package com.ralvanix.sleep.activities.ritual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.github.jdsjlzx.factory.YLViewHolder;

import com.ralvanix.sleep.App;
import com.ralvanix.sleep.AppLauncher;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.bean.SleepRitualBean;
import com.ralvanix.sleep.core.MusicService;
import com.ralvanix.sleep.core.SleepRitualMusicService;
import com.ralvanix.sleep.fragments.ritual.SleepRitualListFragment;
import com.ralvanix.sleep.server.LocalServer;
import com.xu.xxplayer.players.BasePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DialogHelper;
import unnamed.ItemSelectListener;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class SleepRitualTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BasePlayerView player;

    /** In steps, so a task may post the next one. */
    private static void idle(long ms) {
        // Idling is split into steps of at most 100 ms. For example, 250 runs as 100, 100 and 50,
        // and a task posted during one step can run in the next.
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms for real and then idles 100 ms, for at most 100 rounds, about 5
        // s real and 10 s of app time. If the condition still fails, the final assert fails the
        // test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        ShadowChoreographer.setPaused(true); // for the paywall's barrages
        // Every source reports 40 s with no preparation delay, so a one-minute row spans one and a
        // half tracks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40_000, 0));
        SpUtil.put("SP_AB_TEST_SLOT", "A_3,B_1,C_0,D_0,E_0,F_0"); // vip level 0, the ritual free
        // The player of the bound ritual service is kept, so the tests can read what it plays.
        player = AppLauncher.bind(SleepRitualMusicService.class).player;
        AppLauncher.bind(MusicService.class); // the chooser's previews
    }

    /** Rows 0-2 of one minute, albums 700-702 of three free tracks of 40 s. */
    private ActivityController<SleepRitualActivity> open(boolean... selected) {
        ItemSelectListener store = new ItemSelectListener(app);
        for (int tag = 0; tag < 3 && selected.length > 0; tag++) {
            AlbumBean album = new AlbumBean();
            album.setItemid(700 + tag);
            album.setAudios(new ArrayList<>());
            for (int i = 0; i < 3; i++) {
                album.getAudios().add(new AudioBean());
                album.getAudios().get(i).setAufile("http://m/" + tag + "/" + i + ".wav");
            }
            SleepRitualBean row = new SleepRitualBean("Row", tag);
            row.setAlbumBean(album);
            row.setAudioTime(1);
            row.setSelected(selected[tag]);
            store.addRitual(row);
        }
        ActivityController<SleepRitualActivity> ritual = Robolectric.buildActivity(SleepRitualActivity.class).setup();
        idle(10);
        DialogHelper.getInstance().dismiss(); // App shows the paywall on start
        idle(10);
        return ritual;
    }

    @Test
    public void aRowTakesTheChoiceAndALockedAlbumOpensThePaywall() throws Exception {
        SleepRitualActivity ritual = open(true, true, true).get();

        // Clicking row 1 records a start of the chooser, whose recorded intent is used to build it
        // with the row's extras.
        ritual.onItemClick(null, 1);
        ActivityController<SleepRitualChooseActivity> chooser = Robolectric.buildActivity(
                SleepRitualChooseActivity.class, shadowOf(ritual).getNextStartedActivity()).setup();
        SleepRitualChooseActivity choose = chooser.get();
        idle(100);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so "f0"
        // is the first list.
        SleepRitualListFragment list = (SleepRitualListFragment) choose.getSupportFragmentManager()
                .findFragmentByTag("f0");
        waitFor(() -> list.adapter.getItemCount() == 4); // list 11
        // The album at position 1 is picked, and chooseModel is set once that pick has been
        // handled.
        list.playAlbumAt(1);
        waitFor(() -> choose.chooseModel != null);
        choose.timeView.rightArrow.performClick(); // 20 -> 30 min, after the pick
        // Finishing and then stopping the chooser hands its choice back to the ritual screen.
        choose.finish();
        chooser.pause().stop().destroy();

        SleepRitualBean row = ritual.adapter.getDataList().get(1);
        // Row 1 now holds album 201 at 30 minutes and stays selected. The next line checks that
        // the row is also saved.
        assertEquals("201 30 true", row.getAlbumBean().getItemid() + " " + row.getAudioTime() + " " + row.isSelected());
        assertEquals(30, new ItemSelectListener(app).getSavedRituals().get(1).getAudioTime());

        // Body Scan's part 2 needs vip 4
        FragmentManager fragments = ritual.getSupportFragmentManager();
        assertNull(fragments.findFragmentByTag("PaidSubscribeFragment"));
        // Starting with that album must show the paywall and leave the player idle.
        ritual.startButton.performClick();
        idle(20);
        assertTrue(fragments.findFragmentByTag("PaidSubscribeFragment") != null && player.isIdle());
    }

    @Test
    public void playsSelectedRowsInTurnResumesWhereLeftAndStopsInTime() {
        // Rows 0 and 2 are selected and row 1 is not.
        ActivityController<SleepRitualActivity> first = open(true, false, true);
        SleepRitualActivity ritual = first.get();
        ritual.startButton.performClick();
        idle(1000);
        // One second after start the player runs and the button reads COMPLETE.
        assertEquals("true COMPLETE", player.isPlaying() + " " + ritual.startButtonText.getText());
        idle(44_500); // the first track once only
        // Row 0 has 60 s. After about 45.5 s its first 40 s track has ended and the second plays,
        // leaving 14 s.
        assertEquals("http://m/0/1.wav 14", player.getUrl() + " " + ritual.remainingTime);
        idle(40_000); // time is up, the track over; row 1 not selected
        // The minute ran out during track 1, which played to its end at about 80 s. Unselected row
        // 1 was skipped, row 2's first track plays, and row 0's state is back to 0.
        assertEquals("http://m/2/0.wav 0", player.getUrl() + " " + ritual.adapter.getDataList().get(0).getState());
        // Row 2 began about 80 s in, so by 100 s its track is about 19 s in. The reopened screen
        // resumes from there.
        idle(14_500);
        first.pause().stop().destroy();

        // With no arguments, open stores nothing and the screen reads the saved rows and states.
        ritual = open().get();
        ritual.startButton.performClick();
        idle(500);
        // Playback resumes at row 2, 19 s into its track, with 39 of the row's 60 s left.
        assertEquals("http://m/2/0.wav 2 39 19", player.getUrl() + " " + ritual.currentIndex + " "
                + ritual.remainingTime + " " + player.getCurrentPosition() / 1000);
        idle(80_000); // time is up in track 1, and the last row ends with it
        // The player is idle and the button back to Start, while the index stays on the last row.
        assertEquals("true Start 2", player.isIdle() + " " + ritual.startButtonText.getText() + " " + ritual.currentIndex);
        // The explanatory text must be rendered, with no raw tag characters left in it.
        assertFalse(ritual.scientificText.getText().toString().contains("<"));
        // Row 0's saved progress is reset to zero.
        assertEquals(0, new ItemSelectListener(app).getRitualStates().get(0).getCurrDuration());
    }

    @Test
    public void resumesTheFirstRowThenStopsAtAnEmptyAlbumAndStaysUsable() {
        ActivityController<SleepRitualActivity> first = open(true, false, true);
        first.get().startButton.performClick();
        // Ten seconds of row 0 play before the screen is left, so the next visit resumes inside
        // its first track.
        idle(10_000);
        first.pause().stop().destroy();

        SleepRitualActivity ritual = open().get();
        // Row 2's album is emptied before start, so playback must stop when it reaches that row.
        ritual.adapter.getDataList().get(2).getAlbumBean().setAudios(new ArrayList<>());
        ritual.startButton.performClick();
        idle(500);
        // Playback resumes at row 0, about 9 s into track 0, with 49 of 60 s left.
        assertEquals("http://m/0/0.wav 0 49 9", player.getUrl() + " " + ritual.currentIndex + " "
                + ritual.remainingTime + " " + player.getCurrentPosition() / 1000);

        // a recycled row: the playing row's view bound to the unselected row 1
        YLViewHolder holder = (YLViewHolder) ((RecyclerView) ritual.findViewById(R.id.recyclerview))
                .findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, holder.getView(R.id.iv_ritual_a).getVisibility());
        // The playing row's holder is bound to unselected row 1. That must hide the playing mark
        // and set the ic_more icon again.
        ritual.adapter.onBindItemHolder(holder, 1);
        ImageView more = (ImageView) holder.getView(R.id.iv_more);
        assertEquals(View.GONE, holder.getView(R.id.iv_ritual_a).getVisibility());
        assertEquals(R.drawable.ic_more, shadowOf(more.getDrawable()).getCreatedFromResId());

        idle(80_000); // row 0 ends; row 2 has no tracks
        // The empty album ends the run, with the player idle and the button reading Start.
        assertEquals("true Start", player.isIdle() + " " + ritual.startButtonText.getText());

        // Both selected rows are deselected, so start finds nothing to play. The screen must stay
        // at Start, clickable and still selectable.
        ritual.adapter.playStateListener.onSelectClick(0);
        ritual.adapter.playStateListener.onSelectClick(2);
        ritual.startButton.performClick(); // nothing selected
        idle(500);
        assertEquals("Start true true", ritual.startButtonText.getText() + " "
                + ritual.startButton.isClickable() + " " + ritual.canSelect);
    }

    @Test
    public void aSecondPlayOfATrackComesFromTheCachedFile() throws Exception {
        // The track is fetched from the base URL in the api.baseUrl system property.
        String url = System.getProperty("api.baseUrl") + "/media/piano.wav";
        List<DataSource> played = new ArrayList<>();
        // The provider records every data source the player is given, in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(40_000, 0);
        });
        // setupService creates and starts a separate service instance, and its binder is used
        // directly.
        SleepRitualMusicService.PlayerBinder binder = (SleepRitualMusicService.PlayerBinder)
                Robolectric.setupService(SleepRitualMusicService.class).onBind(null);
        binder.playUrl(url);
        // The test waits until the proxy cache holds the whole file.
        waitFor(() -> App.getProxyCache().isCached(url));
        binder.playUrl(url);
        // The first play must read the original URL and the second the proxy's local URL.
        assertEquals(Arrays.asList(DataSource.toDataSource(url),
                DataSource.toDataSource(App.getProxyCache().getProxyUrl(url))), played);
    }
}

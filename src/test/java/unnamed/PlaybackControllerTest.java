/*
 * Drives the singleton PlaybackController end to end under Robolectric. Each test binds it to a
 * YLMusicView bar in a fresh activity, with MusicService bound and a local server running. Tests
 * play albums of one-second tracks and check the bar's title and icons, the player state, the
 * saved play mode, database history and likes, album lookup by id, the notification and the
 * home-screen widget. Idling the main looper drives every click, timer and track change. Releasing
 * the controller after each test leaves the shared instance unbound for the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.core.MusicService;
import com.ralvanix.sleep.core.MusicWidgetProvider;
import com.ralvanix.sleep.core.views.MyMusicPlayerView;
import com.ralvanix.sleep.core.views.YLMusicView;
import com.ralvanix.sleep.fragments.bitenss.PaidSubscribeFragment;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.AppLauncher;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {

    /**
     * A shared singleton, so its state carries across tests unless tearDown releases it.
     */
    private final PlaybackController controller = PlaybackController.getInstance();
    private AppCompatActivity activity;
    private YLMusicView bar;
    private MusicService service;

    /** An album of one-second tracks whose media the host's player knows. */
    private static AlbumBean album(int id, String mode, int tracks) {
        AlbumBean album = new AlbumBean();
        album.setItemid(id);
        album.setItemtitle("Album " + id);
        album.setDesc("About " + id);
        album.setMode(mode);
        List<AudioBean> audios = new ArrayList<>();
        // Track ids are id * 10 + i, so album 201 gives 2010, 2011 and 2012. Each file is
        // registered as 1000 ms with no preparation delay, so a playing track ends after one
        // second of looper time.
        for (int i = 0; i < tracks; i++) {
            AudioBean audio = new AudioBean();
            audio.setAuid(id * 10 + i);
            audio.setAutitle("Track " + i);
            audio.setLength(1);
            audio.setAufile("http://media.test/" + id + "/" + i + ".wav");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAufile()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            audios.add(audio);
        }
        album.setAudios(audios);
        return album;
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        // the host's part: binding MusicService hands out the service's binder
        service = AppLauncher.bind(MusicService.class);
        bar = new YLMusicView(activity);
        activity.setContentView(bar);
        // Autoplay is turned on so each playAlbum call is expected to start playback straight
        // away.
        controller.bind(bar, activity);
        controller.setAutoPlay(true);
    }

    @After
    public void tearDown() {
        // Releasing the shared controller keeps one test's bar and player from reaching into the
        // next.
        controller.release();
    }

    private String title() {
        // Runs all pending main-looper work first, so the title reflects every click and play call
        // made before.
        shadowOf(Looper.getMainLooper()).idle();
        return bar.titleView.getText().toString().trim();
    }

    @Test
    public void playsAnAlbumInTheBarSkipsAndAdvancesByThePlayMode() {
        controller.playAlbum(album(201, "MULTIPLE", 3), 0);
        assertEquals("Album 201 - Track 0", title());
        MyMusicPlayerView player = controller.getPlayerView();
        assertTrue(player.isPlaying());
        // While playing, the bar's play button shows the icon_bofang drawable.
        assertEquals(R.drawable.icon_bofang, shadowOf(bar.displayView.playView.getDrawable()).getCreatedFromResId());

        bar.displayView.nextView.performClick();
        assertEquals("Album 201 - Track 1", title());
        assertTrue(player.isPlaying());
        // Track 1 lasts one second, so one second of looper time finishes it and list mode moves
        // on to track 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Album 201 - Track 2", title());
        bar.displayView.previousView.performClick();
        assertEquals("Album 201 - Track 1", title());

        // list loop -> single loop: the player, the icon and the saved mode agree
        ((MusicFullView) bar.displayView).modeView.performClick();
        // Mode 1 is single loop; the read falls back to 3 when nothing is stored, so getting 1
        // proves the click saved the mode.
        assertEquals(1, player.getPlayMode());
        assertEquals(1, SpUtil.get("SP_MUSIC_MODE", 3));
        assertEquals(R.drawable.ic_singleloop, shadowOf(((MusicFullView) bar.displayView).modeView.getDrawable()).getCreatedFromResId());
        // In single loop the finished one-second track starts again, so the title stays on track 1
        // and playback continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Album 201 - Track 1", title());
        assertTrue(player.isPlaying());

        controller.pause();
        assertTrue(player.isPaused());
    }

    @Test
    public void pausesAndResumesFromTheBarAndSeeksInTheFullPanel() throws Exception {
        controller.playAlbum(album(201, "MULTIPLE", 3), 0);
        title();
        MyMusicPlayerView player = controller.getPlayerView();
        // The bar's play-state button toggles: the first click pauses, the second resumes.
        bar.playStateView.performClick();
        title();
        assertTrue(player.isPaused());
        bar.playStateView.performClick();
        title();
        assertTrue(player.isPlaying());

        SeekBar seek = bar.displayView.getProgressBar();
        // Half the seek bar's max becomes the player's position once the drag ends, so bar and
        // player count in the same units.
        seek.setProgress(seek.getMax() / 2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        title();
        assertEquals(seek.getMax() / 2, player.getCurrentPosition());

        // a single track's bar jumps 15 s back, and its progress follows
        controller.setAutoPlay(true);
        controller.playAlbum(album(202, "SINGLE", 1), 0);
        title();
        // After 700 ms of a one-second track the progress bar must be above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(bar.displayView.getProgressBar().getProgress() > 0);
        // Going 15 s back from 0.7 s clamps at the start, so position and progress both read 0.
        bar.seekBackward();
        title();
        assertEquals("0 0", player.getCurrentPosition() + " " + bar.displayView.getProgressBar().getProgress());

        // taken off the screen and put back, the bar sets up a new panel for the next album
        activity.setContentView(new View(activity));
        activity.setContentView(bar);
        AlbumBean pictured = album(203, "SINGLE", 1);
        pictured.setThumbs(Collections.singletonList(System.getProperty("api.baseUrl") + "/img/203.png"));
        controller.setAutoPlay(true);
        controller.playAlbum(pictured, 0);
        assertEquals("Album 203 - Track 0", title());
        // The thumbnail arrives from the local server asynchronously, so the test waits until the
        // panel's image view has a drawable.
        LocalServer.idleUntil(() -> ((MusicSimpleView) bar.displayView).thumbView.getDrawable() != null);
    }

    @Test
    public void aVipTrackForAnUnsubscribedUserOpensThePaywallAndDoesNotPlay() {
        ShadowChoreographer.setPaused(true); // the paywall's barrages
        SpUtil.put("SP_AB_TEST_SLOT", "A_3,B_1,C_0,D_0,E_0,F_0"); // vip level 0
        AlbumBean locked = album(102, "SINGLE", 1);
        // Marking the only track VIP, with vip level 0, must send the play click to the paywall
        // instead of the player.
        locked.getAudios().get(0).setVip(1);
        controller.playAlbum(locked, 0);
        title();
        bar.playStateView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the layout's barrier holds the rest
        // The paywall is added under the tag PaidSubscribeFragment while the player stays stopped.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PaidSubscribeFragment") instanceof PaidSubscribeFragment);
        assertFalse(controller.getPlayerView().isPlaying());
    }

    @Test
    public void keepsPlayedAlbumsAndTheFavouriteInTheDatabase() {
        MusicDbHelper db = new MusicDbHelper(activity);
        controller.playAlbum(album(101, "SINGLE", 1), 0);
        controller.playAlbum(album(102, "SINGLE", 1), 0);
        title();
        // The favourite click applies to the album shown last, 102, so it is the only liked album.
        bar.displayView.favView.performClick();
        List<Integer> history = new ArrayList<>();
        for (AlbumBean played : db.getAlbums(false)) history.add(played.getItemid());
        assertTrue(history.toString(), history.contains(101) && history.contains(102));
        assertEquals(1, db.getLikedAlbums().size());
        assertEquals(102, db.getLikedAlbums().get(0).getItemid());

        // the album comes again from the server, unliked: the stored like stays and toggles back
        AlbumBean again = album(102, "SINGLE", 1);
        controller.playAlbum(again, 0);
        // The fresh copy arrives unliked, yet playAlbum sets its like from the stored record.
        assertTrue(again.getLike());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Because the like was restored, this click toggles it off in the database.
        bar.displayView.favView.performClick();
        assertFalse(db.isAlbumLiked(102));
    }

    @Test
    public void opensAnAlbumByIdFromTheServerOrSaysItCannot() throws Exception {
        // The served file is registered as 60 s long, so playback is still running when the
        // assertions look at it.
        String base = LocalServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/bodyscan1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AlbumLauncher.getInstance().openAlbum(activity, 201, true);
        LocalServer.idleUntil(() -> controller.getPlayerView().isPlaying());
        assertEquals("Body Scan - " + controller.getPlayerView().getMusicData().getAudios().get(0).getAutitle(), title());
        // the play record of the first track's start reaches the server's progress log
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/log/progress").stream().anyMatch(record ->
                "201/2011/0".equals(record.get("itemid") + "/" + record.get("auid") + "/" + record.get("progress"))));

        // Album 9999 cannot be opened: a toast with txt_album_exception appears and album 201
        // stays loaded.
        AlbumLauncher.getInstance().openAlbum(activity, 9999, true);
        LocalServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.txt_album_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(201, controller.getPlayerView().getMusicData().getItemid());
    }

    @Test
    public void notificationShowsTheAlbumAndItsButtonsDriveThePlayer() {
        controller.playAlbum(album(201, "MULTIPLE", 3), 0);
        title();
        MyMusicPlayerView player = controller.getPlayerView();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Notification id 1000324 holds the player's RemoteViews; applying them inflates views
        // whose buttons can be clicked like the app's own.
        View views = shadowOf(manager).getNotification(1000324).contentView.apply(activity, null);
        assertEquals("Album 201", ((TextView) views.findViewById(R.id.tv_song_name)).getText().toString());
        views.findViewById(R.id.iv_play).performClick();
        title();
        assertTrue(player.isPaused());
        views.findViewById(R.id.iv_next).performClick();
        assertEquals("Album 201 - Track 1", title());
        views.findViewById(R.id.iv_previous).performClick();
        assertEquals("Album 201 - Track 0", title());
        // Closing from the notification leaves the player idle and stops MusicService, seen as the
        // next stopped service.
        views.findViewById(R.id.iv_close).performClick();
        title();
        assertTrue(player.isIdle());
        assertEquals(MusicService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** The host's part: a widget host applies a partial update onto the widget's views. */
    @Implements(AppWidgetManager.class)
    public static class PartialWidgetUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Each partial update is reapplied onto the view already shown for that id, so earlier
            // content and button wiring survive later updates.
            for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    @Test
    @Config(shadows = PartialWidgetUpdates.class)
    public void widgetShowsTheTrackAndItsButtonsWorkAfterUpdates() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // The widget exists before playback starts, so the provider's updates during playback
        // reach it.
        int id = widgets.createWidget(MusicWidgetProvider.class, R.layout.music_widget);
        controller.playAlbum(album(201, "MULTIPLE", 3), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View widget = widgets.getViewFor(id);
        // Unlike the bar, the widget joins album title and description.
        assertEquals("Album 201 - About 201", ((TextView) widget.findViewById(R.id.mw_text)).getText().toString());
        widget.findViewById(R.id.mw_play).performClick();
        title();
        assertTrue(controller.getPlayerView().isPaused());
        // The view is fetched again after the pause's update, checking that the next button still
        // works on the updated widget.
        widgets.getViewFor(id).findViewById(R.id.mw_next).performClick();
        assertEquals("Album 201 - Track 1", title());
    }
}

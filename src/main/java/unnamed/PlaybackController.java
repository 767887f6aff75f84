/*
 * Owns one MyMusicPlayerView shared by whichever YLMusicView bar is bound, and remembers one
 * earlier bar so unbind can hand the player back to it. playAlbum writes the album to the local
 * store through MusicDbHelper, puts it into the bar, then starts and binds MusicService; the
 * ServiceConnection passes the player to the service's binder once it connects. The first bind
 * lazily creates the context, store and player, which are kept until release. So bind must come
 * before playAlbum, play or any bar call; until then those calls do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.core.MusicService;
import com.ralvanix.sleep.core.views.MyMusicPlayerView;
import com.ralvanix.sleep.core.views.YLMusicView;

/**
 * Keeps the app's one player and the music bar (YLMusicView) of the activity on screen that
 * shows it: it binds the two, plays albums in the bar, and runs MusicService (notification and
 * widget) for the player once it has an album. A second activity's bar (the ritual chooser) may
 * take the player over until it unbinds; the bar bound before gets it back.
 */
public class PlaybackController {

    /** Told once, after playAlbum has put the album into the bar. */
    public interface MusicListener {
        void onMusic(AlbumBean music);
    }

    private static final PlaybackController INSTANCE = new PlaybackController();

    private Context context;
    private MusicDbHelper dbHelper;
    private MyMusicPlayerView player;
    private YLMusicView musicView;
    private Activity activity;
    /**
     * Only one earlier bar is kept: binding a third bar overwrites it, so nested takeovers restore
     * just the last one, and a second unbind leaves no bar.
     */
    private YLMusicView previousView;
    private Activity previousActivity;
    private AlbumBean currentMusic;
    private boolean autoPlay;
    private MusicListener musicListener;
    /**
     * True from a successful bindService until stopService, so connectService doesn't bind twice
     * while the connection is pending and binder is still null.
     */
    private boolean serviceBound;
    private MusicService.PlayerBinder binder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MusicService.PlayerBinder) service;
            // A player with no album yet isn't handed over here; connectService attaches it later
            // through the binder.
            if (player != null && player.getMusicData() != null) binder.attachPlayer(player);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    /** Whether there is a player with an album in it. */
    public static boolean isPlayerAvailable() {
        return INSTANCE.player != null && INSTANCE.player.getMusicData() != null;
    }

    public MyMusicPlayerView getPlayerView() {
        return player;
    }

    /** Shows the player in this bar; a bar shown before gets the player back on unbind(). */
    public void bind(YLMusicView musicView, Activity activity) {
        // Rebinding the same bar leaves the saved earlier bar untouched; only a different bar
        // pushes the current one into previousView.
        if (this.musicView != null && this.musicView != musicView) {
            previousView = this.musicView;
            previousActivity = this.activity;
        }
        this.musicView = musicView;
        this.activity = activity;
        // The application context backs the store and the player, so they hold no activity; both
        // are created once and kept across bars until release.
        if (context == null) {
            context = activity.getApplicationContext();
            dbHelper = new MusicDbHelper(context);
        }
        if (player == null) {
            player = new MyMusicPlayerView(context);
            player.setOnTrackChangeListener(this::onTrackChange);
            player.setOnCloseListener(this::stopService);
        }
        player.setActivity(activity);
        musicView.setPlayerView(player);
        // An empty player leaves the bar to attach its root view later; a player with an album
        // shows that album in the new bar.
        if (player.getMusicData() == null) {
            musicView.attachRootViewDelayed();
        } else {
            musicView.setMusicInfo(player.getMusicData());
        }
        musicView.refreshMusicBarVisibility();
    }

    public void unbind() {
        // The saved bar is taken and cleared before bind, so bind sees musicView null and pushes
        // nothing back into previousView.
        YLMusicView view = previousView;
        Activity viewActivity = previousActivity;
        previousView = null;
        previousActivity = null;
        musicView = null;
        activity = null;
        if (view != null) bind(view, viewActivity);
    }

    /** The stored index follows the track, so the bar restores that track's saved position. */
    private void onTrackChange(AlbumBean album) {
        if (musicView == null) return;
        dbHelper.updateAlbumIndex(album.getItemid(), album.getAudioIndex());
        musicView.setMusicInfo(album);
        musicView.loadCurrentAudio();
    }

    public void setSleepRitualClickListener(View.OnClickListener listener) {
        if (musicView != null) musicView.onSleepRitualClickListener(listener);
    }

    public void setOnMusicViewListener(YLMusicView.MusicViewListener listener) {
        if (musicView != null) musicView.setOnMusicViewListener(listener);
    }

    public void notifyMusicListener(MusicListener listener) {
        musicListener = listener;
    }

    public void setCurrentMusic(AlbumBean music) {
        currentMusic = music;
    }

    /** Whether the next playAlbum starts the track or only sets it up for play(). */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Puts the album into the bar at the track index, keeps it in the history, and plays it. */
    public void playAlbum(AlbumBean album, int index) {
        // autoPlay and the listener are one-shot: both are cleared before the early returns, so
        // even a call that returns early consumes them.
        boolean start = autoPlay;
        autoPlay = false;
        MusicListener listener = musicListener;
        musicListener = null;
        if (musicView == null || album == null) return;
        album.setAudioIndex(index);
        currentMusic = album;
        saveToHistory(album, index);
        musicView.setMusicInfo(album);
        // setMusicInfo takes no album without audios
        if (player.getMusicData() != album) return;
        if (start) {
            musicView.loadCurrentAudio();
        } else {
            musicView.prepareUrlIfNeeded();
        }
        // On this path the service starts only after the bar has taken the album, so an album with
        // no audios starts no service here.
        connectService();
        if (listener != null) listener.onMusic(album);
    }

    /** Plays the current music's track from its start. */
    public void play() {
        // play does nothing until playAlbum or setCurrentMusic has set a current album; if the
        // player holds another album, that one is swapped in first.
        if (musicView == null || currentMusic == null) return;
        if (player.getMusicData() != currentMusic) musicView.setMusicInfo(currentMusic);
        musicView.loadCurrentAudio();
        connectService();
    }

    public void pause() {
        if (musicView != null) musicView.pause();
    }

    /** View.VISIBLE or View.GONE for the bar. */
    public void setBarVisibility(int visibility) {
        if (musicView != null) musicView.setVisibility(visibility);
    }

    /** Closes the full panel. */
    public void hideBar() {
        if (musicView != null) musicView.hide();
    }

    /** For Back: closes the full panel if it is open, and then says so. */
    public boolean stopIfIdle() {
        if (musicView == null || !musicView.isBottomShown()) return false;
        musicView.hide();
        return true;
    }

    /** Low memory: a player that isn't playing gives up its MediaPlayer; playing it again reopens it. */
    public void releaseResources() {
        if (player != null && !player.isPlaying() && !player.isPreparing()) player.release();
    }

    /** The main screen is gone: stops the service and drops the player, the bars and the store. */
    public void release() {
        // The service is stopped first, while context is still set, because stopService returns at
        // once when context is null.
        stopService();
        if (dbHelper != null) dbHelper.close();
        dbHelper = null;
        context = null;
        if (player != null) player.destroy();
        player = null;
        musicView = null;
        activity = null;
        previousView = null;
        previousActivity = null;
        currentMusic = null;
        musicListener = null;
    }

    /**
     * Keeps the album in the local store (recently played; the row that favourites update)
     * without losing a stored album's like flag and saved positions.
     */
    private void saveToHistory(AlbumBean album, int index) {
        // An album already stored isn't saved again, so its like flag and positions stay; the bean
        // then takes the stored like flag, and the stored index moves to the chosen track.
        if (!dbHelper.exists("album_music", album.getItemid())) dbHelper.saveAlbum(album);
        album.setLike(dbHelper.isAlbumLiked(album.getItemid()));
        dbHelper.updateAlbumIndex(album.getItemid(), index);
    }

    /** Starts and binds MusicService; a bound one gets the player (and its new album) again. */
    private void connectService() {
        // A connected binder gets the player again at once. With no binder and no bind pending,
        // the service is started and bound, and onServiceConnected attaches the player. A pending
        // bind is left to finish.
        if (binder != null) {
            binder.attachPlayer(player);
        } else if (!serviceBound) {
            Intent intent = new Intent(context, MusicService.class);
            context.startService(intent);
            serviceBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void stopService() {
        if (context == null) return;
        // unbindService runs only while bound; the flag and binder are reset so that the next
        // connectService starts and binds afresh.
        if (serviceBound) context.unbindService(connection);
        serviceBound = false;
        binder = null;
        context.stopService(new Intent(context, MusicService.class));
    }
}

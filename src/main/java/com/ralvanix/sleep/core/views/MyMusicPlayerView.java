/*
 * Adds album-level track choice to the music player: skipping, picking and reaching the end of a
 * track all lead to playAudio, which writes the index into the album and calls the track-change
 * listener. Nothing here loads audio, so without a listener the player stays on the old track.
 */
package com.ralvanix.sleep.core.views;

import android.app.Activity;
import android.content.Context;

import com.ralvanix.sleep.bean.AlbumBean;
import com.xu.xxplayer.players.MusicPlayerView;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * The app's one album player: the album being played (its audios and audioIndex), the play mode
 * and the activity that holds the player. Changing track (skipTrack, playAudio, and the end of a
 * track) only picks the new index and sets it on the album; the OnTrackChangeListener then shows
 * and loads that track, as YLMusicView.setMusicInfo and loadCurrentAudio do.
 */
public class MyMusicPlayerView extends MusicPlayerView {

    /** Play modes: the track repeats, the album repeats in order, or a random track follows. */
    private static final int MODE_SINGLE_LOOP = 1;
    private static final int MODE_LIST_LOOP = 3;
    private static final int MODE_RANDOM = 4;

    public interface OnTrackChangeListener {
        void onTrackChange(AlbumBean album);
    }

    private final Random random = new Random();
    private AlbumBean musicData;
    /**
     * setPlayMode does not check its value: any value other than single loop or random behaves as
     * list loop.
     */
    private int playMode = MODE_LIST_LOOP;
    /**
     * A weak reference, so the player does not keep a finished activity alive; it is null until
     * setActivity is called.
     */
    private WeakReference<Activity> activityRef;
    private OnTrackChangeListener trackChangeListener;
    private Runnable closeListener;

    public MyMusicPlayerView(Context context) {
        super(context, false);
    }

    public AlbumBean getMusicData() {
        return musicData;
    }

    public void setMusicData(AlbumBean musicData) {
        this.musicData = musicData;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setOnTrackChangeListener(OnTrackChangeListener listener) {
        trackChangeListener = listener;
    }

    /** What close() stops besides playback: the controller stops MusicService with it. */
    public void setOnCloseListener(Runnable listener) {
        closeListener = listener;
    }

    /** The notification's close button: stops playback, then whatever the close listener stops. */
    public void close() {
        release();
        if (closeListener != null) closeListener.run();
    }

    /**
     * The next or previous track, wrapping round the album's ends; in random mode a random other
     * track.
     */
    public void skipTrack(boolean next) {
        int count = audioCount();
        if (count == 0) return;
        int index = musicData.getAudioIndex();
        if (playMode == MODE_RANDOM) {
            playAudio(randomOtherIndex(index, count));
        } else {
            // Adding count - 1 steps back without a negative remainder: with 5 tracks, previous
            // from 0 is (0 + 4) % 5 = 4, and next from 4 is 0.
            playAudio((index + (next ? 1 : count - 1)) % count);
        }
    }

    public void playAudio(int index) {
        // Out-of-range indexes are ignored, and audioCount is 0 when there is no album or no track
        // list, so the call does nothing in those cases too.
        if (index < 0 || index >= audioCount()) return;
        musicData.setAudioIndex(index);
        if (trackChangeListener != null) trackChangeListener.onTrackChange(musicData);
    }

    /** At the end of a track single-loop mode plays it again; the other modes skip forward. */
    @Override
    protected void setCurrentState(int state) {
        // super runs first, so the new state is recorded before another track is chosen; any state
        // other than completion stops here.
        super.setCurrentState(state);
        if (state != STATE_PLAYBACK_COMPLETED || audioCount() == 0) return;
        if (playMode == MODE_SINGLE_LOOP) {
            // Setting the same index again still calls the listener, which loads the track again.
            playAudio(musicData.getAudioIndex());
        } else {
            skipTrack(true);
        }
    }

    private int audioCount() {
        return musicData == null || musicData.getAudios() == null ? 0 : musicData.getAudios().size();
    }

    private int randomOtherIndex(int index, int count) {
        if (count == 1) return 0;
        int other = random.nextInt(count - 1);
        // Draws from the count - 1 other tracks and moves draws at or above index up by one: with
        // 4 tracks and index 2, draws 0, 1 and 2 give 0, 1 and 3.
        return other >= index ? other + 1 : other;
    }
}

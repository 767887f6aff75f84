// Stand-in for the xxplayer library's player view, written from the app's callers: it plays one
// URL (or a URI that takes its place, such as a cached file) through android.media.MediaPlayer and
// reports its state as an int to two listener slots, one for the screen and one for a service.
// States: 0 idle, 1 preparing, 2 playing, 3 paused, 4 buffering while playing, 5 buffering while
// paused, 6 playback completed, 7 error.
package com.xu.xxplayer.players;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import java.io.IOException;

public class BasePlayerView extends FrameLayout {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSED = 3;
    protected static final int STATE_BUFFERING_PLAYING = 4;
    protected static final int STATE_BUFFERING_PAUSED = 5;
    protected static final int STATE_PLAYBACK_COMPLETED = 6;
    protected static final int STATE_ERROR = 7;

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(int playState);
    }

    private final boolean looping;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /** Whether playback starts once preparing ends; pause() while preparing clears it. */
    private boolean playWhenPrepared;
    private long pendingSeek = -1;
    private int bufferPercent;
    private int currentState = STATE_IDLE;
    private String url;
    private String uri;
    private OnPlayStateChangedListener playStateListener;
    private OnPlayStateChangedListener serviceStateListener;

    public BasePlayerView(Context context, boolean looping) {
        super(context);
        this.looping = looping;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A URI set here (not null) is played in place of the URL. */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        playStateListener = listener;
    }

    public void setOnServiceStateChangedListener(OnPlayStateChangedListener listener) {
        serviceStateListener = listener;
    }

    /** Opens the data source and prepares it in the background; it plays once prepared. */
    public void start() {
        String source = uri != null ? uri : url;
        if (mediaPlayer != null || source == null || source.isEmpty()) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> setCurrentState(STATE_PLAYBACK_COMPLETED));
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        mediaPlayer.setOnInfoListener((mp, what, extra) -> onInfo(what));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            setCurrentState(STATE_ERROR);
            return true;
        });
        playWhenPrepared = true;
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
            setCurrentState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            setCurrentState(STATE_ERROR);
        }
    }

    private void onPrepared() {
        prepared = true;
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (playWhenPrepared) {
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        } else {
            setCurrentState(STATE_PAUSED);
        }
    }

    private boolean onInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (currentState == STATE_PLAYING) setCurrentState(STATE_BUFFERING_PLAYING);
            else if (currentState == STATE_PAUSED) setCurrentState(STATE_BUFFERING_PAUSED);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (currentState == STATE_BUFFERING_PLAYING) setCurrentState(STATE_PLAYING);
            else if (currentState == STATE_BUFFERING_PAUSED) setCurrentState(STATE_PAUSED);
        }
        return false;
    }

    public void pause() {
        if (currentState == STATE_PREPARING) {
            playWhenPrepared = false;
            setCurrentState(STATE_PAUSED);
        } else if (currentState == STATE_PLAYING || currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setCurrentState(currentState == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    /** Plays on from a pause or the end (from the start), or opens the source again after an error. */
    public void resume() {
        if (currentState == STATE_ERROR) {
            release();
            start();
        } else if (currentState == STATE_PAUSED && !prepared) {
            playWhenPrepared = true;
            setCurrentState(STATE_PREPARING);
        } else if (currentState == STATE_PAUSED || currentState == STATE_PLAYBACK_COMPLETED) {
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setCurrentState(STATE_BUFFERING_PLAYING);
        }
    }

    /** In milliseconds; before the source is prepared the position is kept and applied then. */
    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        } else if (mediaPlayer != null) {
            pendingSeek = position;
        }
    }

    /** Stops and frees the MediaPlayer; the URL and URI stay, so start() opens them again. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        pendingSeek = -1;
        bufferPercent = 0;
        setCurrentState(STATE_IDLE);
    }

    /** Releases the player and drops both listeners. */
    public void destroy() {
        release();
        playStateListener = null;
        serviceStateListener = null;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** How much of the source is loaded, in percent (0-100). */
    public int getBufferPosition() {
        return bufferPercent;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** Sets the state and tells both listeners; subclasses may act on it too. */
    protected void setCurrentState(int state) {
        currentState = state;
        if (playStateListener != null) playStateListener.onPlayStateChanged(state);
        if (serviceStateListener != null) serviceStateListener.onPlayStateChanged(state);
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaybackCompleted() {
        return currentState == STATE_PLAYBACK_COMPLETED;
    }

    public boolean isError() {
        return currentState == STATE_ERROR;
    }
}

/*
 * Drives a compact music bar (cover, title, play-state button, time text) and a swappable detail
 * panel, displayView, for a player view set from outside with setPlayerView. setPlayerView has to
 * come before setMusicInfo, because setMusicInfo uses playerView early and its catch block would
 * otherwise end it quietly. setMusicInfo picks a MusicSimpleView or MusicFullView by the album
 * mode, fills both views, restores saved progress from MusicDbHelper and wires the seek, swipe and
 * item listeners. Player state changes come in through onPlayStateChanged, which updates the icons
 * and starts the progressHandler loop that polls the player every 300 ms and writes positions to
 * the database. The inflated rootView shows only after attachRootViewDelayed, and
 * onDetachedFromWindow tears down the handler, the panel and the cover bitmap.
 */
package com.ralvanix.sleep.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.widget.PlaySateView;

import java.lang.ref.SoftReference;
import java.util.List;

import unnamed.AbTestManager;
import unnamed.AbstractPlayerView;
import unnamed.ApiUrls;
import unnamed.DialogHelper;
import unnamed.EventMessage;
import unnamed.EventBusUtil;
import unnamed.EventReporter;
import unnamed.FastClickUtil;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.MusicDbHelper;
import unnamed.MusicFullView;
import unnamed.MusicSimpleView;
import unnamed.PlayerCallback;
import unnamed.PlayRecordManager;
import unnamed.SpUtil;
import unnamed.SubscribeManager;
import unnamed.TimeFormatUtil;
import unnamed.ToastUtil;

public class YLMusicView extends FrameLayout implements View.OnClickListener, PlayerCallback {

    /**
     * Passes null attrs to the two-argument constructor, so inflation and click binding run on
     * this path as well.
     */
    public YLMusicView(Context context) {
        this(context, null);
    }

    /**
     * initViews has to run before bindClicks, because bindClicks dereferences the views it looks
     * up; rootView is inflated but not added, so nothing is visible yet.
     */
    public YLMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindClicks();
    }

    /**
     * Inflated layout held apart from this FrameLayout until attachRootView adds it; it is also
     * handed to displayView.init for each newly created panel.
     */
    public View rootView;

    /**
     * Null before the first setMusicInfo and again after detach; a MusicSimpleView in SINGLE mode
     * and a MusicFullView in any other mode, replaced when the mode changes.
     */
    public AbstractPlayerView displayView;

    public FrameLayout ritualContainer;
    public View ritualBgView;
    public RelativeLayout musicParent;
    public ImageView coverView;
    public TextView titleView;
    public PlaySateView playStateView;
    public TextView timeView;

    //数据库助手
    public MusicDbHelper dbHelper;

    /**
     * Set in initPlayerView from the album's vip level; for unsubscribed users it blocks starting
     * playback, favoriting and tapping list items.
     */
    public boolean vipLocked;

    //true bottom is showing,else hide.
    public boolean bottomShown = false;

    /**
     * Formatted total length shown after the slash in timeView; rewritten by setMusicInfo, by
     * handler message 0 and by bindAlbumById.
     */
    public String durationText = "00:00";

    /**
     * Progress read back from the database by bindAlbumById; handler message 0 seeks to it once
     * and then resets it to 0, so later duration updates do not seek again.
     */
    public long savedPosition;

    /**
     * Album id whose saved progress was last applied; bindAlbumById skips the same id again, and
     * its starting value is 0.
     */
    public int currentAlbumId;

    /**
     * Compared against "SINGLE", "MULTIPLE" and "LESSON"; any value other than "SINGLE" gets the
     * full panel.
     */
    public String mode = "SINGLE";

    /**
     * 是否能够初始化状态,控制单多首播放器状态
     */
    public boolean canInit;

    /**
     * Cached result of SubscribeManager.isSubscribed(), refreshed only in setMusicInfo and
     * onSubscribed; every lock check reads this copy.
     */
    public boolean subscribed;

    /**
     * When true, applyPlayMode forces play mode 1, and the ended states 6 and 7 hide the panel.
     */
    public boolean ritualTemp;

    /**
     * Index of the current audio, assigned only by setMusicInfo from the album; state handling,
     * progress records and item taps use it to index the audio list.
     */
    public int audioIndex;

    public MyMusicPlayerView playerView;

    /**
     * Runs once from the constructor; dbHelper is created here, so every database call later
     * relies on this having run.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.music_view_normal, this, false);
        ritualBgView = rootView.findViewById(R.id.view_sleep_ritual_bg);
        ritualContainer = rootView.findViewById(R.id.fl_sleep_ritual);
        musicParent = rootView.findViewById(R.id.rl_music_parent);
        coverView = rootView.findViewById(R.id.iv_music);
        titleView = rootView.findViewById(R.id.tv_music);
        playStateView = rootView.findViewById(R.id.ppv_music);
        timeView = rootView.findViewById(R.id.tv_time_progress);
        dbHelper = new MusicDbHelper(getContext());
    }

    /**
     * Binds only the three bar views; ids such as iv_back or iv_next reach onClick only through
     * displayView.bindListeners(this) in initPlayerView.
     */
    public final void bindClicks() {
        musicParent.setOnClickListener(this);
        titleView.setOnClickListener(this);
        playStateView.setOnClickListener(this);
    }

    /**
     * The bottomShown guard makes repeated calls no-ops, so the animation, the listener callback
     * and the posted event happen once per change.
     */
    public void show() {
        if (bottomShown) {
            return;
        }
        bottomShown = true;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_bottom);
        animation.setInterpolator(new AccelerateInterpolator());

        // displayView is null before the first setMusicInfo and after detach; the flag, listener
        // and event still update in that case.
        if (displayView != null && displayView.getSwipePanel() != null) {
            displayView.getSwipePanel().startAnimation(animation);
            displayView.getSwipePanel().setVisibility(VISIBLE);
        }

        if (viewListener != null) {
            viewListener.onBottomShownChanged(true);
        }

        // Only show posts this event, keyed by the hash code of MusicSimpleView's class with true;
        // hide posts nothing.
        EventBusUtil.post(new EventMessage<>(MusicSimpleView.class.hashCode(), true));

        // The context goes in wrapped in a SoftReference rather than as a strong reference.
        ImageLoader.clearMemoryDelayed(new SoftReference<>(getContext()));
    }

    /**
     * Mirror of show: no-op unless the panel is marked shown, then clears the flag, animates,
     * hides the panel and tells the listener.
     */
    public void hide() {
        if (!bottomShown) {
            return;
        }
        bottomShown = false;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_bottom);
        animation.setInterpolator(new AccelerateInterpolator());

        if (displayView != null && displayView.getSwipePanel() != null) {
            displayView.getSwipePanel().startAnimation(animation);
            displayView.getSwipePanel().setVisibility(GONE);
        }

        if (viewListener != null) {
            viewListener.onBottomShownChanged(false);
        }
    }

    public boolean isBottomShown() {
        return bottomShown;
    }

    /**
     * Main entry for a new album. It returns with nothing changed on null or empty audio lists or
     * an empty audio file. Otherwise it hands the album to playerView, builds or reuses the panel,
     * fills bar and panel, applies the play mode, favorite state and title check, then restores
     * saved progress 50 ms later and starts play timing. initPlayerView has to precede every
     * displayView call, because it may create the panel. Any exception stops the remaining steps
     * silently.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMusicInfo(final AlbumBean albumBean) {
        try {
            if (albumBean == null || albumBean.getAudios() == null || albumBean.getAudios().size() <= 0) {
                return;
            }
            subscribed = SubscribeManager.isSubscribed();

            mode = albumBean.getMode();
            audioIndex = albumBean.getAudioIndex();
            List<AudioBean> audios = albumBean.getAudios();
            if (audios == null || audios.size() <= 0)
                return;
            // An audioIndex outside the list throws here; the outer catch ends the call before
            // anything is displayed.
            AudioBean audio = audios.get(audioIndex);

            if (audio == null || TextUtils.isEmpty(audio.getAufile()))
                return;

            playerView.setMusicData(albumBean);

            final String coverPath = getCoverUrl(albumBean);
            ImageLoader.loadImage(getContext(), coverPath, this.coverView);

            //初始化播放器view
            initPlayerView(albumBean.getVip(), audio.getVip());

            // A stored total length is preferred; otherwise length is multiplied by 1000, so a
            // length of 185 becomes 185000 before formatting.
            if (audio.getTotalPosition() > 0L) {
                durationText = TimeFormatUtil.formatTime(audio.getTotalPosition());
            } else {
                durationText = TimeFormatUtil.formatTime(audio.getLength() * 1000L);
            }

            displayView.setCurrentTime("00:00");
            displayView.setDurationText(durationText);
            timeView.setText(String.format("%s / %s", "00:00", durationText));
            titleView.setText(String.format("%s - %s", albumBean.getItemtitle(), audio.getAutitle()));
            displayView.setSongName(albumBean.getItemtitle());
            displayView.setIntroText(albumBean.getDesc());

            displayView.getProgressBar().setProgress(0);
            // The secondary bar is seeded from length times 100, for example a length of 185 gives
            // 18500, until handler message 2 replaces it with a buffer-based value.
            displayView.getProgressBar().setSecondaryProgress((int) (audio.getLength() * 100L));
            // Only "MULTIPLE" passes true; "SINGLE" and "LESSON" pass false.
            displayView.setPlaying(mode.equals("MULTIPLE"));
            displayView.onAudiosLoaded(audios);
            displayView.setPlayingPosition(audioIndex);
            displayView.onPositionChanged(audioIndex);
            // canInit tells the panel whether initPlayerView just created it (true) or reused it
            // (false).
            displayView.onSongChanged(coverPath, canInit);

            // Called after the panel exists so that showPlayMode reaches the current panel.
            applyPlayMode();

            boolean isAlbumLiked = dbHelper.isAlbumLiked(albumBean.getItemid());

            displayView.setFavorite(isAlbumLiked);

            displayView.observeLayout();

            // The line count and ellipsis count are only known after layout, so the check waits
            // for it and removes itself on the first call, running once per setMusicInfo.
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 移除监听
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int lineCount = titleView.getLineCount();
                    // A line count of 0 means there are no lines to inspect, and lineCount - 1
                    // would be -1.
                    if (lineCount <= 0) return;

                    int ellipsisCount = titleView.getLayout().getEllipsisCount(lineCount - 1);
                    // Only a title whose last line is ellipsized gets the three tab characters
                    // appended.
                    if (ellipsisCount > 0) {
                        titleView.setText(String.format("%s\t\t\t", titleView.getText()));
                    }
                }
            });

            displayView.bindAlbum(albumBean, audioIndex, subscribed);

            // Runs after this method returns, so bindAlbumById's saved duration and position
            // overwrite the zeros written above when a record exists.
            coverView.postDelayed(() -> scheduleBindAlbum(albumBean), 50L);

            // Needs the panel set up above; it returns at once if displayView is null.
            bindPlayerListeners();

            //初始化播放时长
            PlayRecordManager.getInstance().startAlbum(albumBean.getItemid());
            // startAlbum with the album id comes before startTiming.
            PlayRecordManager.getInstance().startTiming();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the first thumbnail or null when there is none; the null is passed on to
     * ImageLoader.loadImage unchanged.
     */
    public final String getCoverUrl(AlbumBean albumBean) {
        String coverPath = null;
        if (albumBean != null && albumBean.getThumbs() != null && albumBean.getThumbs().size() >= 1) {
            coverPath = albumBean.getThumbs().get(0);
        }
        return coverPath;
    }

    /**
     * Reuses the panel when its type matches the mode and sets canInit false; otherwise it
     * releases and recycles the old one and creates the other type, leaving canInit true. For
     * example, in MULTIPLE mode with a MusicSimpleView present, that view is released and a new
     * MusicFullView is initialised, inflated and bound. Both isUnderLimit checks run against
     * variant A from AbTestManager.
     */
    public final void initPlayerView(int albumVip, int audioVip) {
        canInit = true;

        vipLocked = AbTestManager.getInstance().isUnderLimit(albumVip, AbTestManager.getInstance().getVariantA());

        if (mode.equals("SINGLE")) {
            //单曲模式
            if (displayView == null) {
                displayView = new MusicSimpleView();
            } else if (displayView instanceof MusicFullView) {
                //释放旧的并新建
                displayView.release();
                displayView.recycleImages();
                displayView = new MusicSimpleView();
            } else {
                canInit = false;
            }

            // In SINGLE mode either the album lock or the audio check sets state 4; the
            // multi-audio branch below checks only the audio. For a new panel, setPlayState runs
            // before init.
            boolean audioUnLocked = AbTestManager.getInstance().isUnderLimit(audioVip, AbTestManager.getInstance().getVariantA());
            if (vipLocked || audioUnLocked) {
                displayView.setPlayState(4);
            }
        } else {
            //多首
            if (displayView == null) {
                displayView = new MusicFullView();
            } else if (displayView instanceof MusicSimpleView) {
                //释放旧的并新建
                displayView.release();
                displayView.recycleImages();
                displayView = new MusicFullView();
            } else {
                canInit = false;
            }

            boolean audioUnLocked = AbTestManager.getInstance().isUnderLimit(audioVip, AbTestManager.getInstance().getVariantA());
            if (audioUnLocked) {
                displayView.setPlayState(4);
            }
        }

        // Only a newly created panel is initialised, inflated and given this as click listener; a
        // reused one keeps its earlier setup.
        if (canInit) {
            displayView.init(getContext(), rootView, this);
            displayView.inflateView();
            displayView.bindListeners(this);
        }
    }

    /**
     * Pending handler messages are dropped first so no refresh touches the panel being released.
     * With displayView null, the next setMusicInfo builds a new panel. releaseCoverImage also
     * removes rootView from this layout.
     */
    @Override
    public void onDetachedFromWindow() {
        progressHandler.removeCallbacksAndMessages(null);
        if (displayView != null) {
            displayView.release();
            displayView.recycleImages();
            // Released for good: the next setMusicInfo makes and sets up a new one.
            displayView = null;
        }
        releaseCoverImage();
        DialogHelper.getInstance().dismiss();
        super.onDetachedFromWindow();
    }

    /**
     * Recycles the cover bitmap, clears the ImageView and its drawable callback, then calls
     * removeAllViews, which detaches rootView; it only shows again after attachRootViewDelayed.
     */
    public final void releaseCoverImage() {
        if (coverView == null) return;

        Drawable drawable = coverView.getDrawable();
        // instanceof is false for null, so only a BitmapDrawable reaches the recycle call.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        coverView.setImageBitmap(null);
        if (drawable != null) {
            drawable.setCallback(null);
        }
        removeAllViews();
    }

    /**
     * removeAllViews runs first so rootView is never added while it is still a child; any
     * exception from addView is swallowed.
     */
    private void attachRootView() {
        try {
            removeAllViews();
            addView(rootView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts the attach to run 50 ms later on this view's message queue.
     */
    public void attachRootViewDelayed() {
        postDelayed(() -> attachRootView(), 50L);
    }

    /**
     * Uses an empty player URL as the sign that nothing is loaded: the bar and ritual background
     * are hidden and the ritual container gets 20 px right and bottom margins, or 0 px once a URL
     * is set.
     */
    public void refreshMusicBarVisibility() {
        if (TextUtils.isEmpty(playerView.getUrl())) {
            musicParent.setVisibility(GONE);
            ritualBgView.setVisibility(GONE);
            setRitualMargin(20);
        } else {
            musicParent.setVisibility(VISIBLE);
            ritualBgView.setVisibility(VISIBLE);
            setRitualMargin(0);
        }
    }

    /**
     * Main-looper handler with three messages. 0 sets duration and restores the saved position
     * once, 1 refreshes the time text, 2 refreshes the progress bars. Messages 1 and 2 re-post
     * themselves every 300 while playerView.isPlaying() is true, and onDetachedFromWindow removes all of
     * them.
     */
    public final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages can be handled before setPlayerView is called; without a player every
            // message is dropped.
            if (playerView == null) {
                return;
            }

            long currentPosition;
            switch (msg.what) {
                case 0:
                    //设置当前的播放音频时长
                    long duration = playerView.getDuration();
                    if (displayView != null && displayView.getProgressBar() != null) {
                        // The bar's max becomes the player's duration cast to int, so progress
                        // values set later are positions on the same scale.
                        displayView.getProgressBar().setMax((int) duration);
                    }
                    durationText = TimeFormatUtil.formatTime(duration);
                    if (displayView != null) {
                        displayView.setDurationText(durationText);
                    }
                    // The elapsed side is reset to "00:00" along with the new duration.
                    timeView.setText(String.format("%s / %s", "00:00", durationText));

                    // 恢复上次保存的进度
                    if (savedPosition > 0) {
                        playerView.seekTo(savedPosition);
                        savedPosition = 0;
                    }
                    // Stores the duration as this audio's total in the database; bindAlbumById
                    // later needs it to be positive to restore progress.
                    saveTotalPosition(duration);
                    break;
                case 1:
                    currentPosition = playerView.getCurrentPosition();

                    // 距结尾不足1100ms时显示为总时长
                    if (playerView.getDuration() - currentPosition < 1100) {
                        currentPosition = playerView.getDuration();
                    }

                    if (displayView != null) {
                        displayView.setCurrentTime(TimeFormatUtil.formatTime(currentPosition));
                    }
                    timeView.setText(String.format("%s / %s", TimeFormatUtil.formatTime(currentPosition), durationText));

                    if (playerView.isPlaying()) {
                        progressHandler.sendEmptyMessageDelayed(1, 300);
                    }
                    // Positions are only saved when divisible by 5, so most polls skip the
                    // database write; 12345 is saved, 12346 is not.
                    if (currentPosition % 5 == 0) {
                        saveCurrentPosition(currentPosition);
                    }
                    break;
                case 2:
                    int bufferSec;
                    if (displayView != null && displayView.getProgressBar() != null) {
                        currentPosition = playerView.getCurrentPosition();
                        displayView.getProgressBar().setProgress((int) currentPosition);
                    }
                    int bufferPercent = playerView.getBufferPosition();
                    // Percentages above 95 count as 100, so a nearly buffered track shows a full
                    // secondary bar.
                    if (bufferPercent > 95) {
                        bufferPercent = 100;
                    }
                    int totalDuration = (int) playerView.getDuration();
                    //根据缓冲百分比计算缓冲位置
                    bufferSec = (int) (totalDuration * (bufferPercent * 0.01));
                    if (displayView != null && displayView.getProgressBar() != null) {
                        displayView.getProgressBar().setSecondaryProgress(bufferSec);
                        LogUtil.logDebug("setSecondaryProgress--->" + bufferSec + "\t" + bufferPercent);
                    }

                    if (playerView.isPlaying()) {
                        progressHandler.sendEmptyMessageDelayed(2, 300);
                    }

                    currentPosition = playerView.getCurrentPosition();
                    // Records 80 percent completion when the position is divisible by 5 and at
                    // least 0.8 of the duration: 80000 of 100000 qualifies, 79995 does not. A
                    // duration of 0 or less divides by 1 instead.
                    if (currentPosition % 5.0 == 0 && currentPosition / (playerView.getDuration() <= 0 ? 1d : playerView.getDuration()) >= 0.8d) {
                        //更新音频播放完成度
                        PlayRecordManager.getInstance().updatePlayProgress(playerView.getMusicData().getItemid(), playerView.getMusicData().getAudios().get(audioIndex).getAuid(), 80);
                    }
                    break;
            }
        }
    };

    /**
     * Uses the album's own audio index, not this view's audioIndex field. Exceptions, including
     * one from an index the size check lets through, are swallowed so a polling tick never fails.
     */
    public final void saveCurrentPosition(long currentPosition) {
        try {
            if (dbHelper == null) return;
            if (playerView == null) return;
            if (playerView.getMusicData() == null) return;
            if (playerView.getMusicData().getAudios() == null) return;
            if (playerView.getMusicData().getAudios().size() <= 0) return;
            if (playerView.getMusicData().getAudios().size() < playerView.getMusicData().getAudioIndex()) return;

            int auid = playerView.getMusicData().getAudios().get(playerView.getMusicData().getAudioIndex()).getAuid();
            dbHelper.updateAudioCurrentPosition(auid, currentPosition);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same guards and index as saveCurrentPosition, writing the total length instead; called from
     * handler message 0.
     */
    public final void saveTotalPosition(long totalPosition) {
        try {
            if (dbHelper == null) return;
            if (playerView == null) return;
            if (playerView.getMusicData() == null) return;
            if (playerView.getMusicData().getAudios() == null) return;
            if (playerView.getMusicData().getAudios().size() <= 0) return;
            if (playerView.getMusicData().getAudios().size() < playerView.getMusicData().getAudioIndex()) return;

            int auid = playerView.getMusicData().getAudios().get(playerView.getMusicData().getAudioIndex()).getAuid();
            dbHelper.updateAudioTotalPosition(auid, totalPosition);
        } catch (Exception ignored) {
        }
    }

    /**
     * Every state first shows the bar and ritual background with 0 margins. Panel state 2 goes
     * with showLoading, 1 with showPlay and 3 with showPause, and 4 is set on the lock paths.
     * States not listed change only the visibility.
     */
    private void onPlayStateChanged(int playbackState) {
        try {
            musicParent.setVisibility(VISIBLE);
            ritualBgView.setVisibility(VISIBLE);
            setRitualMargin(0);
            AudioBean audioBean;
            switch (playbackState) {
                case 1:
                    if (playerView.getMusicData() != null && playerView.getMusicData().getAudios() != null && playerView.getMusicData().getAudios().size() > audioIndex) {
                        // Case 1 has no break, so after reporting the load event it falls through
                        // to the loading display of case 4.
                        EventReporter.sendAudioLoad(playerView.getMusicData().getItemid(), playerView.getMusicData().getAudios().get(audioIndex).getAuid());
                    }
                case 4:
                    playStateView.showLoading();
                    if (displayView != null)
                        displayView.setPlayState(2);
                    titleView.setSelected(false);

                    if (!mode.equals("SINGLE") && displayView != null) {
                        displayView.setItemPlaying(audioIndex, false);
                    }
                    return;
                case 2:
                    // Message 0 is queued first so the duration and bar max are set before
                    // messages 1 and 2 read them; those two then re-post themselves while playing.
                    progressHandler.sendEmptyMessage(0);
                    progressHandler.sendEmptyMessage(1);
                    progressHandler.sendEmptyMessage(2);
                    playStateView.showPlay();
                    if (displayView != null)
                        displayView.setPlayState(1);

                    titleView.setSelected(true);

                    if (!mode.equals("SINGLE") && displayView != null) {
                        displayView.setItemPlaying(audioIndex, true);
                    }

                    // 开始播放时记录播放进度
                    if (playerView.getMusicData() == null || playerView.getMusicData().getAudios() == null || playerView.getMusicData().getAudios().size() <= audioIndex) {
                        break;
                    }
                    audioBean = playerView.getMusicData().getAudios().get(audioIndex);
                    PlayRecordManager.getInstance().updatePlayProgress(playerView.getMusicData().getItemid(), audioBean.getAuid(), 0);
                    break;
                case 6:
                case 7:
                    // States 6 and 7 close the panel only while ritualTemp is true; the bar is
                    // reset to the end position either way.
                    if (ritualTemp) {
                        hide();
                    }

                    if (!mode.equals("SINGLE") && displayView != null) {
                        displayView.setItemPlaying(audioIndex, false);
                    }

                    resetProgress();
                    titleView.setSelected(false);
                    break;
                case 0:
                case 3:
                    playStateView.showPause();
                    if (displayView != null)
                        displayView.setPlayState(3);
                    titleView.setSelected(false);

                    if (!mode.equals("SINGLE") && displayView != null) {
                        displayView.setItemPlaying(audioIndex, false);
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the finished state: pause icon, elapsed time equal to the duration, progress at max
     * and no secondary progress. A null playerView throws inside the try, after setPlayState(3)
     * has already run.
     */
    public final void resetProgress() {
        playStateView.showPause();
        if (displayView != null) {
            try {
                displayView.setPlayState(3);
                displayView.setCurrentTime(TimeFormatUtil.formatTime(playerView.getDuration()));
                if (displayView.getProgressBar() != null) {
                    displayView.getProgressBar().setProgress(displayView.getProgressBar().getMax());
                    displayView.getProgressBar().setSecondaryProgress(0);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With ritualTemp set, mode 1 is forced and showPlayMode is skipped. A mode string other than
     * the three cases leaves the player's mode unchanged. onClick cycles the same codes 3, 1, 4.
     */
    public final void applyPlayMode() {
        if (ritualTemp) {
            playerView.setPlayMode(1);
        } else {
            switch (mode) {
                case "SINGLE":
                    playerView.setPlayMode(1);
                    break;
                case "LESSON":
                    playerView.setPlayMode(3);
                    break;
                case "MULTIPLE":
                    //播放器模式
                    playerView.setPlayMode((Integer) SpUtil.get("SP_MUSIC_MODE", 3));
                    break;
            }

            //加载播放模式
            if (displayView != null) {
                displayView.showPlayMode(playerView.getPlayMode());
            }
        }
    }

    @Override
    public void onSubscribed() {
        // PlayerCallback hook; it only re-reads the subscription flag, and play state is not
        // re-evaluated until the next lock check.
        subscribed = SubscribeManager.isSubscribed();
    }

    /**
     * A null argument is ignored and the previous player is kept; a non-null one gets
     * onPlayStateChanged as its state listener.
     */
    public void setPlayerView(MyMusicPlayerView playerView) {
        if (playerView == null) {
            return;
        }
        this.playerView = playerView;
        playerView.setOnPlayStateChangedListener(this::onPlayStateChanged);
    }

    /**
     * Releases the player, sets the current audio's URL and starts it unless a lock applies. For
     * unsubscribed users the audio check runs before the album lock; either one leaves the URL set
     * but unstarted with panel state 4. The size guard reads this view's audioIndex, while the URL
     * comes from the album's own index.
     */
    public void loadCurrentAudio() {
        try {
            if (playerView == null || playerView.getMusicData() == null
                    || playerView.getMusicData().getAudios() == null
                    || playerView.getMusicData().getAudios().size() <= audioIndex) return;

            String audioUrl = playerView.getMusicData().getAudios().get(playerView.getMusicData().getAudioIndex()).getAufile();
            // The fallback URL is never played; only the panel is set to state 3.
            if (TextUtils.equals(audioUrl, ApiUrls.fallbackUrl)) {
                if (displayView != null) {
                    displayView.setPlayState(3);
                }
                return;
            }

            //第一步，初始化
            playerView.release();

            //第二步，设置播放地址
            playerView.setUrl(audioUrl);

            //非订阅用户，当前音频或专辑受限时不播放
            if (!subscribed) {
                int vip = playerView.getMusicData().getAudios().get(audioIndex).getVip();
                if (AbTestManager.getInstance().isUnderLimit(vip, AbTestManager.getInstance().getVariantA())) {
                    if (displayView != null) {
                        displayView.setPlayState(4);
                    }
                    return;
                }

                if (vipLocked) {
                    if (displayView != null) {
                        displayView.setPlayState(4);
                    }
                    return;
                }
            }

            //开始准备播放
            playerView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the release and setUrl steps of loadCurrentAudio without the lock checks or start;
     * empty and fallback URLs leave the player untouched, and exceptions from the list lookup are
     * swallowed.
     */
    public void prepareUrlIfNeeded() {
        try {
            if (playerView == null || playerView.getMusicData() == null) {
                return;
            }
            String audioUrl = playerView.getMusicData().getAudios().get(playerView.getMusicData().getAudioIndex()).getAufile();
            if (TextUtils.isEmpty(audioUrl)) {
                return;
            }
            if (TextUtils.equals(audioUrl, ApiUrls.fallbackUrl)) {
                return;
            }

            //第一步，初始化
            playerView.release();

            //第二步，设置播放地址
            playerView.setUrl(audioUrl);
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only while playing or preparing; a paused, idle or errored player is left as it is.
     */
    public void pause() {
        try {
            if (playerView.isPlaying() || playerView.isPreparing()) {
                playerView.pause();
                playStateView.showPause();
                if (displayView != null) {
                    displayView.setPlayState(3);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles both the bar views and the panel controls bound through bindListeners. Bar taps open
     * the panel only once a URL is loaded. iv_mode cycles 3 to 1 to 4 to 3; any other mode stays
     * as it is but is still passed to switchPlayMode.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hide();
                break;
            case R.id.iv_next:
                seekForward();
                break;
            case R.id.rl_music_parent:
            case R.id.tv_music:
                if (TextUtils.isEmpty(playerView.getUrl())) {
                    ToastUtil.getInstance().showToast(R.string.txt_no_audio_played);
                } else {
                    show();
                }
                break;
            case R.id.iv_previous:
                seekBackward();
                break;
            case R.id.ppv_music:
            case R.id.ppv_play:
                togglePlayPause();
                break;
            case R.id.iv_mode:
                if (playerView.getPlayMode() == 3) {
                    playerView.setPlayMode(1);
                } else if (playerView.getPlayMode() == 1) {
                    playerView.setPlayMode(4);
                } else if (playerView.getPlayMode() == 4) {
                    playerView.setPlayMode(3);
                }

                if (displayView != null) {
                    displayView.switchPlayMode(playerView.getPlayMode());
                }
                break;
            case R.id.iv_fav:
                toggleFavorite();
                break;
        }
    }

    /**
     * With an audio count of 1 it calls skipTrack(false); with 2 and playing it seeks back 15000,
     * clamped at 0, so 9000 becomes 0. Any other count does nothing. The pending refresh is
     * replaced with an immediate one so the bar jumps at once.
     */
    public final void seekBackward() {
        try {
            if (playerView == null) return;

            if (displayView != null) {
                if (displayView.getAudioCount() == 1) {
                    playerView.skipTrack(false);
                } else if (displayView.getAudioCount() == 2 && playerView.isPlaying()) {
                    long currentPosition = playerView.getCurrentPosition();
                    currentPosition -= 15000L;
                    playerView.seekTo(currentPosition < 0L ? 0 : currentPosition);
                    if (progressHandler != null) {
                        progressHandler.removeMessages(2);
                        progressHandler.sendEmptyMessage(2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of seekBackward: a count of 1 calls skipTrack(true), and a count of 2 while playing
     * adds 15000 clamped to the duration, so 190000 of 200000 lands on 200000.
     */
    public final void seekForward() {
        try {
            if (playerView == null) return;

            if (displayView != null) {
                if (displayView.getAudioCount() == 1) {
                    playerView.skipTrack(true);
                } else if (displayView.getAudioCount() == 2 && playerView.isPlaying()) {
                    long currentPosition = playerView.getCurrentPosition();
                    currentPosition += 15000L;
                    playerView.seekTo(currentPosition > playerView.getDuration() ? playerView.getDuration() : currentPosition);
                    if (progressHandler != null) {
                        progressHandler.removeMessages(2);
                        progressHandler.sendEmptyMessage(2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock dialog needs the view's context to be an AppCompatActivity; any other context makes
     * the cast throw.
     */
    public final void togglePlayPause() {

        if (playerView == null) {
            return;
        }

        if (TextUtils.isEmpty(playerView.getUrl())) {
            ToastUtil.getInstance().showToast(R.string.txt_no_audio_played);
            return;
        }

        // An unsubscribed user with a locked audio or album gets the dialog and panel state 4
        // instead of any change in playback.
        if (!subscribed) {
            int vip = playerView.getMusicData().getAudios().get(audioIndex).getVip();
            if (AbTestManager.getInstance().isUnderLimit(vip, AbTestManager.getInstance().getVariantA()) || vipLocked) {
                DialogHelper.getInstance().show(((AppCompatActivity) getContext()).getSupportFragmentManager());
                if (displayView != null) {
                    displayView.setPlayState(4);
                }
                return;
            }
        }

        // Idle starts, playing or preparing pauses, and paused, buffering-paused, error or
        // completed resumes; any other state leaves playback untouched.
        if (playerView.isIdle()) {
            playerView.start();
            playStateView.showPlay();

            if (displayView != null) {
                displayView.setPlayState(1);
            }
        } else if (playerView.isPlaying() || playerView.isPreparing()) {
            playerView.pause();
            playStateView.showPause();

            if (displayView != null) {
                displayView.setPlayState(3);
            }
        } else if (playerView.isPaused() || playerView.isBufferingPaused() || playerView.isError() || playerView.isPlaybackCompleted()) {
            playerView.resume();
            playStateView.showPlay();

            if (displayView != null) {
                displayView.setPlayState(1);
            }
        }
    }

    private void scheduleBindAlbum(final AlbumBean albumBean) {
        bindAlbumById(albumBean.getItemid());
    }

    /**
     * Restores saved progress for the album's current audio from the database. It skips an album
     * already applied, a missing album, a missing total and a position at or past the total. For
     * example, a total of 300000 with a saved 120000 shows both and leaves savedPosition at 120000
     * for message 0 to seek to. currentAlbumId is set only after success.
     */
    public final void bindAlbumById(int albumId) {
        try {
            if (currentAlbumId == albumId) return;
            AlbumBean album = dbHelper.getAlbum(albumId);
            if (album == null) return;
            List<AudioBean> audios = album.getAudios();
            if (audios == null || audios.size() <= 0) return;
            AudioBean audioBean = audios.get(album.getAudioIndex());
            if (audioBean == null || audioBean.getTotalPosition() <= 0)
                return; //没有总时长的情况下，不进行恢复
            if (audioBean.getTotalPosition() <= audioBean.getCurrentPosition())
                return; //只有当总时长大于记录的时长进行显示

            durationText = TimeFormatUtil.formatTime(audioBean.getTotalPosition());
            savedPosition = audioBean.getCurrentPosition();
            String formatDuration = TimeFormatUtil.formatTime(savedPosition);
            timeView.setText(String.format("%s / %s", formatDuration, durationText));
            if (displayView != null) {
                displayView.setDurationText(durationText);
                displayView.setCurrentTime(formatDuration);
                // Unlike the other panel calls here, the progress bar is not null-checked; a null
                // bar throws before currentAlbumId is updated, so the restore can run again.
                displayView.getProgressBar().setMax((int) audioBean.getTotalPosition());
                displayView.getProgressBar().setProgress((int) savedPosition);
                if (!mode.equals("SINGLE")) {
                    displayView.setPlayingPosition(album.getAudioIndex());
                }
            }
            currentAlbumId = albumId;
        } catch (Exception ignored) {
        }
    }

    /**
     * Margins are in pixels and applied to right and bottom only; the cast expects the container's
     * parent to be a FrameLayout.
     */
    public final void setRitualMargin(int margins) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ritualContainer.getLayoutParams();
        layoutParams.rightMargin = margins;
        layoutParams.bottomMargin = margins;
        ritualContainer.setLayoutParams(layoutParams);
    }

    public void onSleepRitualClickListener(OnClickListener onClickListener) {
        if (ritualContainer != null)
            ritualContainer.setOnClickListener(onClickListener);
    }

    /**
     * Only stored; it takes effect at the next applyPlayMode or the next ended state, not
     * immediately.
     */
    public void setRitualTemp(boolean ritualTemp) {
        this.ritualTemp = ritualTemp;
    }

    /**
     * Only the album-level lock gates favoriting, unlike togglePlayPause, which also checks the
     * audio. The fast-click check comes after it, so the dialog still appears on quick taps. The
     * toggle reads the in-memory like flag and updates the panel, the database and that flag
     * together.
     */
    public final void toggleFavorite() {
        if (vipLocked && !subscribed) {
            DialogHelper.getInstance().show(((AppCompatActivity) getContext()).getSupportFragmentManager());
            return;
        }

        if (FastClickUtil.isFastClick()) return;
        if (playerView.getMusicData().getLike()) {
            if (displayView != null) {
                displayView.setFavorite(false);
            }
            dbHelper.updateAlbumLike(playerView.getMusicData().getItemid(), false);
            playerView.getMusicData().setLike(false);
        } else {
            if (displayView != null) {
                displayView.setFavorite(true);
            }
            dbHelper.updateAlbumLike(playerView.getMusicData().getItemid(), true);
            playerView.getMusicData().setLike(true);
        }
    }

    /**
     * Exceptions are swallowed; a null swipe panel throws on the first call, and the seek and item
     * listeners are then not attached.
     */
    public final void bindPlayerListeners() {
        if (displayView == null) {
            return;
        }

        try {
            displayView.getSwipePanel().setOnFullSwipeListener(this::onFullSwipe);
            displayView.getProgressBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                // Only message 2 is cancelled, so the bar stops moving under the finger while
                // message 1 keeps updating the time text.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //中断refresh更新进度条、时间的刷新
                    progressHandler.removeMessages(2);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //控制播放跳转到某个时间点
                    int currentPosition = seekBar.getProgress();

                    // The new position is applied only when playerView.isIdle() is false, but the
                    // progress refresh restarts either way.
                    if (!playerView.isIdle()) {
                        //调用跳转，同时更新当前的进度
                        playerView.seekTo(currentPosition);
                        if (displayView != null) {
                            displayView.setCurrentTime(TimeFormatUtil.formatTime(currentPosition));
                        }
                    }

                    //重新开启
                    progressHandler.sendEmptyMessage(2);
                }
            });

            displayView.setItemClickListener(this::onItemClick);
        } catch (Exception ignored) {
        }
    }

    /**
     * The reported play state is not used; the panel is hidden and its swipe state reset.
     */
    private void onFullSwipe(int playState) {
        hide();
        displayView.getSwipePanel().resetSwipe(true);
    }

    /**
     * Looks the tapped audio up through the panel and applies the same lock checks as playback,
     * handing this to the dialog call.
     */
    private void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        AudioBean audioBean = displayView != null ? displayView.getAudio(position) : null;
        if (audioBean == null) {
            return;
        }

        //判断普通用户未订阅
        boolean unLocked = AbTestManager.getInstance().isUnderLimit(audioBean.getVip(), AbTestManager.getInstance().getVariantA());
        if ((vipLocked || unLocked) && !subscribed) {
            DialogHelper.getInstance().show(((AppCompatActivity) getContext()).getSupportFragmentManager(), this);
            return;
        }

        // Tapping the current item never restarts it; it only calls resume() when playerView.isPlaying() is
        // false.
        if (audioIndex == position) {
            if (playerView != null) {
                if (!playerView.isPlaying()) {
                    playerView.resume();
                }
            }
            return;
        }
        // A different item is marked in the panel and played through playAudio; audioIndex itself
        // is only reassigned by setMusicInfo.
        if (displayView != null) {
            displayView.setPlayingPosition(position);
        }
        playerView.playAudio(position);
    }

    /**
     * Called by show and hide only when bottomShown actually changes.
     */
    public interface MusicViewListener {
        void onBottomShownChanged(boolean shown);
    }

    /**
     * May stay null; show and hide check it before calling.
     */
    public MusicViewListener viewListener;

    public void setOnMusicViewListener(MusicViewListener listener) {
        viewListener = listener;
    }
}

/*
 * A FrameLayout that drives a MyMusicPlayerView through a compact now-playing bar and a bottom
 * swipe panel. setMusicInfo fills the texts and images and builds either a single-cover layout or
 * a full track list. It also sets the player's mode, and 50 ms later loadAudio restores a saved
 * position from MusicDbHelper into pendingSeek. The player reports state changes to
 * onPlayStateChanged, which starts the handler's polling. When message 0 reads the length, the
 * handler applies pendingSeek and writes the length and position back to the database. Clicks go
 * through onClick to play or pause, skip or seek 15 s, cycle the mode, toggle the favorite or fly
 * the cover to the ritual entry. setPlayerView has to run before setMusicInfo or any click,
 * because these dereference player.
 */
package com.ralvanix.sleep.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.core.MusicAdapter;
import com.ralvanix.sleep.widget.CircleImageView;
import com.ralvanix.sleep.widget.CompatibleSateView;
import com.ralvanix.sleep.widget.MaxHeightRecyclerView;
import com.ralvanix.sleep.widget.PlaySateView;
import com.ralvanix.sleep.widget.YLExpandTextView;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbTestManager;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.FastClickUtil;
import unnamed.ImageLoader;
import unnamed.MusicDbHelper;
import unnamed.PlayerCallback;
import unnamed.PointEvaluator;
import unnamed.SpUtil;
import unnamed.SubscribeManager;
import unnamed.TimeFormatUtil;
import unnamed.ToastUtil;

/**
 * Implements View.OnClickListener for all of its own buttons and PlayerCallback, whose
 * onSubscribed does nothing here.
 */
public class YLMusicViewBak extends FrameLayout implements View.OnClickListener, PlayerCallback {
    /**
     * Main-looper handler with three message kinds. 0 reads the total length, 1 refreshes the time
     * text and 2 refreshes the seek bar. Messages 1 and 2 post themselves again every 300 ms only
     * while player.isPlaying() returns true, so both loops stop by themselves once it returns false.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

            // 当有消息发送到这个Handler时,会调用handleMessage()方法
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Sent on each entry into state 2. The seek bar max becomes the length cast to
                    // int, so bar progress and player positions share one unit, and saveProgress
                    // stores the length for the current audio.
                    case 0:
                        // 获取总时长
                        final long totalDuration = player.getDuration();
                        // 设置seekBar的最大值为总时长
                        seekBar.setMax((int) totalDuration);
                        timeText = TimeFormatUtil.formatTime(totalDuration);
                        // 设置durationView的文本为格式化后的总时长
                        durationTextView.setText(timeText);
                        // 设置进度文本
                        progressTextView.setText(String.format("%s / %s", "00:00", timeText));
                        // pendingSeek comes from loadAudio's saved position and is applied once
                        // the length is known, then cleared so a later state-2 change does not
                        // seek again; a saved position of 0 is never applied.
                        if (pendingSeek > 0) {
                            player.seekTo(pendingSeek);
                            pendingSeek = 0;
                        }
                        // 保存总时长
                        saveProgress(totalDuration);
                        break;
                    // Repeats every 300 ms while playing. savePosition writes only when the
                    // position is an exact multiple of 5, for example 12345 is written and 12346
                    // is not, so most ticks skip the database.
                    case 1:
                        // 获取当前播放位置
                        final long progress = player.getCurrentPosition();
                        // 设置currentView的文本为格式化后的当前播放位置
                        currentTextView.setText(TimeFormatUtil.formatTime(progress));
                        // 设置进度
                        progressTextView.setText(String.format("%s / %s",
                                        TimeFormatUtil.formatTime(player.getCurrentPosition()), timeText));
                        // 播放中则继续更新
                        if (player.isPlaying()) {
                            sendEmptyMessageDelayed(1, 300);
                        }
                        // 播放位置为5的倍数时保存播放位置
                        if (progress % 5 == 0) {
                            savePosition(progress);
                        }
                        break;
                    case 2:
                        //获取当前进度
                        int currentPos = (int) player.getCurrentPosition();
                        seekBar.setProgress(currentPos);
                        //获 取 缓 冲 进 度
                        int percent = player.getBufferPosition();
                        // Buffer percentages above 95 count as 100 so the secondary bar can reach
                        // the end; with a total of 200000 and percent 50 the secondary progress is
                        // 200000 * 0.5 = 100000.
                        percent = percent > 95 ? 100 : percent;
                        //获 取 总 时 长
                        int total = (int) player.getDuration();
                        //设 置 缓 冲 区 进 度
                        seekBar.setSecondaryProgress((int) (total * (percent * 0.01)));
                        if (player.isPlaying()) {
                            sendEmptyMessageDelayed(2, 300);
                        }
                        break;
                }
            }
        };
    /**
     * Registered in show() and unregistered in hide() and on detach; onReceive does nothing with
     * the broadcast.
     */
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private PlayerListener listener;
    private CompatibleSateView previousView, nextView;
    private ImageView musicIconView, thumbFullView, modeView, addRitualView, favView;
    private SeekBar seekBar;
    /**
     * Set only through setPlayerView; the click handlers, the seek bar listener and the handler
     * messages all dereference it.
     */
    private MyMusicPlayerView player;
    private PlaySateView musicPlayView, playPauseView;
    private List<AudioBean> audioList;
    /**
     * Set only in setMusicInfo from the album's audio index; onItemClick, onPlayStateChanged and
     * animateToRitual read it.
     */
    private int currentIndex;
    /**
     * The mode strings branched on are SINGLE, MULTIPLE and LESSON; SINGLE is the value before any
     * album is set.
     */
    private String playMode = "SINGLE";
    private TextView musicTextView, nameView, currentTextView, durationTextView, ritualTextView, progressTextView;
    private RelativeLayout musicContainer;
    private ShapeableImageView thumbView;
    private SwipePanel swipePanel;
    /**
     * Guards show and hide so that each one runs once per transition and the receiver is
     * registered at most once per show.
     */
    private boolean isShowing = false;
    private MaxHeightRecyclerView fullRecyclerView;
    private View fullBgView, maskView;
    /**
     * Formatted total length, reused as the right half of the progress text by handler message 1.
     */
    private String timeText = "00:00";
    private YLExpandTextView introView;
    private MusicAdapter adapter;
    private ViewGroup decorView;
    private FrameLayout ritualContainer;
    // 待恢复的播放位置
    private long pendingSeek;
    private MusicDbHelper musicRepo;
    private View musicParentView;
    /**
     * Set by setRitualTemp; forces mode 1 in updatePlayModeIcon and makes states 6 and 7 hide the
     * panel.
     */
    private boolean isRitualMode;
    private AlbumBean currentAlbum;
    /**
     * Holds the isUnderLimit result for the album's vip value, stored by setMusicInfo; together
     * with isUnlocked it gates play, skip and favorite.
     */
    private boolean isVipRequired;
    /**
     * Read once in the constructor; when true, each play, skip, favorite, row and ritual gate lets
     * the action through.
     */
    private boolean isUnlocked;
    /**
     * loadAudio skips any album id equal to this, so an album's saved position is restored once
     * until another album is loaded.
     */
    private int currentAlbumId;

    public YLMusicViewBak(Context context) {
        this(context, null);
    }

    /**
     * Any exception from inflation or listener setup is swallowed. initViews casts the context to
     * Activity as its last step, so outside an Activity that cast throws, setupListeners is
     * skipped and isUnlocked stays false.
     */
    public YLMusicViewBak(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            initViews();
            setupListeners();
            isUnlocked = SubscribeManager.isSubscribed();
        } catch (Exception ignored) {
        }
    }

    /**
     * Routes the player's state changes to onPlayStateChanged; without this call, setMusicInfo
     * fails inside its catch and clicks throw.
     */
    public void setPlayerView(MyMusicPlayerView tttPlayerView) {
        this.player = tttPlayerView;

        tttPlayerView.setOnPlayStateChangedListener(this::onPlayStateChanged);
    }

    private void onBackClick(View v) {
        hide();
    }

    /**
     * Shows the panel with the show_bottom animation and registers the volume receiver; hide()
     * undoes both, and the isShowing flag prevents a second registration.
     */
    public void show() {
        // 如果已经是显示状态，直接返回
        if (isShowing) {
            return;
        }

        // 更新状态为显示
        isShowing = true;

        // 显示底部弹出视图,并播放动画
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_bottom);
        swipePanel.startAnimation(showAnimation);
        swipePanel.setVisibility(View.VISIBLE);
        // 注册接收音量变化广播的接收器
        registerVolumeReceiver();

        // In SINGLE mode the cover is resized after the next layout pass to its measured width and
        // 40% of the screen height, 80 dp from the top; a 2000 px screen gives an 800 px tall
        // cover. The listener removes itself, so this runs once per show.
        if (playMode.equals("SINGLE")) {
            thumbView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    thumbView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int hd = (int) (DensityUtil.getScreenHeight() * 0.4);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            thumbView.getMeasuredWidth(),
                            hd);
                    params.topMargin = DensityUtil.dpToPx(80);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    thumbView.setLayoutParams(params);

                    fullBgView.setBackground(null);
                    maskView.setBackground(null);
                }
            });
        }

        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    /**
     * Mirrors show(): plays hide_bottom, hides the panel, unregisters the receiver and notifies
     * the listener with false.
     */
    public void hide() {
        // 如果已经是隐藏状态，直接返回
        if (!isShowing) {
            return;
        }

        // 更新状态为隐藏
        isShowing = false;

        // 隐藏底部弹出视图,并播放动画
        Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_bottom);
        swipePanel.startAnimation(hideAnimation);
        swipePanel.setVisibility(View.GONE);
        unregisterVolumeReceiver();
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    /**
     * Returns the first thumbnail, or null when the album or its thumbnail list is null or empty;
     * callers pass that null straight to the image loaders.
     */
    private String getThumbUrl(AlbumBean currentAlbum) {
        if (currentAlbum != null && currentAlbum.getThumbs() != null && currentAlbum.getThumbs().size() >= 1) {
            return currentAlbum.getThumbs().get(0);
        }
        return null;
    }

    /**
     * Every clickable control shares onClick, a full swipe closes the panel, and the seek bar
     * stops the message-2 loop while it is being dragged.
     */
    private void setupListeners() {
        musicContainer.setOnClickListener(this);
        musicTextView.setOnClickListener(this);
        musicPlayView.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        addRitualView.setOnClickListener(this);
        favView.setOnClickListener(this);

        swipePanel.setOnFullSwipeListener(i -> onFullSwipe(i));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始滑动时，停止更新进度
                handler.removeMessages(2);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                //获 取 滑 块 位 置
                int position = seekBar.getProgress();
                // The dragged position is applied only when player.isIdle() is false. The progress loop
                // restarts either way.
                if (!player.isIdle()) {
                    player.seekTo(position);
                    currentTextView.setText(TimeFormatUtil.formatTime(position));
                }
                //滑动结束后，重新开始更新进度
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Closes the panel first and then calls resetSwipe(true) on it; the swipe argument is not
     * used.
     */
    private void onFullSwipe(int i) {
        hide();
        swipePanel.resetSwipe(true);
    }

    /**
     * Called for non-SINGLE albums. It shows the full cover and puts the skip buttons in state 1,
     * so skipNext and skipPrevious change track. Each call builds a new MusicAdapter over the
     * shared audioList, which setMusicInfo fills right after this call and then notifies. The mode
     * button appears only for MULTIPLE.
     */
    private void showFullView() {
        thumbView.setVisibility(INVISIBLE);
        thumbFullView.setVisibility(VISIBLE);

        previousView.setState(1);
        nextView.setState(1);

        if (playMode.equals("MULTIPLE")) {
            modeView.setVisibility(VISIBLE);
        } else {
            modeView.setVisibility(GONE);
        }
        adapter = new MusicAdapter(getContext(), audioList, R.layout.item_music_full);
        fullRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fullRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((v, h, i) -> onItemClick(v, h, i));
        if (!playMode.equals("SINGLE")) {
            fullRecyclerView.scrollToPosition(currentIndex);
        }
        // The listener only removes itself on the first layout pass and does nothing else.
        introView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                introView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Tapping the current row only calls player.resume() when player.isPlaying() is false. Another row is
     * played only when the condition below holds; otherwise the dialog opens. That needs an
     * AppCompatActivity context.
     */
    private void onItemClick(View v, RecyclerView.ViewHolder h, int i) {
        AudioBean remove = adapter.getItem(i);
        if (currentIndex == i) {
            if (!player.isPlaying()) player.resume();
        } else {
            // Example: with isUnlocked false and isVipRequired false, the tapped row plays only if
            // isUnderLimit returns false for its vip value; if it returns true the subscribe
            // dialog opens.
            boolean playable = AbTestManager.getInstance().isUnderLimit(remove.getVip(), AbTestManager.getInstance().getVariantA());
            if ((!isVipRequired && !playable) || isUnlocked) {
                adapter.setPlayingPosition(i);
                player.playAudio(i);
            } else {
                DialogHelper.getInstance().show(((AppCompatActivity) getContext()).getSupportFragmentManager(), this);
            }
        }
    }

    /**
     * State 2 makes the skip buttons seek 15 s instead of changing track, because skipNext and
     * skipPrevious branch on the button state.
     */
    private void showThumbView() {
        previousView.setState(2);
        nextView.setState(2);

        thumbView.setVisibility(VISIBLE);
        thumbFullView.setVisibility(GONE);
        modeView.setVisibility(GONE);
    }

    /**
     * Inflates yl_music_view into this view and keeps its children. The panel starts GONE so that
     * only show() reveals it, and the decor view kept at the end hosts the flying cover in
     * animateToRitual.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yl_music_view, this);

        musicParentView = view.findViewById(R.id.view_sleep_ritual_bg);
        ritualContainer = view.findViewById(R.id.fl_sleep_ritual);
        ritualTextView = view.findViewById(R.id.tv_sleep_ritual);
        musicContainer = view.findViewById(R.id.rl_music_parent);
        musicIconView = view.findViewById(R.id.iv_music);
        musicTextView = view.findViewById(R.id.tv_music);
        musicPlayView = view.findViewById(R.id.ppv_music);
        progressTextView = view.findViewById(R.id.tv_time_progress);

        swipePanel = view.findViewById(R.id.swipePanel);
        thumbView = view.findViewById(R.id.iv_thumb);
        thumbFullView = view.findViewById(R.id.iv_thumb_full);
        nameView = view.findViewById(R.id.tv_song_name);
        introView = view.findViewById(R.id.tv_song_introduce);
        favView = view.findViewById(R.id.iv_fav);
        currentTextView = view.findViewById(R.id.tv_current);
        durationTextView = view.findViewById(R.id.tv_duration);
        seekBar = view.findViewById(R.id.sb_play);
        previousView = view.findViewById(R.id.iv_previous);
        nextView = view.findViewById(R.id.iv_next);
        modeView = view.findViewById(R.id.iv_mode);
        playPauseView = view.findViewById(R.id.ppv_play);

        fullBgView = view.findViewById(R.id.fl_full_bg);
        maskView = view.findViewById(R.id.ll_masking);
        fullRecyclerView = view.findViewById(R.id.recyclerview_full);
        addRitualView = view.findViewById(R.id.iv_add_ritual);

        swipePanel.setVisibility(GONE);
        musicRepo = new MusicDbHelper(getContext());
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);

        audioList = new ArrayList<>();

        decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
    }

    /**
     * 注册接收音量变化广播的接收器
     */
    private void registerVolumeReceiver() {
        // Registration errors are swallowed; a repeat registration is avoided only by the
        // isShowing guard in show().
        try {
            getContext().registerReceiver(volumeReceiver, new IntentFilter(
                    "android.media.VOLUME_CHANGED_ACTION"));
        } catch (Exception ignore) {
        }
    }

    /**
     * 设置音乐信息
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMusicInfo(AlbumBean currentAlbum) {
        // An album without audios leaves the view unchanged. The whole method runs under one
        // catch, so a failure midway keeps the fields set so far and skips the rest, including the
        // delayed playAlbum.
        try {
            if (currentAlbum == null || currentAlbum.getAudios() == null || currentAlbum.getAudios().size() <= 0)
                return;
            // 设置当前的播放列表模式
            playMode = currentAlbum.getMode();
            // 设置当前播放的音频索引
            currentIndex = currentAlbum.getAudioIndex();
            // 获取当前播放的音频
            AudioBean currentAudio = currentAlbum.getAudios().get(currentIndex);
            // The player gets the album before any UI work; an out-of-range audio index has
            // already thrown on the line above, and the catch absorbs it.
            this.player.setMusicData(currentAlbum);
            String thumbUrl = getThumbUrl(currentAlbum);
            ImageLoader.loadRoundedImage(getContext(), thumbUrl, 0.0f, false, false, false, false, musicIconView);

            // 优先使用totalPosition总时长,没有则使用length
            timeText = TimeFormatUtil.formatTime(currentAudio.getTotalPosition() <= 0 ? currentAudio.getLength() * 1000L : currentAudio.getTotalPosition());
            // 设置当前播放时间文本为0
            currentTextView.setText("00:00");
            // The shown length prefers the saved total and otherwise treats length as seconds:
            // length 180 with no saved total gives 180000 ms for formatTime.
            durationTextView.setText(timeText);
            progressTextView.setText(String.format("%s / %s", "00:00", timeText));
            musicTextView.setText(String.format("%s - %s", currentAlbum.getItemtitle(), currentAudio.getAutitle()));
            nameView.setText(currentAlbum.getItemtitle());
            introView.setText(currentAlbum.getDesc());
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);

            // audioList is the adapter's own list, so it is cleared in place. SINGLE albums leave
            // it empty, and an existing adapter is refreshed so that it shows no rows.
            audioList.clear();
            if (playMode.equals("SINGLE")) {
                fullBgView.setBackground(null);
                maskView.setBackground(null);
                ImageLoader.loadImageWithErrorPlaceholder(getContext(), thumbUrl,
                        DensityUtil.dpToPx(15.0f), thumbView);
                showThumbView();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                // Other modes show the cover as the panel background and the full cover, add the
                // mask drawable, then build the track list.
                ImageLoader.loadMusicBackground(getContext(), thumbUrl, 160, fullBgView);
                maskView.setBackgroundResource(R.drawable.shape_music_full_bg);
                ImageLoader.loadImage(getContext(), thumbUrl, thumbFullView);
                showFullView();
                // 添加整个专辑的音频列表
                audioList.addAll(currentAlbum.getAudios());
                // Notified after addAll so the adapter shows the album's tracks; the playing mark
                // follows currentIndex.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter.setPlayingPosition(currentIndex);
                }
            }
            updatePlayModeIcon();

            // The favorite icon reflects the database's like flag for this album id, not the
            // player's copy.
            if (musicRepo.isAlbumLiked(currentAlbum.getItemid())) {
                favView.setImageResource(R.drawable.ic_fav);
            } else {
                favView.setImageResource(R.drawable.ic_fav_normal);
            }

            introView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    introView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // After layout, three tab characters are appended to the bar title when its last line
            // is ellipsized.
            musicTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    musicTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineCount = musicTextView.getLineCount();
                    // A text view with no laid-out lines returns early, since getEllipsisCount
                    // needs a valid line index.
                    if (lineCount <= 0) return;
                    int eEllipsisCount = musicTextView.getLayout().getEllipsisCount(lineCount - 1);
                    if (eEllipsisCount > 0) {
                        musicTextView.setText(String.format("%s\t\t\t", musicTextView.getText()));
                    }
                }
            });
            this.currentAlbum = currentAlbum;
            // isVipRequired takes the isUnderLimit result for the album's vip value and variant A,
            // and the play, skip and favorite gates read it.
            boolean playable = AbTestManager.getInstance().isUnderLimit(currentAlbum.getVip(), AbTestManager.getInstance().getVariantA());
            this.isVipRequired = playable;
            // playAlbum runs 50 ms later, posted on musicIconView, outside this method's catch.
            musicIconView.postDelayed(() -> playAlbum(currentAlbum), 50);
        } catch (Exception ignored) {
        }
    }

    private void playAlbum(AlbumBean currentAlbum) {
        loadAudio(currentAlbum.getItemid());
    }

    /**
     * Rereads the album from the database by id. It returns unchanged when the id was restored
     * last, no row exists, the saved total is not positive or the saved position exceeds the
     * total. Otherwise it shows the saved position and sets pendingSeek for handler message 0.
     * Example: total 240000 and current 60000 give a bar with max 240000 at 60000 and pendingSeek
     * 60000.
     */
    private void loadAudio(int id) {
        if (currentAlbumId == id) {
            return;
        }
        AlbumBean currentAlbum = musicRepo.getAlbum(id);
        if (currentAlbum == null) {
            return;
        }
        AudioBean currentAudio = currentAlbum.getAudios().get(currentAlbum.getAudioIndex());
        if (currentAudio == null || currentAudio.getTotalPosition() <= 0) {
            return;
        }
        if (currentAudio.getTotalPosition() < currentAudio.getCurrentPosition()) {
            return;
        }
        // 设置播放进度
        timeText = TimeFormatUtil.formatTime(currentAudio.getTotalPosition());
        String currString = TimeFormatUtil.formatTime(currentAudio.getCurrentPosition());
        durationTextView.setText(timeText);
        progressTextView.setText(String.format("%s / %s", currString, timeText));
        currentTextView.setText(currString);
        seekBar.setMax((int) currentAudio.getTotalPosition());
        seekBar.setProgress((int) currentAudio.getCurrentPosition());
        pendingSeek = currentAudio.getCurrentPosition();
        // The adapter mark is set only when the index is below the last row; with 5 rows, index 4
        // is not marked here.
        if (!playMode.equals("SINGLE") && adapter != null && currentAlbum.getAudioIndex() < adapter.getItemCount() - 1) {
            adapter.setPlayingPosition(currentAlbum.getAudioIndex());
        }

        // Recorded only after a successful restore, so an album that returned early is tried again
        // on the next setMusicInfo.
        currentAlbumId = id;
    }

    /**
     * 设置容器的右边距和底部边距
     *
     * @param margin 边距
     */
    private void setContainerMargin(int margin) {
        // 获取容器的布局参数
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ritualContainer.getLayoutParams();
        // 设置右边距
        lp.rightMargin = margin;
        // 设置底部边距
        lp.bottomMargin = margin;
        // 应用布局参数
        ritualContainer.setLayoutParams(lp);
    }

    /**
     * Writes the position under the auid of the audio at the player's current index, which needs
     * the album that setMusicInfo gave the player.
     */
    private void savePosition(final long position) {
        if (null == musicRepo) return;
        musicRepo.updateAudioCurrentPosition(player.getMusicData().getAudios()
                .get(player.getMusicData().getAudioIndex()).getAuid(), position);
    }

    /**
     * Same lookup as savePosition, but stores the total length reported by handler message 0.
     */
    private void saveProgress(final long progress) {
        if (null == musicRepo) return;
        musicRepo.updateAudioTotalPosition(player.getMusicData().getAudios()
                .get(player.getMusicData().getAudioIndex()).getAuid(), progress);
    }

    @Override
    public void onSubscribed() {
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_add_ritual:
                // The ritual animation is posted to addRitualView's queue, so it runs after this
                // click returns.
                addRitualView.post(() -> onRitualClick(v));
                break;
            case R.id.tv_music:
            case R.id.rl_music_parent:
                // The bar and its title open the panel only when the player already has a URL;
                // otherwise a toast is shown.
                if (TextUtils.isEmpty(player.getUrl())) {
                    ToastUtil.getInstance().showToast(R.string.txt_no_audio_played);
                } else {
                    show();
                }
                break;
            case R.id.iv_previous:
                skipPrevious();
                break;
            case R.id.iv_next:
                skipNext();
                break;
            case R.id.ppv_music:
            case R.id.ppv_play:
                togglePlay();
                break;
            case R.id.iv_mode:
                // The mode button cycles 3 (list loop) to 1 (single loop) to 4 (random) and back
                // to 3, saving each choice under SP_MUSIC_MODE, which updatePlayModeIcon reads for
                // MULTIPLE albums. Any other mode value changes nothing.
                if (player.getPlayMode() == 3) {
                    modeView.setImageResource(R.drawable.ic_singleloop);
                    player.setPlayMode(1);
                    // 设置播放列表的模式为单曲循环
                    SpUtil.put("SP_MUSIC_MODE", 1);
                } else if (player.getPlayMode() == 1) {
                    modeView.setImageResource(R.drawable.ic_random);
                    player.setPlayMode(4);
                    // 设置播放列表的模式为随机播放
                    SpUtil.put("SP_MUSIC_MODE", 4);
                } else if (player.getPlayMode() == 4) {
                    modeView.setImageResource(R.drawable.ic_listloop);
                    player.setPlayMode(3);
                    // 设置播放列表的模式为列表循环
                    SpUtil.put("SP_MUSIC_MODE", 3);
                }
                break;
            case R.id.iv_fav:
                toggleFavorite();
                break;
            default:
                break;
        }
    }

    /**
     * 设置播放模式并更新相关图标
     */
    private void updatePlayModeIcon() {
        // 仪式模式下固定为单曲循环
        if (isRitualMode) {
            // 设置播放模式为单曲
            player.setPlayMode(1);
            // Returning here keeps whatever icon modeView already shows.
            return;
        }
        // A mode string other than these three keeps the player's current mode, and the icon
        // switch below then follows it.
        switch (playMode) {
            case "MULTIPLE":
                // 获取SharedPreferences中存储的播放列表模式
                // 没有则默认为列表循环
                int repeat = (int) SpUtil.get("SP_MUSIC_MODE", 3);
                // The stored value is cast to int, and 3 is used when the key is absent.
                player.setPlayMode(repeat);
                break;
            case "SINGLE":
                // 设置播放列表的模式为单曲循环
                player.setPlayMode(1);
                break;
            case "LESSON":
                // 设置播放列表的模式为列表循环
                player.setPlayMode(3);
                break;
        }
        // Modes 3, 1 and 4 get their icons; any other value leaves the previous icon.
        switch (player.getPlayMode()) {
            case 3:
                modeView.setImageResource(R.drawable.ic_listloop);
                break;
            case 1:
                modeView.setImageResource(R.drawable.ic_singleloop);
                break;
            case 4:
                modeView.setImageResource(R.drawable.ic_random);
                break;
        }
    }

    /**
     * 切换收藏状态
     */
    private void toggleFavorite() {
        // Taps are ignored while the vip flag is set without a subscription, and fast repeats are
        // dropped. The icon, the player's data and the database take the new like.
        if (isVipRequired && !isUnlocked) return;
        if (FastClickUtil.isFastClick()) return;
        // The like flag on the player's album copy decides the new value, and the database is
        // updated to match.
        if (player.getMusicData().getLike()) {
            favView.setImageResource(R.drawable.ic_fav_normal);
            player.getMusicData().setLike(false);
            musicRepo.updateAlbumLike(player.getMusicData().getItemid(), false);
        } else {
            favView.setImageResource(R.drawable.ic_fav);
            player.getMusicData().setLike(true);
            musicRepo.updateAlbumLike(player.getMusicData().getItemid(), true);
        }
    }

    /**
     * 跳转到下一首歌曲，或快进15秒。
     */
    private void skipNext() {
        if (player == null) {
            return;
        }
        int size = player.getMusicData().getAudios().size();
        int index = player.getMusicData().getAudioIndex();
        // The track checked is the current one, wrapped to 0 only on the last track: with 5
        // tracks, index 4 checks track 0 and index 2 checks track 2 itself.
        if (index + 1 >= size) {
            index = 0;
        }
        boolean playable = AbTestManager.getInstance().isUnderLimit(player.getMusicData().getAudios().get(index).getVip(), AbTestManager.getInstance().getVariantA());
        // Returns without a subscription when either the album flag or the checked track's
        // isUnderLimit result is true.
        if ((isVipRequired || playable) && !isUnlocked) return;
        // State 1, set in showFullView, changes track; state 2, set in showThumbView, seeks
        // forward only while playing.
        if (nextView.getState() == 1) {
            player.skipTrack(true);
        } else if (nextView.getState() == 2) {
            if (!player.isPlaying()) return;
            // Capped at the length: at 50000 of 60000 the target 65000 becomes 60000.
            long currentTime = player.getCurrentPosition() + 15000L;
            player.seekTo(currentTime > player.getDuration() ? player.getDuration() : currentTime);
            // Message 2 is posted again after the jump, so the progress shows the new position.
            if (handler != null) {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 跳转到上一首歌曲，或后退15秒。
     */
    private void skipPrevious() {
        if (player == null) {
            return;
        }
        int size = player.getMusicData().getAudios().size();
        int index = player.getMusicData().getAudioIndex();
        // Wraps to the last track only from index 0; with 5 tracks, index 0 checks track 4, and
        // any other index checks the current track.
        if (index - 1 < 0) {
            index = size - 1;
        }
        boolean playable = AbTestManager.getInstance().isUnderLimit(player.getMusicData().getAudios().get(index).getVip(), AbTestManager.getInstance().getVariantA());
        if ((isVipRequired || playable) && !isUnlocked) return;
        if (previousView.getState() == 1) {
            player.skipTrack(false);
        } else if (previousView.getState() == 2) {
            if (!player.isPlaying()) return;
            // Floored at zero: at 10000 the target -5000 becomes 0.
            long currentTime = player.getCurrentPosition() - 15000L;
            player.seekTo(currentTime < 0 ? 0 : currentTime);
            if (handler != null) {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 切换播放或暂停状态。
     */
    private void togglePlay() {
        // 如果播放器为空，直接返回
        if (player == null) {
            return;
        }

        // 如果当前没有播放 URL，则显示提示信息，并返回
        if (TextUtils.isEmpty(player.getUrl())) {
            ToastUtil.getInstance().showToast(R.string.txt_no_audio_played);
            return;
        }
        // Only the album flag is checked here, not the current track's own result.
        if (isVipRequired) {
            if (!isUnlocked) {
                DialogHelper.getInstance().show(((AppCompatActivity) getContext()).getSupportFragmentManager(), this);
                return;
            }
        }
        // 根据播放器状态恢复播放，并显示播放状态
        if (player.isIdle()) {
            player.start();
            musicPlayView.showPlay();
            playPauseView.showPlay();
        }
        // 否则暂停播放，并显示暂停状态
        else if (player.isPlaying() || player.isPreparing()) {
            player.pause();
            musicPlayView.showPause();
            playPauseView.showPause();
        }
        // 否则开始播放，并显示播放状态
        else if (player.isPaused() || player.isBufferingPaused() || player.isError() || player.isPlaybackCompleted()) {
            player.resume();
            musicPlayView.showPlay();
            playPauseView.showPlay();
        }
    }

    /**
     * 取消注册音量变化广播的接收器
     */
    private void unregisterVolumeReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, which
        // happens on detach while the panel is hidden; it is caught and printed.
        try {
            getContext().unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an effect only once initViews has set ritualContainer.
     */
    public void onSleepRitualClickListener(OnClickListener listener) {
        if (this.ritualContainer != null) {
            this.ritualContainer.setOnClickListener(listener);
        }
    }

    /**
     * Takes effect at the next updatePlayModeIcon call from setMusicInfo and at the next state 6
     * or 7.
     */
    public void setRitualTemp(boolean ritualTemp) {
        this.isRitualMode = ritualTemp;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending handler messages are dropped so the polling loops stop touching a detached view,
        // the volume receiver of a shown panel is unregistered, and any open dialog is dismissed.
        handler.removeCallbacksAndMessages(null);
        unregisterVolumeReceiver();
        DialogHelper.getInstance().dismiss();
        super.onDetachedFromWindow();
    }

    /**
     * Each state first reveals the bar and clears the ritual container's margins. States 0 and 3
     * show paused and 1 and 4 show loading. State 2 shows playing and sends handler messages 0, 1
     * and 2, while 6 and 7 move the progress to its end. Other values change only visibility and
     * margins.
     */
    private void onPlayStateChanged(int playbackState) {
        musicContainer.setVisibility(VISIBLE);
        musicParentView.setVisibility(VISIBLE);
        setContainerMargin(0);
        switch (playbackState) {
            case 0:
            case 3: {
                musicPlayView.showPause();
                playPauseView.showPause();
                musicTextView.setSelected(false);
                if (!playMode.equals("SINGLE") && adapter != null) {
                    adapter.setPlaying(currentIndex, false);
                }
                break;
            }
            case 1:
            case 4: {
                musicPlayView.showLoading();
                playPauseView.showLoading();
                musicTextView.setSelected(false);
                if (!playMode.equals("SINGLE") && adapter != null) {
                    adapter.setPlaying(currentIndex, false);
                }
                break;
            }
            case 2: {
                musicPlayView.showPlay();
                playPauseView.showPlay();
                // Each entry into state 2 reads and saves the length again and restarts both
                // polling loops.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                musicTextView.setSelected(true);
                if (!playMode.equals("SINGLE") && adapter != null) {
                    adapter.setPlaying(currentIndex, true);
                }
                break;
            }
            case 6:
            case 7: {
                if (isRitualMode) {
                    hide();
                }
                if (!playMode.equals("SINGLE") && adapter != null) {
                    adapter.setPlaying(currentIndex, false);
                }
                resetProgressUi();
                musicTextView.setSelected(false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Flies the cover that the current layout shows: thumbView for SINGLE albums, thumbFullView
     * otherwise.
     */
    private void onRitualClick(View v) {
        if (playMode.equals("SINGLE")) {
            animateToRitual(v, thumbView);
        } else {
            animateToRitual(v, thumbFullView);
        }
    }

    /**
     * Shows the finished state: the current time equals the length, the bar is full and the buffer
     * bar is cleared.
     */
    private void resetProgressUi() {
        musicPlayView.showPause();
        playPauseView.showPause();
        currentTextView.setText(TimeFormatUtil.formatTime(player.getDuration()));
        seekBar.setProgress(seekBar.getMax());
        seekBar.setSecondaryProgress(0);
    }

    public void setOnMusicViewListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Checks run in order: an album must be set, the current track must pass the gate, and the
     * album's ritual value must be 1 to 3. Only then is the album posted on the event bus and the
     * flight started.
     */
    private void animateToRitual(View v, View view) {
        if (currentAlbum == null) {
            ToastUtil.getInstance().showToast(R.string.txt_abnormal);
            return;
        }
        AudioBean audioBean = currentAlbum.getAudios().get(currentIndex);
        boolean playable = AbTestManager.getInstance().isUnderLimit(audioBean.getVip(), AbTestManager.getInstance().getVariantA());
        if (playable && !isUnlocked) {
            return;
        }
        // Example: ritual 0 or 4 shows the not-joinable toast and stops here.
        if (currentAlbum.getRitual() == 0 || currentAlbum.getRitual() > 3) {
            ToastUtil.getInstance().showToast(R.string.txt_not_join_ritual);
            return;
        }
        // The event id is this class's hashCode, which receivers can match on.
        EventBusUtil.post(new EventMessage<>(YLMusicViewBak.class.hashCode(), currentAlbum));
        if (decorView == null) return;
        int[] start = new int[2];
        int[] end = new int[2];
        // Window coordinates of the tapped button and the ritual container; the end point places a
        // button-sized box at the container's center.
        v.getLocationInWindow(start);
        ritualContainer.getLocationInWindow(end);

        PointF startP = new PointF();
        PointF endP = new PointF();
        PointF controlP = new PointF();

        startP.x = start[0];
        startP.y = start[1];
        // Example: a container at x 900 with width 200 and a button of width 100 gives endP.x =
        // 900 + 100 - 50 = 950.
        endP.x = end[0] + ritualContainer.getWidth() / 2f - v.getWidth() / 2f;
        endP.y = end[1] + ritualContainer.getHeight() / 2f - v.getHeight() / 2f;

        // The control point takes the end's x and the start's y and is passed to PointEvaluator.
        controlP.x = endP.x;
        controlP.y = startP.y;

        // A temporary circular copy of the cover is added to the decor view and removed when the
        // flight ends.
        CircleImageView iv = new CircleImageView(getContext());
        iv.setBorderColor(Color.WHITE);
        iv.setBorderWidth(1);
        decorView.addView(iv);
        if (view instanceof ImageView) {
            iv.setImageDrawable(((ImageView) view).getDrawable());
        }

        // 设置宽高为原来的0.6倍
        iv.getLayoutParams().width = (int) (v.getMeasuredWidth() * 0.6);
        // The copy is 60% of the tapped button, so a 100 px button gives 60 px; the layout params
        // exist because addView already ran.
        iv.getLayoutParams().height = (int) (v.getMeasuredHeight() * 0.6);

        // 从起点移动到仪式入口的动画
        ValueAnimator anim = ValueAnimator.ofObject(new PointEvaluator(controlP), startP, endP);
        anim.addUpdateListener(animation -> {
            PointF vF = (PointF) animation.getAnimatedValue();
            iv.setX(vF.x);
            iv.setY(vF.y);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (decorView != null) decorView.removeView(iv);

                // 播放动画
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(ritualTextView,
                        "scaleX", 1f, 1.2f, 1f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(ritualTextView,
                        "scaleY", 1f, 1.2f, 1f);
                animatorSet.play(animator1).with(animator2);
                animatorSet.setDuration(400);
                animatorSet.start();
            }
        });
        // The flight itself lasts 1200 ms.
        anim.setDuration(1200);
        anim.start();
    }


    /**
     * Called with true from show() and false from hide(), and only when the visibility state
     * actually changes.
     */
    public interface PlayerListener {

        void onVisibilityChanged(boolean isVisible);
    }
}

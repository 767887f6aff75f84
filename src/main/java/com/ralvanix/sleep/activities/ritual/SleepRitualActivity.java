/*
 * Plays a chain of user-selected rows, each tied to an album and a minute count, through a bound
 * music service, and moves from row to row as each row's countdown runs out. initViews builds the
 * rows, lays saved selections and any saved position over them, then starts and binds the service;
 * playback actions return early until onServiceConnected has set musicBinder. A start tap loads
 * the first selected row's tracks into audioPaths and posts handler message 0, which ticks
 * remainingTime once a second and saves progress through the repository. When the countdown
 * expires, the handler either lets the current track finish inside a fade window or calls
 * playNextTrack. Player state callbacks and the handler both set row states and the button label,
 * and the label in turn tells whether a session is running.
 */
package com.ralvanix.sleep.activities.ritual;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.ralvanix.sleep.adapter.SleepRitualAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.bean.RitualChooseModel;
import com.ralvanix.sleep.bean.RitualStateDao;
import com.ralvanix.sleep.bean.SleepRitualBean;
import com.ralvanix.sleep.core.SleepRitualMusicService;
import com.ralvanix.sleep.core.views.YLMusicView;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;
import com.xu.xxplayer.players.BasePlayerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AbTestManager;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.EventReporter;
import unnamed.HtmlUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import unnamed.ItemSelectListener;
import unnamed.LogUtil;
import unnamed.PlaybackController;
import unnamed.ResourceUtil;
import unnamed.ServiceUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SubscribeManager;

public class SleepRitualActivity extends AbsActivity  implements
        OnItemClickListener{

    public SleepRitualAdapter adapter;
    public List<SleepRitualBean> ritualList;
    public View startButton, lockView;
    public ItemSelectListener repository;
    public YLRecyclerAdapter recyclerAdapter;
    /**
     * Seconds left on the current row's countdown; setDurationMinutes fills it and each tick of
     * handler message 0 subtracts one.
     */
    public long remainingTime;
    /**
     * fadeSeconds starts at 300 and drops only while message 2 runs, so playNextTrack reads any
     * other value as a fade having run; initialTime keeps the countdown's starting value, so
     * remainingTime == initialTime means no tick has passed yet.
     */
    public long fadeSeconds, initialTime;
    public TextView scientificText, startButtonText;
    /**
     * currentIndex is the row being played; audioIndex is the position in audioPaths of the next
     * track, or -1 for an album with no tracks; audioCount is the album's track count, which stays
     * fixed while audioPaths doubles itself to repeat the album.
     */
    public int currentIndex, audioIndex, audioCount,
            selectedClassTag, lastIndex, paddingPx;
    public List<String> audioPaths;
    public List<SleepRitualBean> ritualBeans;
    /**
     * canSelect is false while a session runs and blocks row clicks and selection toggles; timing
     * and timeReported let only one close report follow each play report; timerFinished tells the
     * fade tick that a completion callback has already advanced.
     */
    public boolean canSelect, timing, timeReported, isVip, timerFinished;
    public long startTime = 0L;
    /**
     * Playback offset restored from saved state; it is applied by one seek when the resumed track
     * reaches player state 2 and is then cleared to 0.
     */
    public long savedPosition = 0;
    /**
     * 4 means a saved session was restored, so the next start resumes it instead of rebuilding the
     * queue; stopAndReset(true) sets it back to 0.
     */
    public int playMode;
    /**
     * The first saved progress record, if there is one, read later by restoreSavedState.
     */
    public RitualStateDao savedState;

    /**
     * 开启这个页面
     */

    public static void launch(Context context) {
        Intent intent=new Intent(context,SleepRitualActivity.class);
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_ritual;
    }

    @Override
    public void initData() {

    }

    /**
     * Must run before initRecyclerView, which hands repository and ritualList to the adapter; an
     * existing repository is kept, while both lists are rebuilt on each call.
     */
    public final void initData2(){
        ritualList = new ArrayList<>();
        audioPaths = new ArrayList<>();
        if (repository == null) {
            repository = new ItemSelectListener(this);
        }
        // The rows always start from the three defaults, and restoreRituals lays saved values over
        // them later.
        loadDefaultRituals();
        ritualBeans = repository.getSavedRituals();

        // Only the first saved state record is used.
        List<RitualStateDao> states = repository.getRitualStates();
        if (states != null && states.size() > 0){
            savedState = states.get(0);
        }

        playMode = 0;
    }

    @Override
    public void initViews() {
        // 8 is View.GONE, which hides the shared playback bar; onDestroy shows it again with 0,
        // View.VISIBLE.
        PlaybackController.getInstance().setBarVisibility(8);
        EventReporter.sendRitualClick();

        initData2();

        //设置标题
        setTextById(R.id.tv_title, R.string.txt_sleep_ritual);

        //设置说明文字
        setTextByString(R.id.tv_scientific, HtmlUtil.fromHtml(ResourceUtil.getString(R.string.txt_sleep_ritual_scientific)));

        //设置返回按钮
        findView(R.id.iv_back).setOnClickListener(this::onBackClicked);

        //初始化表格
        initRecyclerView();
        scientificText = (TextView) findView(R.id.tv_scientific);
        startButton = findView(R.id.btn_sleep_ritual);
        startButtonText = (TextView) findView(R.id.btn_sleep_ritual_text);
        lockView = findView(R.id.btn_sleep_ritual_lock);
        // Order matters here: restoreRituals and bindListeners need the adapter from
        // initRecyclerView, and updateLockVisibility reads isVip, which is set just before it.
        canSelect = true;
        fadeSeconds = 300;
        restoreRituals();
        // isVip is true only when test variant B equals 1; for non-subscribers, checkVipAccess
        // also requires it before playback can start.
        isVip = (AbTestManager.getInstance().getVariantB() == 1);
        updateLockVisibility();
        bindListeners();
        paddingPx = DensityUtil.dpToPx(15);

        ServiceUtils.isServiceRunning(this, SleepRitualMusicService.class.getName());
        // Starts and binds the service; musicBinder stays null until onServiceConnected runs, and
        // each playback path returns early on null.
        startMusicService();
    }

    private void onBackClicked(View view) {
        finish();
    }


    // 默认的三类睡眠仪式
    public final void loadDefaultRituals() {
        // Clearing first keeps the list at exactly three rows at positions 0 to 2, which
        // restoreRituals and handleEvent4AddRitual index directly.
        ritualList.clear();
        ritualList.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_breathing_and_relax), 0));
        ritualList.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_meditation_and_story), 1));
        ritualList.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_sound_and_music), 2));
    }

    public final void initRecyclerView() {
        YLRecyclerView recyclerView = (YLRecyclerView) findView(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new SleepRitualAdapter(this,repository);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new YLRecyclerAdapter(adapter);
        // The library adapter wraps SleepRitualAdapter, so item clicks arrive through
        // recyclerAdapter while row data and redraws go through adapter.
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerAdapter.setOnItemClickListener(this);
        adapter.setDataList(ritualList);
    }

    @Override
    public void onItemClick(View view, int pos) {
        try {
            // Rows can't be reopened while a session runs.
            if (!canSelect) return;
            int clsTag = adapter.getDataList().get(pos).getClassTag();
            SleepRitualChooseActivity.launch(this, clsTag,  adapter.getDataList().get(pos).getAudioTime(),  adapter.getDataList().get(pos).getAlbumBean().getItemid());
            // Remembered so that handleEvent4ChooseData accepts only the chooser result for this
            // row; if any lookup throws, for example on a row with no album, the chooser is not
            // opened and the exception is swallowed.
            selectedClassTag = clsTag;
        } catch (Exception ignored) {
        }
    }

    public final void bindListeners() {

        startButton.setOnClickListener(this::onPlayButtonClick);

        // Without an adapter, only the start button is wired.
        if (adapter == null) {
            return;
        }
        adapter.setOnPlayStateListener(new SleepRitualAdapter.OnRitualActionListener() {
                    @Override
                    public void onMoreClick(int pos) {
                        if (adapter == null) {
                            return;
                        }
                        if (adapter.getDataList() == null || currentIndex >= adapter.getDataList().size()) {
                            return;
                        }
                        // The state is read from the row being played, currentIndex, not from the
                        // tapped row pos.
                        int state = adapter.getDataList().get(currentIndex).getState();
                        // While idle, with that row in state 0, a tap acts as a row click and
                        // opens the chooser; otherwise the tap controls the player.
                        if (recyclerAdapter != null && canSelect && state == 0) {
                            recyclerAdapter.performItemClick(pos);
                        } else {
                            //当前播放状态
                            if (musicBinder == null || musicBinder.getPlayer() == null) {
                                return;
                            }

                            // Only the playing row's button controls the player.
                            if (pos != currentIndex) {
                                return;
                            }

                            // -1 is the state every row gets at session start, and 1 is the state
                            // set on pause or on player states 0 and 3, so both resume; 2 is the
                            // playing state, so it pauses.
                            if (state == 1 || state == -1) {
                                adapter.getDataList().get(currentIndex).setState(2);
                                musicBinder.togglePlayback();
                            } else if (state == 2) {
                                adapter.getDataList().get(currentIndex).setState(1);
                                musicBinder.pausePlayer();
                            }
                            adapter.setItemSelected(currentIndex, false);
                        }
                    }

                    @Override
                    public void onSelectClick(int pos) {
                        if (adapter == null) {
                            return;
                        }
                        if (!canSelect) {
                            return;
                        }
                        // Only the flag flips here; playback later starts from the first selected
                        // row.
                        boolean select = adapter.getDataList().get(pos).isSelected();
                        adapter.getDataList().get(pos).setSelected(!select);
                        adapter.setItemSelected(pos, true);
                    }
                });
    }

    private void onPlayButtonClick(View view) {
        try {
            // Pauses the shared player so that only this screen's audio plays.
            PlaybackController.getInstance().pause();

            if (musicBinder == null || musicBinder.getPlayer() == null) {
                return;
            }
            // The button shows the complete label once playback has reached player state 2, so a
            // tap in that state ends the session and zeroes saved progress through
            // stopAndReset(true).
            if (isCompleted()) {
                adapter.setSelectionMode(false);
                stopAndReset(true);
                return;
            }

            EventReporter.sendRitualStart();
            // When the check blocks, it has already shown the subscription dialog.
            if (checkVipAccess()) {
                return;
            }
            // The button stays locked until player state 2 unlocks it.
            startButton.setFocusable(false);
            startButton.setClickable(false);
            canSelect = false;

            // In resume mode (playMode 4), the row states, queue, indexes and remainingTime come
            // from restoreSavedState and are kept as they are.
            if (playMode != 4){
                adapter.setAllState(-1);
            }
            adapter.setSelectionMode(true);

            // Drops the player's previous source before a new one is set.
            musicBinder.getPlayer().release();

            if (playMode != 4){
                audioPaths.clear();
                // Only the first selected row is loaded here; later rows are reached one at a time
                // through nextSelectedIndex.
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    if (adapter.getDataList().get(i).isSelected()) {
                        currentIndex = i;
                        loadCurrentAudios();
                        break;
                    }
                }
            }

            // Number of selected rows; playNextTrack looks for the next selected row itself.
            lastIndex = adapter.countSelected();
            // Plays the current track and moves audioIndex past it, for example from 0 to 1 after
            // loadCurrentAudios; with no row selected, audioPaths is empty and get throws into the
            // catch below.
            musicBinder.setSourceWithCache(audioPaths.get(audioIndex++));
            if (playMode != 4){
                // setDurationMinutes turns the row's minutes into seconds; in resume mode the
                // restored remainingTime is kept instead.
                setDurationMinutes(adapter.getDataList().get(currentIndex).getAudioTime());
            }
            musicBinder.togglePlayback();
            // Starts the once-a-second countdown loop.
            playbackHandler.sendEmptyMessage(0);
            scientificText.setText(R.string.txt_sleep_ritual_scientific_1);
            scientificText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            scientificText.setPadding(paddingPx, 0, paddingPx, DensityUtil.dpToPx(27));
        } catch (Exception ignored) {
            // Nothing to play (no row selected, or an album without tracks): unlock the screen.
            startButton.setFocusable(true);
            startButton.setClickable(true);
            canSelect = true;
            adapter.setSelectionMode(false);
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            musicBinder = (SleepRitualMusicService.PlayerBinder) iBinder;
            // The state listener can be registered only once the binder is known.
            setPlayerListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            musicBinder = null;
        }
    };

    public final void setPlayerListener() {
        if (musicBinder != null && musicBinder.getPlayer() != null) {
            musicBinder.getPlayer().setOnServiceStateChangedListener(this::onPlayerStateChanged);
        }
    }

    public SleepRitualMusicService.PlayerBinder musicBinder;

    // 0: 倒计时  1: 刷新进度  2: 结束前的淡出计时  3: 停止
    public final Handler playbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (musicBinder == null) {
                return;
            }
            BasePlayerView player = musicBinder.getPlayer();
            if (player == null) {
                return;
            }
            // Runs on the main looper, so these ticks and the player callbacks change rows on the
            // same thread; each case reposts its own code to form a loop, until
            // removeCallbacksAndMessages ends it.
            switch (msg.what) {
                case 0:
                    // One decrement per one-second post; for example, a 20-minute row starts at
                    // 1200 and reaches 0 after 1200 ticks.
                    remainingTime--;
                    if (remainingTime <= 0) {
                        // Time left in the current track, compared with fadeSeconds * 1000.
                        // Example: 120000 left against 300000 starts the fade ticks so the track
                        // can finish; 0, or 300000 or more, advances at once with is true, which
                        // marks the row done.
                        long duration = player.getDuration() - player.getCurrentPosition();
                        if (duration > 0 && duration < fadeSeconds * 1000 ) {
                            playbackHandler.sendEmptyMessageDelayed(2, 1000);
                        } else {
                            playNextTrack(true);
                            // Puts back the 300 that playNextTrack reads as no fade having run.
                            fadeSeconds = 300;
                        }
                    } else {
                        playbackHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    if (adapter != null && adapter.getDataList() != null && currentIndex < adapter.getDataList().size()) {
                        // Saved on each tick so a later launch can resume: class tag, album id,
                        // row, next track index, remaining seconds, remaining track time, position
                        // and row state, which restoreSavedState reads back.
                        repository.saveRitualState(adapter.getDataList().get(currentIndex).getClassTag(), adapter.getDataList().get(currentIndex).getAlbumBean().getItemid(), currentIndex, audioIndex, remainingTime, player.getDuration() - player.getCurrentPosition(), player.getCurrentPosition(), adapter.getDataList().get(currentIndex).getState());
                    }
                    break;
                case 1:
                    // A positive duration means the track is prepared; the row's remaining track
                    // time then refreshes every 300 ms while playing, and the loop stops on pause
                    // until player state 2 posts it again.
                    if (player.getDuration() > 0) {
                        if (adapter != null && adapter.getDataList() != null && currentIndex < adapter.getDataList().size()) {
                            adapter.getDataList().get(currentIndex).setPlayDuration(player.getDuration() - player.getCurrentPosition());
                            adapter.setItemSelected(currentIndex, false);
                        } else {
                            playbackHandler.sendEmptyMessage(3);
                        }
                        if (player.isPlaying()) {
                            playbackHandler.sendEmptyMessageDelayed(1, 300);
                        }
                    } else if (!player.isPreparing()) {
                        // No duration once prepared: the track can't be played, so the next one is.
                        playNextTrack(false);
                    }
                    break;
                case 2:
                    // Both fadeSeconds * 1000 and the remaining track time fall by about 1000 per
                    // tick, so the fade usually lasts until the track ends and duration2 reaches
                    // 0.
                    fadeSeconds--;
                    long duration2 = player.getDuration() - player.getCurrentPosition();
                    if (duration2 > 0 && duration2 < fadeSeconds * 1000) {
                        playbackHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        // A completion callback that came after the timer expired has already
                        // called playNextTrack and set timerFinished, so this tick must not
                        // advance a second time.
                        if (!timerFinished){
                            playbackHandler.removeMessages(2);
                            playNextTrack(true);
                        }
                        timerFinished = false;
                        fadeSeconds = 300;
                    }
                    break;
                case 3:
                    stopAndReset(true);
                    break;
            }
        }
    };

    /**
     * is means the row's timer ran out: the row is marked done (state 0) and the next selected row
     * is loaded; false means only a track ended. With no binder or no valid current row, message 3
     * stops everything.
     */
    public final void playNextTrack(boolean is) {
        if (musicBinder == null || musicBinder.getPlayer() == null) {
            playbackHandler.sendEmptyMessage(3);
            return;
        }
        if (adapter == null || adapter.getDataList() == null || currentIndex >= adapter.getDataList().size()) {
            playbackHandler.sendEmptyMessage(3);
            return;
        }

        // 当前专辑还有未播放的音频
        if (audioPaths != null && audioCount > audioIndex) {
            if (is) {
                adapter.getDataList().get(currentIndex).setState(0);
                adapter.setItemSelected(currentIndex, true);
                // nextSelectedIndex returns the row count when no selected row follows, and that
                // ends the session.
                if (nextSelectedIndex() >= adapter.getDataList().size()) {
                    playbackHandler.sendEmptyMessage(3);
                    return;
                }
                currentIndex = nextSelectedIndex();
                loadCurrentAudios();
                // An album without tracks leaves audioIndex at -1, which stops the session.
                if (audioIndex < 0 || audioPaths.size() - 1 < audioIndex) {
                    playbackHandler.sendEmptyMessage(3);
                } else {
                    // Restarts the countdown for the new row, whose minutes are set just below.
                    playbackHandler.sendEmptyMessage(0);
                    if (musicBinder != null) {
                        musicBinder.playUrl(audioPaths.get(audioIndex++));
                    }
                    setDurationMinutes(adapter.getDataList().get(currentIndex).getAudioTime());
                }
            } else {
                if (audioIndex >= audioPaths.size()) {
                    audioPaths.addAll(audioPaths);
                }
                if (musicBinder != null) {
                    musicBinder.playUrl(audioPaths.get(audioIndex++));
                }
            }
            return;
        }
        //判断 当前索引 是否超出范围
        if (fadeSeconds != 300  && remainingTime <= 0 && nextSelectedIndex() >= adapter.getDataList().size()) {
            playbackHandler.sendEmptyMessage(3);
        } else if (fadeSeconds == 300  && remainingTime == initialTime || is) {
            LogUtil.logDebug("is----->" + is);
                adapter.getDataList().get(currentIndex).setState(0);
                adapter.setItemSelected(currentIndex, true);
                if (nextSelectedIndex() < adapter.getDataList().size()) {
                    currentIndex = nextSelectedIndex();
                    loadCurrentAudios();
                    if (audioIndex < 0 || audioPaths.size() - 1 < audioIndex) {
                        playbackHandler.sendEmptyMessage(3);
                    } else {
                        playbackHandler.sendEmptyMessage(0);
                        if (musicBinder != null) {
                            musicBinder.playUrl(audioPaths.get(audioIndex++));
                        }
                        setDurationMinutes(adapter.getDataList().get(currentIndex).getAudioTime());
                    }
                } else {
                    playbackHandler.sendEmptyMessage(3);
                }
        } else {
            //循环当前专辑音频
            if (audioIndex >= audioPaths.size()) {
                audioPaths.addAll(audioPaths);
            }
            if (musicBinder != null) {
                musicBinder.playUrl(audioPaths.get(audioIndex++));
            }
        }
    }

    /**
     * The first selected row after the current one, or the row count when there is none.
     */
    public final int nextSelectedIndex() {
        return adapter.nextSelectedIndex(currentIndex);
    }

    /**
     * isTimeout true ends a session for good: rows go to -1, the saved record is zeroed and
     * playMode goes back to 0. With false, as from onDestroy, the player stops and the saved
     * record is kept for restoreSavedState.
     */
    public final void stopAndReset(boolean isTimeout) {
        if (musicBinder != null) {
            musicBinder.stopPlayer();
        }
        if (isTimeout) {
            if (adapter != null) {
                adapter.setAllState(-1);
                if (adapter != null && adapter.getDataList() != null && currentIndex < adapter.getDataList().size()) {
                    repository.saveRitualState(adapter.getDataList().get(currentIndex).getClassTag(), adapter.getDataList().get(currentIndex).getAlbumBean().getItemid(), 0, 0, 0, 0, 0, 0);
                }
                playMode = 0;
            }
        }
        // Views are reset only while the screen is not closing; restoring the start label also
        // makes isCompleted false again.
        if (!isFinishing()) {
            scientificText.setText(R.string.txt_sleep_ritual_scientific);
            scientificText.setGravity(Gravity.BOTTOM | Gravity.START);
            scientificText.setPadding(paddingPx, 0, paddingPx, DensityUtil.dpToPx(18));
            updateLockVisibility();
            startButtonText.setText(R.string.txt_start);
        }
        // Removes pending posts of every message code, which ends any countdown, refresh or fade
        // loop.
        playbackHandler.removeCallbacksAndMessages(null);
        canSelect = true;
        // Sends the close report if a play report is still open.
        updateListenStats(false);
    }

    public final void startMusicService() {
        Intent intent = new Intent();
        intent.setClass(this, SleepRitualMusicService.class);
        // From Android O a started service must go through startForegroundService; the bind with
        // BIND_AUTO_CREATE then delivers musicBinder through serviceConnection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Maps player states to row states: 0 and 3 give 1, 1 and 4 give 3, 2 gives 2, and 6 and 7
     * advance. A row is redrawn only when its state actually changes.
     */
    private void onPlayerStateChanged(int state) {
        try {
            switch (state) {
                case 0:
                case 3:
                    if (adapter != null && adapter.getDataList() != null && currentIndex < adapter.getDataList().size()) {
                        if (adapter.getDataList().get(currentIndex).getState() != 1) {
                            adapter.getDataList().get(currentIndex).setState(1);
                            adapter.setItemSelected(currentIndex, false);
                        }
                    }
                    break;
                case 1:
                case 4:
                    if (adapter != null && adapter.getDataList() != null && currentIndex < adapter.getDataList().size()) {
                        if (adapter.getDataList().get(currentIndex).getState() != 3) {
                            adapter.getDataList().get(currentIndex).setState(3);
                            adapter.setItemSelected(currentIndex, false);
                        }
                    }
                    break;
                case 2:
                    // In resume mode, the saved position is applied once at the first state 2 and
                    // then cleared.
                    if ( playMode  == 4 && savedPosition > 0 && !musicBinder.getPlayer().isIdle()){
                        musicBinder.getPlayer().seekTo(savedPosition);
                        savedPosition = 0;
                    }
                    // Restarts the 300 ms refresh loop, which stops itself when playback pauses.
                    playbackHandler.sendEmptyMessage(1);
                    // The first state 2 of a session unlocks the button, changes it to the
                    // complete label and opens the play report; later state 2 events skip this
                    // because isCompleted is then true.
                    if (!isCompleted()) {
                        lockView.setVisibility(View.GONE);
                        startButtonText.setText(R.string.txt_COMPLETE);
                        startButton.setFocusable(true);
                        startButton.setClickable(true);
                        updateListenStats(true);
                    }
                    if (adapter != null && adapter.getDataList() != null && currentIndex < adapter.getDataList().size()) {
                        if (adapter.getDataList().get(currentIndex).getState() != 2) {
                            adapter.getDataList().get(currentIndex).setState(2);
                            adapter.setItemSelected(currentIndex, false);
                        }
                    }
                    break;
                case 6:
                case 7:
                    // With the timer expired, the pending fade tick is dropped and timerFinished
                    // stops it from advancing too; playNextTrack then moves to the next row.
                    if (remainingTime <= 0) {
                        playbackHandler.removeMessages(2);
                        timerFinished = true;
                    }
                    playNextTrack(remainingTime <= 0);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when playback is blocked. Subscribers always pass; otherwise allowed counts
     * audio entries at or below the test vip level, and it passes only when that count equals the
     * number of audio entries and the free flag is set.
     */
    public final boolean checkVipAccess() {
        if (SubscribeManager.isSubscribed()) {
            return false;
        }
        int vipLevel = AbTestManager.getInstance().getVariantA();
        int total = adapter.getDataList().size();
        int allowed = 0;
        int audios = 0;
        for (int i = 0; i < total; i++) {
            AlbumBean album = adapter.getDataList().get(i).getAlbumBean();
            audios += album.getAudios().size();
            for (int j = 0; j < album.getAudios().size(); j++) {
                // A track counts only if vipLevel covers both the track's level and its album's
                // level. For example, vipLevel 1 with album level 0 and track levels 0 and 2 gives
                // allowed 1 of 2, which blocks. Every row needs an album, since getAudios is
                // called on each one.
                if (vipLevel >= album.getAudios().get(j).getVip() && vipLevel >= album.getVip()) {
                    allowed++;
                }
            }
        }
        if (allowed == audios && isVip) {
            return false;
        }
        DialogHelper.getInstance().show(getSupportFragmentManager());
        DialogHelper.getInstance().onListen(() -> {

        });
        return true;
    }

    /**
     * true opens a listen report with a start time in seconds, and false closes it with the
     * elapsed seconds; timing and timeReported allow one close per open.
     */
    public final void updateListenStats(boolean is) {
        if (adapter == null || adapter.getDataList() == null) return;
        StringBuilder aids = new StringBuilder();
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            if (adapter.getDataList().get(i).isSelected()) {
                aids.append(adapter.getDataList().get(i).getAlbumBean().getItemid()).append(",");
            }
        }
        // Each selected row adds at least one id character and a comma, so fewer than 2 characters
        // means no row is selected and nothing is reported. For ids 12 and 7 the builder holds
        // "12,7," and "12,7" is sent.
        if (aids.length() < 2) {
            return;
        }
        if (is) {
            startTime = System.currentTimeMillis() / 1000;
            EventReporter.sendRitualPlay(aids.substring(0, aids.length() - 1));
            timeReported = false;
            timing = true;
        } else if (!timeReported && timing) {
            long duration = System.currentTimeMillis() / 1000 - startTime;
            EventReporter.sendRitualClose(aids.substring(0, aids.length() - 1), duration);
            timeReported = true;
            timing = false;
            startTime = 0L;
        }

    }

    /**
     * Rebuilds audioPaths from the current row's album and resets audioIndex to 0, or to -1 when
     * there are no tracks, which callers check before playing; audioCount records the track count.
     * musicBinder must be non-null when the album has tracks, because the first one is preloaded.
     */
    public final void loadCurrentAudios() {
        if (adapter.getDataList() == null || adapter.getDataList().size() <= currentIndex) {
            return;
        }
        AlbumBean album = adapter.getDataList().get(currentIndex).getAlbumBean();
        if (album == null) {
            return;
        }
        List<AudioBean> audios = album.getAudios();
        audioPaths.clear();
        for (int i = 0; i < audios.size(); i++) {
            audioPaths.add(audios.get(i).getAufile());
        }
        if (audioPaths.size() > 0 ){
            audioIndex = 0;
        }else {
            audioIndex = -1;
        }
        audioCount = audioPaths.size();
        if (audioIndex >= 0) {
            musicBinder.setSourceWithCache(audioPaths.get(audioIndex));
        }
    }

    /**
     * Example: 30 minutes gives 1800 seconds, and initialTime also keeps 1800 so that
     * playNextTrack can tell no tick has passed.
     */
    public final void setDurationMinutes(long minutes) {
        remainingTime = minutes * 60;
        initialTime = remainingTime;
    }

    /**
     * The button label doubles as session state: it shows the complete label from the first player
     * state 2 until stopAndReset puts back the start label.
     */
    public final boolean isCompleted() {
        return startButtonText.getText().toString().equals(ResourceUtil.getString(R.string.txt_COMPLETE));
    }

    /**
     * The lock is hidden for subscribers and whenever isVip is true.
     */
    public final void updateLockVisibility() {
        if (lockView == null) return;
        if (SubscribeManager.isSubscribed()) {
            lockView.setVisibility(View.GONE);
        } else {
            lockView.setVisibility(isVip ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sticky, so an album posted before this screen registered still arrives; only posts keyed by
     * YLMusicView's class hash are taken. getRitual values 1 to 3 map to rows 0 to 2, so 2 fills
     * row 1, and an album id that is already in that row is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEvent4AddRitual(EventMessage<AlbumBean> message) {
        if (message.getCode() != YLMusicView.class.hashCode()) {
            return;
        }
        AlbumBean album = message.getData();
        if (album != null && album.getRitual() > 0 && album.getRitual() <= 3) {
            if (adapter.getDataList().get(album.getRitual() - 1).getAlbumBean().getItemid() == album.getItemid()) {
                return;
            }
            adapter.getDataList().get(album.getRitual() - 1).setAlbumBean(album);
            adapter.setItemSelected(album.getRitual() - 1, true);
        }
        EventBusUtil.removeStickyEvent(message);
    }

    /**
     * Applies the chooser's result only to the row opened from onItemClick, found by class tag. It
     * always updates the minutes and marks the row selected, and it keeps the old album when none
     * is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent4ChooseData(EventMessage<RitualChooseModel> message) {
        if (message.getCode() != SleepRitualChooseActivity.class.hashCode()) {
            return;
        }
        RitualChooseModel chooseModel = message.getData();
        if (chooseModel == null) {
            return;
        }
        if (selectedClassTag != chooseModel.getClsTag()) {
            return;
        }
        int index = adapter.indexOfClassTag(chooseModel.getClsTag());
        if (index == -1) {
            return;
        }
        if (chooseModel.getAlbumBean() != null){
            adapter.getDataList().get(index).setAlbumBean(chooseModel.getAlbumBean());
        }
        adapter.getDataList().get(index).setAudioTime(chooseModel.getDuration());
        adapter.getDataList().get(index).setSelected(true);
        adapter.setItemSelected(index, true);
    }

    @Override
    public void onDestroy() {
        playbackHandler.removeCallbacksAndMessages(null);
        if (repository != null){
            repository.close();
        }
        PlaybackController.getInstance().setBarVisibility(0);
        // false keeps the saved progress so a later launch can resume; it still stops the player
        // and closes any open listen report, and it does not touch the repository, so it can run
        // after close.
        stopAndReset(false);
        unbindService(serviceConnection);
        DialogHelper.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * Lays saved rows over the defaults by class tag 0 to 2 at the same positions and ignores
     * other tags; saved progress is restored only when saved rows exist.
     */
    public final void restoreRituals() {
        if (ritualBeans != null && ritualBeans.size() > 0) {
            for (int i = 0; i < ritualBeans.size(); i++) {
                switch (ritualBeans.get(i).getClassTag()) {
                    case 0:
                        applyRitualBean(ritualBeans.get(i), 0);
                        break;
                    case 1:
                        applyRitualBean(ritualBeans.get(i), 1);
                        break;
                    case 2:
                        applyRitualBean(ritualBeans.get(i), 2);
                        break;
                }
            }
            restoreSavedState();
        }
    }

    /**
     * Copies six fields onto the row at position, which must be 0 to 2, and redraws that row.
     */
    public final void applyRitualBean(SleepRitualBean bean, int position) {
        if (adapter == null) {
            return;
        }
        adapter.getDataList().get(position).setState(bean.getState());
        adapter.getDataList().get(position).setSelected(bean.isSelected());
        adapter.getDataList().get(position).setAudioTime(bean.getAudioTime());
        adapter.getDataList().get(position).setSubName(bean.getSubName());
        adapter.getDataList().get(position).setEstimateTime(bean.getEstimateTime());
        adapter.getDataList().get(position).setAlbumBean(bean.getAlbumBean());

        adapter.notifyItemChanged(position);
    }

    public final void restoreSavedState(){
        if (savedState == null) {
            return;
        }
        // The saved record is used only if its class tag still has a row holding the same album
        // and seconds remained on its timer.
        if (adapter.indexOfClassTag(savedState.getClassTag()) == -1){
            return;
        }
        int pos = adapter.indexOfClassTag(savedState.getClassTag());
        SleepRitualBean bean = adapter.getDataList().get(pos);
        if (bean.getAlbumBean().getItemid() != savedState.getaId()){
            return;
        }

        long currDuration = savedState.getCurrDuration();
        if (currDuration <= 0){
            return;
        }
        long aDuration = savedState.getaDuration();

        // Kept for the single seek done at player state 2 in resume mode.
        savedPosition = savedState.getCurrPosition();

        if (adapter == null || adapter.getDataList() == null || adapter.getDataList().size() <= currentIndex) {
            return;
        }
        AlbumBean album = bean.getAlbumBean();
        if (album == null) {
            return;
        }
        // Rebuilds the queue the way loadCurrentAudios does but without preloading, since the
        // binder may not be connected yet.
        List<AudioBean> audios = album.getAudios();
        audioPaths.clear();
        for (int i = 0; i < audios.size(); i++) {
            audioPaths.add(audios.get(i).getAufile());
        }
        audioCount = audioPaths.size();

        // The restored countdown replaces the row's minutes, and onPlayButtonClick skips
        // setDurationMinutes in mode 4.
        remainingTime = currDuration ;
        currentIndex = savedState.getCurrPlayIndex();
        // The saved index is the track after the one playing, which is played again.
        audioIndex = savedState.getCurrAudioIndex() - 1;

        // A non-zero saved state puts the screen into resume mode; with state 0, the values
        // restored here are rebuilt when a session starts.
        if(savedState.getState() != 0){
            playMode = 4;
            bean.setState(4);
        }
        // Wraps an index past the album's end, which repeating the album can produce: with 5
        // tracks, 6 becomes 1.
        if (audioPaths.size() <= audioIndex){
            audioIndex = audioIndex % audioPaths.size();
        }
        bean.setPlayDuration(aDuration);

        // bean is the row object itself, so this copies its values onto themselves and in effect
        // redraws that row.
        applyRitualBean(bean,pos);

    }

}

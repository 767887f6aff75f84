/*
 * Runs a sleep-ritual screen with three fixed items (class tags 0, 1 and 2), each holding an album
 * and a minute count, and plays the selected items' tracks one item after another. initViews
 * builds the list, copies saved selections onto it, restores stored progress and creates the
 * player. The start button loads the first selected item's track URLs into mAudioUrls and starts a
 * one-second tick on mTimerHandler. Each tick counts down the item's minutes, saves progress to
 * mRitualStore and, at zero, moves to the next selected item through playNext. Player state
 * callbacks set item states and advance tracks, stopPlayback resets everything, and event-bus
 * subscribers apply albums and durations chosen elsewhere.
 */
package com.ralvanix.sleep.activities.ritual;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;
import com.danikula.videocache.HttpProxyCacheServer;
import com.ralvanix.sleep.App;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.ralvanix.sleep.adapter.SleepRitualAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.bean.RitualChooseModel;
import com.ralvanix.sleep.bean.RitualStateDao;
import com.ralvanix.sleep.bean.SleepRitualBean;
import com.ralvanix.sleep.core.views.YLMusicView;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;
import com.xu.xxplayer.players.MusicPlayerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AbTestManager;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import unnamed.HtmlUtil;
import unnamed.ItemSelectListener;
import unnamed.LogUtil;
import unnamed.PlaybackController;
import unnamed.ResourceUtil;
import unnamed.SubscribeManager;

/**
 * 睡眠仪式页
 */
public class SleepRitualActivityBak extends AbsActivity {

    /**
     * The adapter's data list is the shared model that every method reads and writes. Item states
     * set here are -1 (setAllState), 0 (item finished), 1 (paused), 2 (playing), 3 (player states
     * 1 or 4) and 4 (restored).
     */
    public SleepRitualAdapter mSleepRitualAdapter;

    /**
     * Created in createPlayer and set to null only in onDestroy; most methods return early while
     * it is null.
     */
    public MusicPlayerView mMusicPlayer;
    //第几个课程
    public int mCurrentIndex;
    //课程总数
    public int mItemCount;
    //当前播放的课程的音频索引
    public int mAudioIndex;
    //当前播放的课程的音频总数
    public int mAudioCount;
    //课程列表
    public List<SleepRitualBean> mRitualList;
    //当前播放队列地址
    public List<String> mAudioUrls;

    public View mSleepRitualBtnStart;
    public TextView mSleepRitualBtnText;
    public View mSleepRitualBtnLock;
    //课程数据存储
    public ItemSelectListener mRitualStore;

    //0未播放，4断点恢复
    public int mPlayStatus;
    //是否是vip用户
    public boolean mIsVip;
    //计时时长
    public long mTotalSeconds;
    //剩余秒数
    public long mRemainingSeconds;
    //倒计时
    public long mCountDownSeconds;
    //当前状态是否可以选择
    public boolean mSelectable;
    //是否放完当前这首再结束
    public boolean mFinishAfterCurrent;
    //提示
    public TextView mTvScientific;
    //padding
    public int mHorizontalPadding;
    //本地保存的课程
    public List<SleepRitualBean> mSavedRitualList;
    //当前的播放状态
    public RitualStateDao mRitualState;
    //正在选择的课程类型
    public int mPendingItem;
    //暂停时的播放位置
    public long mCurrPos;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_ritual;
    }

    @Override
    public void initData() {
    }

    /**
     * Creates fresh lists before initRituals fills them and creates the store before
     * initRecyclerView passes it to the adapter, so initViews must call this first.
     */
    public final void loadRitualData() {
        mRitualList = new ArrayList<>();
        mAudioUrls = new ArrayList<>();
        if (mRitualStore == null) {
            mRitualStore = new ItemSelectListener(this);
        }
        //ritual list
        initRituals();
        //saved rituals
        mSavedRitualList = mRitualStore.getSavedRituals();
        //playing state
        List<RitualStateDao> all = mRitualStore.getRitualStates();
        // Only the first stored state is used. A null or empty result leaves mRitualState null,
        // and restoreSavedState then does nothing.
        if (all != null && all.size() > 0) {
            mRitualState = all.get(0);
        }
        mPlayStatus = 0;
    }

    @Override
    public void initViews() {
        // Undone with setBarVisibility(0) in onDestroy.
        PlaybackController.getInstance().setBarVisibility(8);
        // Must run before initRecyclerView, which hands mRitualList and mRitualStore to the
        // adapter.
        loadRitualData();
        setTextById(R.id.tv_title, R.string.txt_sleep_ritual);
        setTextByString(R.id.tv_scientific, HtmlUtil.fromHtml(ResourceUtil.getString(R.string.txt_sleep_ritual_scientific)));
        findView(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        initRecyclerView();

        mTvScientific = (TextView) findView(R.id.tv_scientific);
        mSleepRitualBtnStart = findView(R.id.btn_sleep_ritual);
        mSleepRitualBtnText = (TextView) findView(R.id.btn_sleep_ritual_text);
        mSleepRitualBtnLock = findView(R.id.btn_sleep_ritual_lock);
        mSelectable = true;
        // Equal to AUDIO_TIME, so the first tail countdown window is five minutes.
        mCountDownSeconds = 5 * 60;
        restoreRituals();
        // Also read by updateLockView and showVipDialogIfNeeded, so it must be set before
        // updateLockView below.
        mIsVip = AbTestManager.getInstance().getVariantB() == 1;
        updateLockView();
        // The player must exist before setPlayerListener, which returns without registering when
        // it is null.
        createPlayer();
        initListeners();
        setPlayerListener();
        // Computed last because it is read only after start or stop.
        mHorizontalPadding = DensityUtil.dpToPx(15.0F);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Each item's list position equals its class tag (0, 1 and 2). restoreRituals and
     * handleEvent4AddRitual rely on that to index the list directly.
     */
    public final void initRituals() {
        mRitualList.clear();
        mRitualList.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_breathing_and_relax), 0));
        mRitualList.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_meditation_and_story), 1));
        mRitualList.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_sound_and_music), 2));
    }

    /**
     * Copies each saved item onto the position equal to its class tag and ignores other tags.
     * Stored progress is restored only when at least one saved item exists.
     */
    public final void restoreRituals() {
        if (mSavedRitualList != null && mSavedRitualList.size() > 0) {
            for (int i = 0; i < mSavedRitualList.size(); i++) {
                int classTag = mSavedRitualList.get(i).getClassTag();
                switch (classTag) {
                    case 0:
                        updateRitualItem(mSavedRitualList.get(i), 0);
                        break;
                    case 1:
                        updateRitualItem(mSavedRitualList.get(i), 1);
                        break;
                    case 2:
                        updateRitualItem(mSavedRitualList.get(i), 2);
                        break;
                    default:
                        break;
                }
            }

            //使用保存的状态
            restoreSavedState();
        }
    }

    /**
     * Stored progress is applied only if it belongs to the album now in that slot and has time
     * left. stopPlayback(true) saves zeros, so a stopped session is not resumed. A stored class
     * tag that no item has is never resumed.
     */
    public final void restoreSavedState() {
        // indexOfClassTag returns -1 when no item carries the tag, so the tag is checked before
        // its position is used.
        if (mRitualState != null && mSleepRitualAdapter.indexOfClassTag(mRitualState.getClassTag()) != -1) {
            int pos = mSleepRitualAdapter.indexOfClassTag(mRitualState.getClassTag());
            SleepRitualBean ritualBean = mSleepRitualAdapter.getDataList().get(pos);
            //check album data, may be the data is different with the last saved one.
            if (ritualBean.getAlbumBean().getItemid() != mRitualState.getaId()) {
                return;
            }
            long currDuration = mRitualState.getCurrDuration();
            // This is the remaining timer in seconds that MSG_TIME writes on every tick, so zero
            // means nothing is left to resume.
            if (currDuration <= 0) {
                return;
            }
            long currAudioDuration = mRitualState.getaDuration();
            mCurrPos = mRitualState.getCurrPosition();
            if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                    && mSleepRitualAdapter.getDataList().size() > mCurrentIndex) {
                AlbumBean albumBean = ritualBean.getAlbumBean();
                if (albumBean == null) return;
                List<AudioBean> audios = albumBean.getAudios();
                mAudioUrls.clear();
                for (int i = 0; i < audios.size(); i++) {
                    mAudioUrls.add(audios.get(i).getAufile());
                }

                //1.倒计时 2.当前课程索引及当前课程的音频索引
                mAudioCount = mAudioUrls.size();
                mRemainingSeconds = currDuration;
                mCurrentIndex = mRitualState.getCurrPlayIndex();
                // The saved index is the track after the one playing, which is played again.
                mAudioIndex = mRitualState.getCurrAudioIndex() - 1;
                // A saved state of 0 leaves mPlayStatus at 0. The start button then picks items
                // and sets the timer afresh.
                if (mRitualState.getState() != 0) {
                    mPlayStatus = 4;
                    ritualBean.setState(4);
                }
                //防止audio 数据错误，如索引取不到
                if (mAudioUrls.size() <= mAudioIndex) {
                    // Wraps an out-of-range index into the list; for example, with 4 tracks a
                    // saved index of 5 becomes 1.
                    mAudioIndex %= mAudioUrls.size();
                }
                // Shows the saved remaining track time on the row before playback starts.
                ritualBean.setPlayDuration(currAudioDuration);
                updateRitualItem(ritualBean, pos);
            }
        }
    }

    /**
     * Copies state, selection, minutes, sub name, estimate and album from the given bean onto the
     * existing adapter item at pos, then redraws that row. restoreSavedState passes the adapter's
     * own item, so there only the redraw has an effect.
     */
    public final void updateRitualItem(SleepRitualBean ritual, int pos) {
        if (mSleepRitualAdapter == null) return;
        mSleepRitualAdapter.getDataList().get(pos).setState(ritual.getState());
        mSleepRitualAdapter.getDataList().get(pos).setSelected(ritual.isSelected());
        mSleepRitualAdapter.getDataList().get(pos).setAudioTime(ritual.getAudioTime());
        mSleepRitualAdapter.getDataList().get(pos).setSubName(ritual.getSubName());
        mSleepRitualAdapter.getDataList().get(pos).setEstimateTime(ritual.getEstimateTime());
        mSleepRitualAdapter.getDataList().get(pos).setAlbumBean(ritual.getAlbumBean());
        mSleepRitualAdapter.notifyItemChanged(pos);
    }

    /**
     * The YLRecyclerAdapter wrapper supplies item clicks, which open the chooser. Pull-to-refresh
     * and nested scrolling are turned off for the fixed three-row list.
     */
    public final void initRecyclerView() {
        YLRecyclerView mRecyclerview = (YLRecyclerView) findView(R.id.recyclerview);
        mRecyclerview.setPullRefreshEnabled(false);
        mSleepRitualAdapter = new SleepRitualAdapter(this, mRitualStore);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        YLRecyclerAdapter ylRecyclerAdapter = new YLRecyclerAdapter(mSleepRitualAdapter);
        mRecyclerview.setAdapter(ylRecyclerAdapter);
        mRecyclerview.setNestedScrollingEnabled(false);
        ylRecyclerAdapter.setOnItemClickListener((view, position) -> {
            openRitualChooser(view, position);
        });
        mSleepRitualAdapter.setDataList(mRitualList);
    }

    public final void initListeners() {
        mSleepRitualBtnStart.setOnClickListener(v -> onPlayButtonClick(v));
        if (mSleepRitualAdapter == null) return;
        // onMoreClick toggles playback only for the row at mCurrentIndex: states 1 or -1 become 2
        // and start or resume the player, state 2 becomes 1 and pauses it, and state 0 is ignored.
        mSleepRitualAdapter.setOnPlayStateListener(new SleepRitualAdapter.OnRitualActionListener() {
            @Override
            public void onMoreClick(int position) {
                if (mSleepRitualAdapter == null) return;
                if (position != mCurrentIndex) {
                    return;
                }
                if (mMusicPlayer == null) return;
                if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                        && mCurrentIndex < mSleepRitualAdapter.getDataList().size()) {
                    int currItemState = mSleepRitualAdapter.getDataList().get(mCurrentIndex).getState();
                    switch (currItemState) {
                        case 0:
                            //不处理事件
                            return;
                        case 1:
                        case -1:
                            mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(2);
                            // An idle player has no prepared session, so it needs start; the
                            // paused, error and completed states go through resume instead.
                            if (mMusicPlayer.isIdle()) {
                                mMusicPlayer.start();
                            } else if (mMusicPlayer.isPaused() || mMusicPlayer.isBufferingPaused()
                                    || mMusicPlayer.isError() || mMusicPlayer.isPlaybackCompleted()) {
                                mMusicPlayer.resume();
                            }
                            break;
                        case 2:
                            mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(1);
                            mMusicPlayer.pause();
                            break;
                        default:
                            break;
                    }
                    mSleepRitualAdapter.setItemSelected(mCurrentIndex, false);
                }
            }

            // Toggles the tapped row's selection, ignored while a session runs.
            @Override
            public void onSelectClick(int position) {
                if (mSleepRitualAdapter == null) return;
                if (!mSelectable) {
                    return;
                }
                mSleepRitualAdapter.getDataList().get(position).setSelected(!mSleepRitualAdapter.getDataList().get(position).isSelected());
                mSleepRitualAdapter.setItemSelected(position, true);
            }
        });
    }

    /**
     * The one button both starts and stops. isCompleted reads its label, which playback switches
     * to the complete text once the player reports state 2.
     */
    private void onPlayButtonClick(View v) {
        try {
            // Pauses the app's other playback before this session starts.
            PlaybackController.getInstance().pause();
            if (mMusicPlayer == null) return;
            if (isCompleted()) {
                mSleepRitualAdapter.setSelectionMode(false);
                stopPlayback(true);
            } else {
                if (showVipDialogIfNeeded()) {
                    return;
                }
                // The button stays disabled until player state 2 re-enables it with the complete
                // label.
                mSleepRitualBtnStart.setFocusable(false);
                mSleepRitualBtnStart.setClickable(false);
                mSelectable = false;
                //恢复-不更改参数
                if (mPlayStatus != PLAY_STATUS_RESUME) {
                    // A fresh start resets every row to -1; a resume keeps the restored states.
                    mSleepRitualAdapter.setAllState(-1);
                }
                mSleepRitualAdapter.setSelectionMode(true);
                mMusicPlayer.release();

                if (mPlayStatus != PLAY_STATUS_RESUME) {
                    mAudioUrls.clear();
                    // Picks the first selected row in list order. loadCurrentAudios fills
                    // mAudioUrls and sets mAudioIndex to 0, or to -1 for an empty album.
                    for (int pos = 0; pos < mSleepRitualAdapter.getDataList().size(); pos++) {
                        if (mSleepRitualAdapter.getDataList().get(pos).isSelected()) {
                            mCurrentIndex = pos;
                            loadCurrentAudios();
                            break;
                        }
                    }
                }

                mItemCount = mSleepRitualAdapter.countSelected();
                // mAudioIndex must already be valid here, set either by loadCurrentAudios or by
                // the saved state; it then points at the track after the one playing.
                setPlayerUrl(mAudioUrls.get(mAudioIndex++));
                if (mPlayStatus != PLAY_STATUS_RESUME) {
                    // Converts the item's minutes to tick seconds; 20 minutes gives 1200 ticks.
                    setTimerSeconds(mSleepRitualAdapter.getDataList().get(mCurrentIndex).getAudioTime());
                }
                mMusicPlayer.start();
                // The first tick is sent without delay, so the countdown drops by one at once.
                mTimerHandler.sendEmptyMessage(MSG_TIME);
                // The hint text is moved to the bottom center while playing; stopPlayback restores
                // the idle text and layout.
                mTvScientific.setText(R.string.txt_sleep_ritual_scientific_1);
                mTvScientific.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                mTvScientific.setPadding(mHorizontalPadding, 0, mHorizontalPadding,
                        DensityUtil.dpToPx(27.0F));
            }
        } catch (Exception e) {
            // Nothing to play (no item selected, or an album without tracks): unlock the screen.
            mSleepRitualBtnStart.setFocusable(true);
            mSleepRitualBtnStart.setClickable(true);
            mSelectable = true;
            mSleepRitualAdapter.setSelectionMode(false);
        }
    }

    /**
     * Runs on the main looper, so all messages touch views and the adapter on the UI thread.
     * MSG_TIME ticks once per second, MSG_PLAYER refreshes the track display every 300,
     * MSG_TIME_COUNT waits out the last track, and MSG_TIME_FINISH ends the session.
     */
    public final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME:
                    mRemainingSeconds--;
                    if (mRemainingSeconds <= 0) {
                        // Remaining track time is compared with the window in seconds times 1000.
                        // For example, 90000 left against 300 * 1000 starts the wait loop, while
                        // 600000 left advances at once.
                        long diffTime = mMusicPlayer.getDuration() - mMusicPlayer.getCurrentPosition();
                        if (diffTime > 0 && diffTime < mCountDownSeconds * 1000) {
                            mTimerHandler.sendEmptyMessageDelayed(MSG_TIME_COUNT, MSG_DELAY);
                        } else {
                            playNext(true);
                            mCountDownSeconds = AUDIO_TIME;
                        }
                    } else {
                        mTimerHandler.sendEmptyMessageDelayed(MSG_TIME, MSG_DELAY); //1秒钟
                    }
                    if (mSleepRitualAdapter == null || mSleepRitualAdapter.getDataList() == null
                            || mCurrentIndex >= mSleepRitualAdapter.getDataList().size())
                        return;
                    // Saves class tag, album id, item index, next-track index, remaining seconds,
                    // remaining and elapsed track time, and item state on every tick;
                    // restoreSavedState reads these back.
                    mRitualStore.saveRitualState(mSleepRitualAdapter.getDataList()
                                    .get(mCurrentIndex).getClassTag(),
                            mSleepRitualAdapter.getDataList().get(mCurrentIndex).getAlbumBean().getItemid(),
                            mCurrentIndex, mAudioIndex, mRemainingSeconds,
                            mMusicPlayer.getDuration() - mMusicPlayer.getCurrentPosition(), mMusicPlayer.getCurrentPosition(),
                            mSleepRitualAdapter.getDataList().get(mCurrentIndex).getState());
                    break;
                case MSG_PLAYER:
                    // A non-positive duration means the track gave nothing to play, so the next
                    // track of the same item is tried.
                    if (mMusicPlayer.getDuration() > 0) {
                        if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                                && mCurrentIndex < mSleepRitualAdapter.getDataList().size()) {
                            // Stores the remaining track time on the row for display.
                            mSleepRitualAdapter.getDataList().get(mCurrentIndex)
                                    .setPlayDuration(mMusicPlayer.getDuration() - mMusicPlayer.getCurrentPosition());
                            mSleepRitualAdapter.setItemSelected(mCurrentIndex, false);
                        } else {
                            mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
                        }
                        // Reposts only while playing; each player state 2 callback restarts the
                        // loop.
                        if (mMusicPlayer.isPlaying()) {
                            mTimerHandler.sendEmptyMessageDelayed(MSG_PLAYER, 300);
                        }
                    } else {
                        playNext(false);
                    }
                    break;
                case MSG_TIME_COUNT:
                    mCountDownSeconds--;
                    // Both sides shrink by about 1000 per tick while playing. For example, 89000
                    // against 299000 after one tick keeps waiting.
                    long diffTime = mMusicPlayer.getDuration() - mMusicPlayer.getCurrentPosition();
                    if (diffTime > 0 && diffTime < mCountDownSeconds * 1000) {
                        mTimerHandler.sendEmptyMessageDelayed(MSG_TIME_COUNT, MSG_DELAY);
                    } else {
                        // Skips the advance when a track completion has already called playNext.
                        if (!mFinishAfterCurrent) {
                            mTimerHandler.removeMessages(MSG_TIME_COUNT);
                            playNext(true);
                        }
                        mFinishAfterCurrent = false;
                        mCountDownSeconds = AUDIO_TIME;
                    }
                    break;
                case MSG_TIME_FINISH:
                    stopPlayback(true);
                    break;
            }
        }
    };

    /**
     * Opens the chooser with the row's class tag, minutes and album id and remembers the tag for
     * the result. Any exception while reading the row aborts without a message.
     */
    private void openRitualChooser(View view, int position) {
        try {
            if (!mSelectable) {
                return;
            }
            int clsTag = mSleepRitualAdapter.getDataList().get(position).getClassTag();
            SleepRitualChooseActivity.launch(this, clsTag,
                    mSleepRitualAdapter.getDataList().get(position).getAudioTime(),
                    mSleepRitualAdapter.getDataList().get(position).getAlbumBean().getItemid());
            mPendingItem = clsTag;
        } catch (Exception e) {
        }
    }

    /**
     * Takes minutes and sets both the total and remaining seconds; 15 gives 900.
     */
    public final void setTimerSeconds(long minutes) {
        mTotalSeconds = mRemainingSeconds = minutes * 60;
    }

    public final void setPlayerListener() {
        if (mMusicPlayer == null) return;
        mMusicPlayer.setOnServiceStateChangedListener(state -> onPlayerStateChanged(state));
    }

    /**
     * Maps the player's numeric states onto row states. Each guard writes only when the state
     * differs, so the row is not redrawn needlessly.
     */
    private void onPlayerStateChanged(int state) {
        switch (state) {
            case 0:
            case 3:
                if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                        && mCurrentIndex < mSleepRitualAdapter.getDataList().size()
                        && mSleepRitualAdapter.getDataList().get(mCurrentIndex).getState() != 1) {
                    mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(1);
                    mSleepRitualAdapter.setItemSelected(mCurrentIndex, false);
                }
                break;
            case 1:
            case 4:
                if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                        && mCurrentIndex < mSleepRitualAdapter.getDataList().size()
                        && mSleepRitualAdapter.getDataList().get(mCurrentIndex).getState() != 3) {
                    mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(3);
                    mSleepRitualAdapter.setItemSelected(mCurrentIndex, false);
                }
                break;
            case 2:
                // During a resume the stored position is sought to once, and only on a player that
                // is not idle. Clearing mCurrPos keeps later state 2 callbacks from seeking again.
                if (mPlayStatus == PLAY_STATUS_RESUME) {
                    if (mCurrPos > 0 && !mMusicPlayer.isIdle()) {
                        mMusicPlayer.seekTo(mCurrPos);
                        mCurrPos = 0;
                    }
                }
                mTimerHandler.sendEmptyMessage(MSG_PLAYER);
                // The first state 2 after start flips the label to complete and re-enables the
                // button.
                if (!isCompleted()) {
                    mSleepRitualBtnLock.setVisibility(View.GONE);
                    mSleepRitualBtnText.setText(R.string.txt_COMPLETE);
                    mSleepRitualBtnStart.setFocusable(true);
                    mSleepRitualBtnStart.setClickable(true);
                }
                if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                        && mCurrentIndex < mSleepRitualAdapter.getDataList().size()
                        && mSleepRitualAdapter.getDataList().get(mCurrentIndex).getState() != 2) {
                    mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(2);
                    mSleepRitualAdapter.setItemSelected(mCurrentIndex, false);
                }
                break;
            case 6:
            case 7:
                // With the timer spent, the tail wait is cancelled and playNext(true) moves to the
                // next item; otherwise playNext(false) plays the item's next track.
                if (mRemainingSeconds <= 0) {
                    mTimerHandler.removeMessages(MSG_TIME_COUNT);
                    mFinishAfterCurrent = true;
                }
                playNext(mRemainingSeconds <= 0);
                break;
            default:
                break;
        }
    }

    /**
     * isNext true moves to the next selected item, and false plays the next track of the same
     * item. The outer branch tests whether tracks remain within the loaded count; for example,
     * with 3 tracks, after the third starts mAudioIndex is 3 and the second branch runs.
     */
    public final void playNext(boolean isNext) {
        if (mMusicPlayer == null) {
            mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
            return;
        }
        if (mSleepRitualAdapter == null || mSleepRitualAdapter.getDataList() == null
                || mCurrentIndex >= mSleepRitualAdapter.getDataList().size()) {
            mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
            return;
        }
        if (mAudioUrls != null && mAudioCount > mAudioIndex) {
            if (isNext) {
                mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(0);
                mSleepRitualAdapter.setItemSelected(mCurrentIndex, true);
                // nextSelectedIndex at or past the list size means no selected item follows, so
                // the session ends.
                if (mSleepRitualAdapter.nextSelectedIndex(mCurrentIndex) >= mSleepRitualAdapter.getDataList().size()) {
                    mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
                    return;
                }
                mCurrentIndex = mSleepRitualAdapter.nextSelectedIndex(mCurrentIndex);
                loadCurrentAudios();
                // loadCurrentAudios leaves -1 for an album without tracks, which ends the session.
                if (mAudioIndex < 0 || mAudioUrls.size() - 1 < mAudioIndex) {
                    mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
                    return;
                }
                // Restarts the tick for the new item; setTimerSeconds then loads that item's
                // minutes.
                mTimerHandler.sendEmptyMessage(MSG_TIME);
                playUrl(mAudioUrls.get(mAudioIndex++));
                setTimerSeconds(mSleepRitualAdapter.getDataList().get(mCurrentIndex).getAudioTime());
            } else {
                if (mAudioIndex >= mAudioUrls.size()) {
                    mAudioUrls.addAll(mAudioUrls);
                }
                playUrl(mAudioUrls.get(mAudioIndex++));
            }
        } else {
            // Finishes only when a countdown has moved mCountDownSeconds off AUDIO_TIME, the timer
            // is spent, and no selected item follows.
            if (mCountDownSeconds != AUDIO_TIME && mRemainingSeconds <= 0 && mSleepRitualAdapter.nextSelectedIndex(mCurrentIndex) >= mSleepRitualAdapter.getDataList().size()) {
                mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
            } else if (mCountDownSeconds == AUDIO_TIME && mRemainingSeconds == mTotalSeconds
                    || isNext) {
                LogUtil.logDebug("is----->" + isNext);
                mSleepRitualAdapter.getDataList().get(mCurrentIndex).setState(0);
                mSleepRitualAdapter.setItemSelected(mCurrentIndex, true);
                if (mSleepRitualAdapter.nextSelectedIndex(mCurrentIndex) >= mSleepRitualAdapter.getDataList().size()) {
                    mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
                    return;
                }
                mCurrentIndex = mSleepRitualAdapter.nextSelectedIndex(mCurrentIndex);
                loadCurrentAudios();
                if (mAudioIndex < 0 || mAudioUrls.size() - 1 < mAudioIndex) {
                    mTimerHandler.sendEmptyMessage(MSG_TIME_FINISH);
                    return;
                }
                mTimerHandler.sendEmptyMessage(MSG_TIME);
                playUrl(mAudioUrls.get(mAudioIndex++));
                setTimerSeconds(mSleepRitualAdapter.getDataList().get(mCurrentIndex).getAudioTime());
            } else {
                // Past the end, the list is appended to itself so the item loops: [a, b] with
                // index 2 becomes [a, b, a, b] and plays a.
                if (mAudioIndex >= mAudioUrls.size()) {
                    mAudioUrls.addAll(mAudioUrls);
                }
                playUrl(mAudioUrls.get(mAudioIndex++));
            }
        }
    }

    /**
     * Rebuilds mAudioUrls from the current row's album tracks, sets mAudioIndex to 0 or -1 and
     * mAudioCount, and prepares the first URL without starting. A null album leaves the previous
     * list and index in place.
     */
    public final void loadCurrentAudios() {
        //获取当前课程所在的队列里面的音频
        if (mSleepRitualAdapter.getDataList() != null &&
                mSleepRitualAdapter.getDataList().size() > mCurrentIndex) {
            AlbumBean albumBean = mSleepRitualAdapter.getDataList().get(mCurrentIndex).getAlbumBean();
            if (albumBean == null) return;
            List<AudioBean> audios = albumBean.getAudios();
            mAudioUrls.clear();
            for (int i = 0; i < audios.size(); i++) {
                mAudioUrls.add(audios.get(i).getAufile());
            }
            if (mAudioUrls.size() > 0) {
                mAudioIndex = 0;
            } else {
                mAudioIndex = -1;
            }
            mAudioCount = mAudioUrls.size();
            //prepare the audio
            if (mAudioIndex >= 0) {
                setPlayerUrl(mAudioUrls.get(mAudioIndex));
            }
        }
    }

    /**
     * Releases the player. With reset it also sets every row to -1 and stores zeros under the
     * current class tag and album id, so restoreSavedState will not resume this session.
     */
    public final void stopPlayback(boolean reset) {
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
        }
        if (reset) {
            if (mSleepRitualAdapter != null) {
                mSleepRitualAdapter.setAllState(-1);
                if (mSleepRitualAdapter != null && mSleepRitualAdapter.getDataList() != null
                        && mCurrentIndex < mSleepRitualAdapter.getDataList().size()) {
                    mRitualStore.saveRitualState(mSleepRitualAdapter.getDataList()
                                    .get(mCurrentIndex).getClassTag(),
                            mSleepRitualAdapter.getDataList().get(mCurrentIndex).getAlbumBean().getItemid(),
                            0, 0, 0L, 0L, 0L, 0);
                }
                mPlayStatus = 0;
            }
        }
        // View updates are skipped while the activity is finishing, as during onDestroy.
        if (!isFinishing()) {
            mTvScientific.setText(R.string.txt_sleep_ritual_scientific);
            mTvScientific.setGravity(Gravity.BOTTOM | Gravity.START);
            mTvScientific.setPadding(mHorizontalPadding, 0, mHorizontalPadding, DensityUtil.dpToPx(18.0F));
            updateLockView();
            mSleepRitualBtnText.setText(R.string.txt_start);
        }
        // Drops every pending tick and refresh; otherwise the loops would keep reposting.
        mTimerHandler.removeCallbacksAndMessages(null);
        mSelectable = true;
    }

    @Override
    public void onDestroy() {
        // Stops the handler first so no tick saves state through a closed store.
        mTimerHandler.removeCallbacksAndMessages(null);
        if (mRitualStore != null) {
            mRitualStore.close();
        }
        PlaybackController.getInstance().setBarVisibility(0);
        // Passing false keeps the stored progress, so a later visit can resume.
        stopPlayback(false);
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            // createPlayer overrides destroy to do nothing, so release does the real cleanup here.
            mMusicPlayer.destroy();
            mMusicPlayer = null;
        }
        DialogHelper.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * 当前是否是点击开始后的状态
     *
     * @return true 点击了开始按钮后的状态
     */
    public final boolean isCompleted() {
        // Depends on the label text, which becomes the complete string on player state 2 and
        // returns to start in stopPlayback.
        return mSleepRitualBtnText.getText().toString()
                .equals(ResourceUtil.getString(R.string.txt_COMPLETE));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEvent4AddRitual(EventMessage<AlbumBean> event) {
        // Only handles sticky events whose code equals YLMusicView's class hash. The ritual number
        // 1 to 3 maps to row ritual - 1, and an album id that is already set is ignored.
        if (event.getCode() == YLMusicView.class.hashCode()) {
            AlbumBean albumBean = event.getData();
            if (albumBean != null) {
                if (albumBean.getRitual() > 0 && albumBean.getRitual() <= 3) {
                    if (mSleepRitualAdapter.getDataList().get(albumBean.getRitual() - 1).getAlbumBean().getItemid() == albumBean.getItemid())
                        return;
                    mSleepRitualAdapter.getDataList().get(albumBean.getRitual() - 1).setAlbumBean(albumBean);
                    mSleepRitualAdapter.setItemSelected(albumBean.getRitual() - 1, true);
                }
            }
            EventBusUtil.removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent4ChooseData(EventMessage<RitualChooseModel> event) {
        // Accepts only chooser results for the row whose chooser was opened last. A null album
        // keeps the row's album, while the minutes and selection are always applied.
        if (event.getCode() != SleepRitualChooseActivity.class.hashCode()) return;
        RitualChooseModel data = event.getData();
        if (data == null) return;

        if (mPendingItem != data.getClsTag()) return;

        int pos = mSleepRitualAdapter.indexOfClassTag(data.getClsTag());
        if (pos == -1) return;

        if (data.getAlbumBean() != null) {
            mSleepRitualAdapter.getDataList().get(pos).setAlbumBean(data.getAlbumBean());
        }
        mSleepRitualAdapter.getDataList().get(pos).setAudioTime(data.getDuration());
        mSleepRitualAdapter.getDataList().get(pos).setSelected(true);
        mSleepRitualAdapter.setItemSelected(pos, true);
    }

    /**
     * The lock is hidden for subscribers and for users with mIsVip, and shown otherwise.
     */
    public final void updateLockView() {
        if (mSleepRitualBtnLock == null) return;
        if (SubscribeManager.isSubscribed()) {
            mSleepRitualBtnLock.setVisibility(View.GONE);
        } else {
            mSleepRitualBtnLock.setVisibility(mIsVip ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the VIP dialog unless the user may play all selected albums.
     *
     * @return true if the VIP dialog was shown.
     */
    public final boolean showVipDialogIfNeeded() {
        if (SubscribeManager.isSubscribed()) {
            return false;
        }
        int userVipType = AbTestManager.getInstance().getVariantA();
        int vipCount = 0;
        int mSum = mSleepRitualAdapter.getDataList().size();
        for (int i = 0; i < mSum; i++) {
            if (userVipType >= mSleepRitualAdapter.getDataList().get(i).getAlbumBean().getVip()) {
                vipCount++;
            }
        }
        if (vipCount == mSum && mIsVip) {
            return false;
        }
        DialogHelper.getInstance().show(getSupportFragmentManager());
        DialogHelper.getInstance().onListen(() -> {
        });
        return true;
    }

    /**
     * Returns without action on a missing player or empty URL. Otherwise it replaces the current
     * source and starts.
     */
    public final void playUrl(String url) {
        if (mMusicPlayer == null
                || TextUtils.isEmpty(url)) {
            return;
        }
        mMusicPlayer.release();
        setPlayerUrl(url);
        mMusicPlayer.start();
    }

    /**
     * Goes through the HttpProxyCacheServer. A fully cached track passes its proxy URL as the URI
     * and the original as the URL; an uncached one passes a null URI and the proxy URL, so the
     * download streams through the cache.
     */
    public final void setPlayerUrl(String url) {
        if (mMusicPlayer == null) return;
        HttpProxyCacheServer proxy = App.getProxyCache();
        String proxyUrl = proxy.getProxyUrl(url);
        if (proxy.isCached(url)) {
            mMusicPlayer.setUri(proxyUrl);
            mMusicPlayer.setUrl(url);
        } else {
            mMusicPlayer.setUri(null);
            mMusicPlayer.setUrl(proxyUrl);
        }
    }

    public final void createPlayer() {
        // destroy is overridden with an empty body, so destroying the player does nothing.
        mMusicPlayer = new MusicPlayerView(this, false) {
            @Override
            public void destroy() {
            }
        };
    }

    private static final int MSG_TIME = 0;
    private static final int MSG_PLAYER = 1;
    private static final int MSG_TIME_COUNT = 2;
    private static final int MSG_TIME_FINISH = 3;
    /**
     * Tick interval in milliseconds, used for MSG_TIME and MSG_TIME_COUNT.
     */
    private static final int MSG_DELAY = 1000;
    /**
     * Default tail window in seconds, also the marker playNext compares mCountDownSeconds against.
     */
    private static final long AUDIO_TIME = 5 * 60;
    /**
     * The mPlayStatus value that restoreSavedState writes for a resumable session.
     */
    private static final int PLAY_STATUS_RESUME = 4;
}

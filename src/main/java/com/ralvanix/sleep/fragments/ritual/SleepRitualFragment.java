/*
 * Runs a sleep ritual page of three items, each tied to an album and a length, and plays the
 * albums of the selected items one after another. Tapping an item opens a chooser whose result
 * returns as an event and updates that item. The start button checks the paywall, loads the track
 * list of the first selected item and starts a one-second countdown on playHandler. When an item's
 * countdown ends, playNext moves to the next selected item, first waiting out the current track if
 * it ends within the transition window. Each tick saves a progress record that initItemStates
 * reads back to resume, and player state callbacks set the item states the adapter shows.
 */
package com.ralvanix.sleep.fragments.ritual;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;
import com.danikula.videocache.HttpProxyCacheServer;
import com.ralvanix.common.base.BaseFragment;
import com.ralvanix.sleep.App;
import com.ralvanix.sleep.activities.ritual.SleepRitualChooseActivity;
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

import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.ItemSelectListener;
import unnamed.HtmlUtil;
import unnamed.LogUtil;
import unnamed.PlaybackController;
import unnamed.ResourceUtil;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AbTestManager;
import unnamed.SubscribeManager;

@Deprecated
public class SleepRitualFragment extends BaseFragment {

    private View btnSleepRitual;
    private View btnSleepRitualLock;
    private TextView btnSleepRitualText;
    private TextView tvScientific;
    /**
     * Handed to the adapter in initAdapter; later code reads items through
     * mSrAdapter.getDataList().
     */
    private List<SleepRitualBean> mListData;
    /**
     * Track URLs of the item now playing, refilled by startChant1 or initItemStates; playNext may
     * append the list to itself so an album loops.
     */
    private List<String> mListUrls;
    private ItemSelectListener recordsManager;
    private SleepRitualAdapter mSrAdapter;

    /**
     * Item settings saved by recordsManager, copied onto the matching items in initPlayData.
     */
    private List<SleepRitualBean> originalBean;
    /**
     * First saved progress record, if any; initItemStates resumes from it.
     */
    private RitualStateDao ritualStateDao;

    /**
     * 播放状态
     * 0.初始状态
     * 4.从上次的播放记录恢复
     */
    private int playStatus;
    private int padding15;
    /**
     * Seconds left in the current item's countdown; setTimes sets it and each message-0 tick
     * lowers it by one.
     */
    private long remainingTime;
    /**
     * Transition window in seconds, reset to 300; while it still equals 300, playNext treats the
     * window as unused.
     */
    private long transitionTime;
    /**
     * Full countdown in seconds from setTimes; remainingTime equal to it means no tick has passed
     * yet.
     */
    private long duration;
    /**
     * True while the page is idle; item taps and select toggles are ignored when false.
     */
    private boolean isSelect;
    /**
     * Set when the player advanced on its own after time ran out, so the transition handler skips
     * its own playNext once.
     */
    private boolean isSkipped;
    /**
     * Track count of the album as loaded; it does not grow when mListUrls is appended to itself.
     */
    private int audioLength;
    /**
     * Index in mListUrls of the next track to play, or -1 when the album has no tracks.
     */
    private int currAudio;
    /**
     * Index of the playing item in the adapter list.
     */
    private int currIndex;
    private int selectedCount;
    /**
     * Class tag of the item whose chooser was opened last; chooser results for other tags are
     * dropped.
     */
    private int pendingIndex;
    private boolean vipEnable;
    /**
     * Restored track position, sought to once after a resume and then cleared to 0.
     */
    private long playPosition;
    /**
     * Built in createPlayer with a no-op destroy(), so release() is what frees its playback.
     */
    private MusicPlayerView player;

    /**
     * Items are added in class-tag order 0, 1, 2, so each tag equals its index; updateItem and
     * handleEvent4AddRitual index the list by tag on that basis.
     */
    private void loadData() {
        mListData.clear();
        mListData.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_breathing_and_relax), 0));
        mListData.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_meditation_and_story), 1));
        mListData.add(new SleepRitualBean(ResourceUtil.getString(R.string.txt_sound_and_music), 2));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_ritual;
    }

    @Override
    public void initViews() {
        setTextById(R.id.tv_title, R.string.txt_sleep_ritual);
        setTextByString(R.id.tv_scientific, HtmlUtil.fromHtml(ResourceUtil.getString(R.string.txt_sleep_ritual_scientific)));

        findView(R.id.iv_back).setOnClickListener(this::onBackClicked);

        // The adapter must exist before initPlayData, which writes restored settings into its
        // items.
        initAdapter();

        tvScientific = (TextView) findView(R.id.tv_scientific);
        btnSleepRitual = findView(R.id.btn_sleep_ritual);
        btnSleepRitualText = (TextView) findView(R.id.btn_sleep_ritual_text);
        btnSleepRitualLock = findView(R.id.btn_sleep_ritual_lock);

        isSelect = true;
        transitionTime = 300;

        initPlayData();

        // vipEnable must be set before updatePayIcon, and later checkItem, read it.
        vipEnable = AbTestManager.getInstance().getVariantB() == 1;
        updatePayIcon();

        // The player must exist before initPlayerCallBack, which returns early when it is null.
        createPlayer();
        initListener();
        initPlayerCallBack();

        padding15 = DensityUtil.dpToPx(15F);
    }

    @Override
    public void initData() {
        mListData = new ArrayList<>();
        mListUrls = new ArrayList<>();
        // The records helper is created once here and closed in onDestroyView.
        if (recordsManager == null) recordsManager = new ItemSelectListener(activity);
        loadData();

        originalBean = recordsManager.getSavedRituals();
        List<RitualStateDao> ritualStateDaos = recordsManager.getRitualStates();
        // Only the first stored record is kept for resuming.
        if (ritualStateDaos != null && ritualStateDaos.size() > 0) ritualStateDao = ritualStateDaos.get(0);
        playStatus = 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusUtil.register(this);
        // Hides the shared playback bar while this page shows; onDestroyView shows it again.
        PlaybackController.getInstance().setBarVisibility(View.GONE);
        // The event coded by this class's hash reports the page as open; onDestroy posts false
        // with the same code.
        EventBusUtil.post(new EventMessage<>(SleepRitualFragment.class.hashCode(), true));
    }

    @Override
    public void onDestroy() {
        // destroy() is overridden to do nothing (see createPlayer), so release() does the freeing.
        if (player != null) {
            player.release();
            player.destroy();
            player = null;
        }
        EventBusUtil.post(new EventMessage<>(SleepRitualFragment.class.hashCode(), false));
        EventBusUtil.unregister(this);
        // 释放弹窗单例对象
        DialogHelper.getInstance().dismiss();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are dropped before recordsManager is closed, since each tick saves through
        // it.
        playHandler.removeCallbacksAndMessages(null);
        if (recordsManager != null) recordsManager.close();

        PlaybackController.getInstance().setBarVisibility(View.VISIBLE);

        // reset(false) leaves the saved progress record as it is, so the next visit can resume.
        reset(false);
        super.onDestroyView();
    }

    /**
     * 打开仪式选择页面
     */
    private void startRitualMode(View view, int position) {
        try {
            // While a ritual plays, item taps do nothing.
            if (!isSelect) return;
            int cls = mSrAdapter.getDataList().get(position).getClassTag();
            int pos = mSrAdapter.getDataList().get(position).getAudioTime();
            int itemId = mSrAdapter.getDataList().get(position).getAlbumBean().getItemid();
            SleepRitualChooseActivity.launch(activity, cls, pos, itemId);
            // pendingIndex remembers which item's chooser is open; an item with no album throws
            // above and the tap is ignored.
            pendingIndex = cls;
        } catch (Exception ignore) {
        }
    }

    /**
     * 点击开始按钮：完成状态时重置，否则开始播放
     */
    private void startPlayMode(View view) {
        try {
            // Playback elsewhere in the app is paused before this page starts its own.
            PlaybackController.getInstance().pause();

            if (player == null) return; // 如果播放器未初始化

            // The button shows the COMPLETE label once onServiceStateChanged handles state 2, so
            // pressing it during playback stops and resets the page.
            if (isOK()) {// 完成状态，可以允许重置按钮
                mSrAdapter.setSelectionMode(false);
                reset(true);
                return;
            }

            if (checkItem()) return; // 未解锁全部内容时弹出付费弹窗，不进入播放模式

            // The button stays locked until onServiceStateChanged handles state 2 and unlocks it.
            btnSleepRitual.setFocusable(false);
            btnSleepRitual.setClickable(false);
            isSelect = false;

            // When resuming (playStatus 4), item states, mListUrls and currAudio come from
            // initItemStates and are kept.
            if (playStatus != 4) mSrAdapter.setAllState(-1);
            mSrAdapter.setSelectionMode(true);
            player.release();
            if (playStatus != 4) {
                mListUrls.clear();
                // Playback begins at the first selected item, whose album startChant1 loads.
                for (int i = 0; i < mSrAdapter.getDataList().size(); i++) {
                    SleepRitualBean sleepRitualBean = mSrAdapter.getDataList().get(i);
                    if (sleepRitualBean.isSelected()) {
                        currIndex = i;
                        startChant1();
                        break;
                    }
                }
            }

            // currAudio then points at the track after the one playing.
            selectedCount = mSrAdapter.countSelected();
            setDataSource(mListUrls.get(currAudio++));

            // A resumed run keeps the restored remainingTime instead of the item's full length.
            if (playStatus != 4)
                setTimes(mSrAdapter.getDataList().get(currIndex).getAudioTime());
            player.start();
            // Starts the one-second countdown handled as message 0.
            playHandler.sendEmptyMessage(0);

            tvScientific.setText(R.string.txt_sleep_ritual_scientific_1);
            tvScientific.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tvScientific.setPadding(padding15, 0, padding15, DensityUtil.dpToPx(27F));
        } catch (Exception e) {
            // Nothing to play (no item selected, or an album without tracks): unlock the page.
            btnSleepRitual.setFocusable(true);
            btnSleepRitual.setClickable(true);
            isSelect = true;
            mSrAdapter.setSelectionMode(false);
        }
    }

    /**
     * 重置播放的页面
     *
     * @param isUpData 是否同时重置列表状态和播放记录
     */
    private void reset(boolean isUpData) {
        // Releasing first stops playback before the layout and states are reset.
        if (player != null) player.release();
        if (isUpData && mSrAdapter != null) {
            // 重置状态并清空播放记录
            mSrAdapter.setAllState(-1);
            // Every progress value after the album id is saved as zero, so initItemStates skips
            // the record next time for lack of positive remaining time.
            if (mSrAdapter != null && mSrAdapter.getDataList() != null && currIndex < mSrAdapter.getDataList().size()) {
                recordsManager.saveRitualState(mSrAdapter.getDataList().get(currIndex).getClassTag(),
                        mSrAdapter.getDataList().get(currIndex).getAlbumBean().getItemid(),
                        0, 0, 0, 0, 0, 0);
            }
            playStatus = 0;
        }

        // Views are touched only while the fragment is attached.
        if (!isDetached()) {
            tvScientific.setText(R.string.txt_sleep_ritual_scientific);
            tvScientific.setGravity(Gravity.START | Gravity.BOTTOM);
            tvScientific.setPadding(padding15, 0, padding15, DensityUtil.dpToPx(18F));
            updatePayIcon();
            // Restoring the START label makes isOK false again.
            btnSleepRitualText.setText(R.string.txt_start);
        }

        // Drops pending ticks, progress polls and transition waits so none acts on the reset page.
        playHandler.removeCallbacksAndMessages(null);
        isSelect = true;
    }

    /**
     * Chooses what plays after a track ends, a countdown runs out or a transition ends: the next
     * track of the current item, a replay of the same album, or the first track of the next
     * selected item; message 3 resets the page when nothing is left.
     */
    private void playNext(boolean isAuto2Next) {
        if (player == null) {// 播放器被释放，重置播放页面
            playHandler.sendEmptyMessage(3);
            return;
        }
        if (mSrAdapter == null || mSrAdapter.getDataList() == null || currIndex >= mSrAdapter.getDataList().size()) {
            playHandler.sendEmptyMessage(3);
            return;
        }

        // 当前项还有未播放的音频
        if (mListUrls != null && audioLength > currAudio) {
            // Time is up, so the item is marked finished even with tracks left.
            if (isAuto2Next) {
                // 标识当前项项播放完毕，更新item选中状态
                mSrAdapter.getDataList().get(currIndex).setState(0);
                mSrAdapter.setItemSelected(currIndex, true);

                // 执行自动跳下一条
                if (mSrAdapter.nextSelectedIndex(currIndex) >= mSrAdapter.getDataList().size()) {
                    playHandler.sendEmptyMessage(3);
                    return;
                }
                currIndex = mSrAdapter.nextSelectedIndex(currIndex);
                startChant1();

                // An album with no tracks leaves currAudio at -1, and an index past the list has
                // nothing to play.
                if (currAudio < 0 || mListUrls.size() - 1 < currAudio) {
                    playHandler.sendEmptyMessage(3);
                    return;
                }

                // 开始倒计时
                playHandler.sendEmptyMessage(0);
                String url = mListUrls.get(currAudio++);
                startUrl(url);

                setTimes(mSrAdapter.getDataList().get(currIndex).getAudioTime());
            } else {
                // Appends the list to itself so the index stays in range and the album repeats.
                if (currAudio >= mListUrls.size()) mListUrls.addAll(mListUrls);
                String url = mListUrls.get(currAudio++);
                startUrl(url);
            }
            return;
        }

        // 没有剩余时间且已是最后一项时结束
        if (transitionTime != 300 && remainingTime <= 0 && mSrAdapter.nextSelectedIndex(currIndex) >= mSrAdapter.getDataList().size()) {
            playHandler.sendEmptyMessage(3);
        } else if (transitionTime == 300 && remainingTime == duration || isAuto2Next) {
            LogUtil.logDebug("is----->" + isAuto2Next);
            // 标识当前项项播放完毕，更新item选中状态
            mSrAdapter.getDataList().get(currIndex).setState(0);
            mSrAdapter.setItemSelected(currIndex, true);

            if (mSrAdapter.nextSelectedIndex(currIndex) >= mSrAdapter.getDataList().size()) {
                playHandler.sendEmptyMessage(3);
                return;
            }
            currIndex = mSrAdapter.nextSelectedIndex(currIndex);
            startChant1();

            if (currAudio < 0 || mListUrls.size() - 1 < currAudio) {
                playHandler.sendEmptyMessage(3);
                return;
            }

            // 开始倒计时
            playHandler.sendEmptyMessage(0);
            String url = mListUrls.get(currAudio++);
            startUrl(url);

            setTimes(mSrAdapter.getDataList().get(currIndex).getAudioTime());
        } else {
            // Replays the album while time remains: with 3 tracks and currAudio 3, the list grows
            // to 6 and index 3, a copy of track 0, plays next.
            if (currAudio >= mListUrls.size()) mListUrls.addAll(mListUrls);
            String url = mListUrls.get(currAudio++);
            startUrl(url);
        }
    }

    private void onBackClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Saved items are copied onto the items at indices 0 to 2; other class tags are ignored.
     */
    private void initPlayData() {
        if (originalBean == null || originalBean.size() <= 0) return;
        for (int i = 0; i < originalBean.size(); i++) {
            switch (originalBean.get(i).getClassTag()) {
                case 0:
                    updateItem(originalBean.get(i), 0);
                    break;
                case 1:
                    updateItem(originalBean.get(i), 1);
                    break;
                case 2:
                    updateItem(originalBean.get(i), 2);
                    break;
            }
        }
        // Runs after the saved settings are applied, so the saved album id is compared with the
        // restored album.
        initItemStates();
    }

    private void initAdapter() {
        YLRecyclerView recyclerView = (YLRecyclerView) findView(R.id.recyclerview);

        recyclerView.setPullRefreshEnabled(false);
        mSrAdapter = new SleepRitualAdapter(activity, recordsManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        YLRecyclerAdapter recyclerAdapter = new YLRecyclerAdapter(mSrAdapter);
        recyclerView.setAdapter(recyclerAdapter);

        recyclerView.setNestedScrollingEnabled(false);
        // Item taps open the chooser through startRitualMode.
        recyclerAdapter.setOnItemClickListener((view, position) -> startRitualMode(view, position));

        mSrAdapter.setDataList(mListData);
    }

    private void initListener() {
        btnSleepRitual.setOnClickListener(this::startPlayMode);
        if (mSrAdapter == null) return;
        mSrAdapter.setOnPlayStateListener(new SleepRitualAdapter.OnRitualActionListener() {
            @Override
            public void onMoreClick(int position) {
                if (mSrAdapter == null) return;
                // Only the playing item's button acts: state 1 or -1 becomes 2 and playback
                // continues, state 2 becomes 1 and pauses, and state 0 is left alone.
                if (position == currIndex && player != null && mSrAdapter.getDataList() != null
                        && currIndex < mSrAdapter.getDataList().size()) {
                    int state = mSrAdapter.getDataList().get(currIndex).getState();
                    if (state == 0) return;
                    if (state == 1 || state == -1) {
                        mSrAdapter.getDataList().get(currIndex).setState(2);
                        // An idle player is started; one paused, buffering-paused, in error or
                        // completed is resumed.
                        if (player.isIdle()) {
                            player.start();
                        } else if (player.isPaused() || player.isBufferingPaused() || player.isError() || player.isPlaybackCompleted()) {
                            player.resume();
                        }
                    } else if (state == 2) {
                        mSrAdapter.getDataList().get(currIndex).setState(1);
                        player.pause();
                    }
                    mSrAdapter.setItemSelected(currIndex, false);
                }
            }

            @Override
            public void onSelectClick(int position) {
                if (mSrAdapter == null) return;
                // Selection is locked while a ritual plays.
                if (!isSelect) return;
                SleepRitualBean bean = mSrAdapter.getDataList().get(position);
                bean.setSelected(!bean.isSelected());
                mSrAdapter.setItemSelected(position, true);
            }
        });
    }

    private void initPlayerCallBack() {
        if (player == null) return;
        player.setOnServiceStateChangedListener(this::onServiceStateChanged);
    }

    /**
     * Drives playback on the main looper: message 0 ticks the item countdown, 1 polls track
     * progress, 2 waits out the transition window and 3 resets the page.
     */
    private final Handler playHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick also saves class tag, album id, item index, next track index,
                // remaining seconds, remaining and current track time and item state, which
                // initItemStates reads to resume.
                case 0:
                    --remainingTime;
                    if (remainingTime <= 0) {
                        long last = player.getDuration() - player.getCurrentPosition();
                        // 判断剩余时间和过渡时间
                        if (last > 0 && last < transitionTime * 1000) {
                            sendEmptyMessageDelayed(2, 1000);
                        } else {
                            playNext(true);
                            transitionTime = 300;
                        }
                    } else {
                        sendEmptyMessageDelayed(0, 1000);
                    }

                    // 保存播放记录
                    if (mSrAdapter != null && mSrAdapter.getDataList() != null && currIndex < mSrAdapter.getDataList().size())
                        recordsManager.saveRitualState(mSrAdapter.getDataList().get(currIndex).getClassTag(),
                                mSrAdapter.getDataList().get(currIndex).getAlbumBean().getItemid(),
                                currIndex,
                                currAudio,
                                remainingTime,
                                player.getDuration() - player.getCurrentPosition(),
                                player.getCurrentPosition(),
                                mSrAdapter.getDataList().get(currIndex).getState());
                    break;
                case 1:
                    // Every 300 ms while playing, the item shows the track's remaining time; a
                    // duration of 0 or less hands over to playNext(false).
                    if (player.getDuration() > 0) {
                        if (mSrAdapter != null && mSrAdapter.getDataList() != null && currIndex < mSrAdapter.getDataList().size()) {
                            mSrAdapter.getDataList().get(currIndex).setPlayDuration(player.getDuration() - player.getCurrentPosition());
                            mSrAdapter.setItemSelected(currIndex, false);
                        } else {
                            sendEmptyMessage(3);
                        }

                        if (player.isPlaying())
                            sendEmptyMessageDelayed(1, 300);
                    } else {
                        playNext(false);
                    }
                    break;

                case 2:
                    // Each second lowers the window by one second as the track's remaining time
                    // drops by about as much, so the wait ends when the track finishes or falls
                    // outside the window.
                    --transitionTime;
                    long last = player.getDuration() - player.getCurrentPosition();
                    if (last > 0 && last < transitionTime * 1000) {
                        sendEmptyMessageDelayed(2, 1000);
                    } else {
                        // If the player already advanced, isSkipped keeps this from advancing
                        // again.
                        if (!isSkipped) {
                            removeMessages(2);
                            playNext(true);
                        }
                        isSkipped = false;
                        transitionTime = 300;
                    }
                    break;
                case 3:
                    reset(true);
                    break;
            }
        }
    };

    /**
     * Mirrors player state codes into the current item's state: codes 0 and 3 set 1, code 2 sets
     * 2, codes 1 and 4 set 3, and codes 6 and 7 move playback on.
     */
    private void onServiceStateChanged(int state) {
        switch (state) {
            case 0:
            case 3: {
                if (mSrAdapter != null && mSrAdapter.getDataList() != null && currIndex < mSrAdapter.getDataList().size()) {
                    // The item is refreshed only when its state actually changes.
                    if (mSrAdapter.getDataList().get(currIndex).getState() != 1) {
                        mSrAdapter.getDataList().get(currIndex).setState(1);
                        mSrAdapter.setItemSelected(currIndex, false);
                    }
                }
            }
            break;
            case 2: {
                // On a resumed run the saved position is sought to once; clearing playPosition
                // stops later callbacks seeking again.
                if (playStatus == 4 && playPosition > 0 && !player.isIdle()) {
                    player.seekTo(playPosition);
                    playPosition = 0;
                }

                playHandler.sendEmptyMessage(1);
                // The first time this runs during a run, the button unlocks with the COMPLETE
                // label, which isOK then detects.
                if (!isOK()) {
                    btnSleepRitualLock.setVisibility(View.GONE);
                    btnSleepRitualText.setText(R.string.txt_COMPLETE);
                    btnSleepRitual.setFocusable(true);
                    btnSleepRitual.setClickable(true);
                }

                if (mSrAdapter != null && mSrAdapter.getDataList() != null && currIndex < mSrAdapter.getDataList().size()) {
                    if (mSrAdapter.getDataList().get(currIndex).getState() != 2) {
                        mSrAdapter.getDataList().get(currIndex).setState(2);
                        mSrAdapter.setItemSelected(currIndex, false);
                    }
                }
            }
            break;
            case 1:
            case 4: {
                if (mSrAdapter != null && mSrAdapter.getDataList() != null && currIndex < mSrAdapter.getDataList().size()) {
                    if (mSrAdapter.getDataList().get(currIndex).getState() != 3) {
                        mSrAdapter.getDataList().get(currIndex).setState(3);
                        mSrAdapter.setItemSelected(currIndex, false);
                    }
                }
            }
            break;
            case 6:
            case 7: {
                // When time is already up, the player's advance replaces any pending transition
                // wait, and isSkipped blocks the transition handler's own playNext once.
                if (remainingTime <= 0) {
                    playHandler.removeMessages(2);
                    isSkipped = true;
                }
                // With time left, the next track of the same item plays; with none, the next item
                // starts.
                playNext(remainingTime <= 0);
            }
            break;
            default:
                break;
        }
    }

    private void updatePayIcon() {
        if (btnSleepRitualLock == null) return;
        // Subscribers never see the lock; others see it only when vipEnable is false.
        if (SubscribeManager.isSubscribed()) {
            btnSleepRitualLock.setVisibility(View.GONE);
        } else {
            btnSleepRitualLock.setVisibility(!vipEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent4ChooseData(EventMessage<RitualChooseModel> eventMessage) {
        // Only results coded with the chooser activity's hash, and only for the item opened last,
        // are applied.
        if (eventMessage.getCode() != SleepRitualChooseActivity.class.hashCode()) return;
        RitualChooseModel model = eventMessage.getData();
        if (model == null) return;

        if (pendingIndex != model.getClsTag()) return;
        // 更新对应项的数据
        int index = mSrAdapter.indexOfClassTag(model.getClsTag());
        if (index == -1) return;

        if (model.getAlbumBean() != null)
            mSrAdapter.getDataList().get(index).setAlbumBean(model.getAlbumBean());
        // The audio time is later multiplied by 60 in setTimes to get countdown seconds.
        mSrAdapter.getDataList().get(index).setAudioTime(model.getDuration());
        mSrAdapter.getDataList().get(index).setSelected(true);
        mSrAdapter.setItemSelected(index, true);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEvent4AddRitual(EventMessage<AlbumBean> eventMessage) {
        if (eventMessage.getCode() != YLMusicView.class.hashCode()) return;

        AlbumBean albumBean = eventMessage.getData();
        // Ritual values 1 to 3 map to item indices 0 to 2.
        if (albumBean != null && albumBean.getRitual() > 0 && albumBean.getRitual() <= 3) {
            // An item that already holds this album needs no change.
            if (mSrAdapter.getDataList().get(albumBean.getRitual() - 1).getAlbumBean().getItemid() == albumBean.getItemid())
                return;

            mSrAdapter.getDataList().get(albumBean.getRitual() - 1).setAlbumBean(albumBean);
            mSrAdapter.setItemSelected(albumBean.getRitual() - 1, true);
        }
        // Removing the sticky event keeps it from being delivered again on the next registration.
        EventBusUtil.removeStickyEvent(eventMessage);
    }

    private void startUrl(String url) {
        // An empty URL is ignored, leaving the current playback untouched.
        if (player == null || TextUtils.isEmpty(url)) return;
        player.release();
        setDataSource(url);
        player.start();
    }

    private void setDataSource(String url) {
        if (player == null) return;
        // 获取缓存实例
        HttpProxyCacheServer server = App.getProxyCache();
        // 获取代理地址
        String proxyUrl = server.getProxyUrl(url);
        // A cached URL gives the player both the proxy address and the plain URL; otherwise the
        // player streams through the proxy address alone.
        if (server.isCached(url)) {
            player.setUri(proxyUrl);
            player.setUrl(url);
        } else {
            player.setUri(null);
            player.setUrl(proxyUrl);
        }
    }

    /**
     * 创建播放器实例
     */
    private void createPlayer() {
        // destroy() is emptied, so onDestroy's destroy() call has no effect beyond release().
        player = new MusicPlayerView(activity, false) {
            @Override
            public void destroy() {
                // 不执行父类的默认处理
            }
        };
    }

    /**
     * Returns true, after showing the paywall dialog, when playback must not start.
     */
    private boolean checkItem() {
        // 订阅不允许展示支付盒子
        if (SubscribeManager.isSubscribed()) return false;

        // The A/B variant acts as the highest vip level unlocked; an item counts when its album's
        // vip level is at or below it.
        int state = AbTestManager.getInstance().getVariantA();
        int used = 0;
        for (int i = 0; i < mSrAdapter.getDataList().size(); i++) {
            if (state >= mSrAdapter.getDataList().get(i).getAlbumBean().getVip()) {
                used++;
            }
        }
        // Example: variant 1 with vip levels 0, 1, 2 unlocks 2 of 3 items, so the dialog shows;
        // all 3 unlocked still show it unless vipEnable is true.
        if (used == mSrAdapter.getDataList().size() && vipEnable) return false;
        DialogHelper.getInstance().show(activity.getSupportFragmentManager());
        DialogHelper.getInstance().onListen(() -> {
        });
        return true;
    }

    /**
     * Reads playback state from the button label: true only while it shows the COMPLETE text.
     */
    private boolean isOK() {
        return btnSleepRitualText.getText().toString().equals(ResourceUtil.getString(R.string.txt_COMPLETE));
    }

    private void setTimes(long times) {
        // Minutes to seconds: 15 gives 900, stored in both fields so no tick has passed yet.
        duration = (remainingTime = times * 60);
    }

    /**
     * Loads the current item's album tracks into mListUrls and prepares the first one.
     */
    private void startChant1() {
        if (mSrAdapter.getDataList() == null || mSrAdapter.getDataList().size() <= currIndex) return;
        AlbumBean albumBean = mSrAdapter.getDataList().get(currIndex).getAlbumBean();
        if (albumBean == null) return;
        List<AudioBean> tmp = albumBean.getAudios();
        mListUrls.clear();
        for (int i = 0; i < tmp.size(); i++) {
            mListUrls.add(tmp.get(i).getAufile());
        }

        // An empty album sets currAudio to -1, which callers treat as nothing to play.
        if (mListUrls.size() > 0) {
            currAudio = 0;
        } else {
            currAudio = -1;
        }

        // audioLength is fixed here, so playNext can tell unplayed tracks from an appended copy.
        audioLength = mListUrls.size();

        // 设置当前音频的播放地址
        if (currAudio >= 0) setDataSource(mListUrls.get(currAudio));
    }

    /**
     * 恢复上次的播放状态
     */
    private void initItemStates() {
        // Only a record with a listed class tag, a matching album id and a positive remaining
        // time is restored.
        if (ritualStateDao != null && mSrAdapter.indexOfClassTag(ritualStateDao.getClassTag()) != -1) {
            // The record must match the item's album, or the chosen album changed and nothing is
            // restored.
            int index = mSrAdapter.indexOfClassTag(ritualStateDao.getClassTag());
            SleepRitualBean bean = mSrAdapter.getDataList().get(index);
            if (bean.getAlbumBean().getItemid() != ritualStateDao.getaId()) return;
            if (ritualStateDao.getCurrDuration() <= 0) return;

            long duration = ritualStateDao.getaDuration();
            // playPosition is applied by onServiceStateChanged when playback starts.
            playPosition = ritualStateDao.getCurrPosition();

            if (mSrAdapter != null && mSrAdapter.getDataList() != null && mSrAdapter.getDataList().size() > currIndex) {
                AlbumBean albumBean = bean.getAlbumBean();
                if (albumBean == null) return;
                List<AudioBean> tmp = albumBean.getAudios();
                mListUrls.clear();
                for (int i1 = 0; i1 < tmp.size(); i1++) {
                    mListUrls.add(tmp.get(i1).getAufile());
                }
                audioLength = mListUrls.size();
                remainingTime = ritualStateDao.getCurrDuration();
                currIndex = ritualStateDao.getCurrPlayIndex();
                // The saved index is the track after the one playing, which is played again.
                currAudio = ritualStateDao.getCurrAudioIndex() - 1;
                // Any saved state other than 0 (finished) marks a resume, so startPlayMode keeps
                // the restored list and time.
                if (ritualStateDao.getState() != 0) {
                    playStatus = 4;
                    bean.setState(4);
                }

                // If the album now has fewer tracks, the index wraps: currAudio 5 with 3 tracks
                // becomes 2.
                if (mListUrls.size() <= currAudio) {
                    currAudio = currAudio % mListUrls.size();
                }
                bean.setPlayDuration(duration);
                updateItem(bean, index);
            }
        }
    }

    /**
     * 更新item
     */
    private void updateItem(SleepRitualBean sleepRitualBean, int classTag) {
        // The classTag parameter is used as the list index, which holds because loadData orders
        // items by tag.
        if (mSrAdapter == null) return;
        mSrAdapter.getDataList().get(classTag).setState(sleepRitualBean.getState());
        mSrAdapter.getDataList().get(classTag).setSelected(sleepRitualBean.isSelected());
        mSrAdapter.getDataList().get(classTag).setAudioTime(sleepRitualBean.getAudioTime());
        mSrAdapter.getDataList().get(classTag).setSubName(sleepRitualBean.getSubName());
        mSrAdapter.getDataList().get(classTag).setEstimateTime(sleepRitualBean.getEstimateTime());
        mSrAdapter.getDataList().get(classTag).setAlbumBean(sleepRitualBean.getAlbumBean());
        mSrAdapter.notifyItemChanged(classTag);
    }
}

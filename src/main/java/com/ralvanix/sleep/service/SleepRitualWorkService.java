/*
 * Makes sure three default sleep rituals, with class tags 0, 1 and 2, are stored through an
 * ItemSelectListener. ensureDefaultRituals compares the saved list with those tags and calls
 * requestAlbum for each missing one. Each successful answer is wrapped in a selected
 * SleepRitualBean and saved, and its first audio file is passed to the proxy cache. The Phaser
 * lets onHandleIntent block until each registered request has deregistered in onFinish, and
 * onDestroy then closes the store.
 */
package com.ralvanix.sleep.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.danikula.videocache.HttpProxyCacheServer;
import com.ralvanix.sleep.App;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.bean.SleepRitualBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Phaser;

import unnamed.AlbumApi;
import unnamed.AudioTimeTable;
import unnamed.ItemSelectListener;
import unnamed.ResourceUtil;
import unnamed.HttpCallback;

public class SleepRitualWorkService extends IntentService {

    /**
     * Shared by every album request: failures of all three albums draw on one budget of 9 retries,
     * and any success resets it to zero.
     */
    public int retryCount;

    /**
     * Created lazily by whichever of ensureDefaultRituals or a success callback runs first; closed
     * and cleared in onDestroy.
     */
    public ItemSelectListener ritualManager;

    /** The service itself and each album request still waiting for its answer. */
    public final Phaser pendingRequests = new Phaser(1);

    public SleepRitualWorkService() {
        super(SleepRitualWorkService.class.getSimpleName());
    }

    private void loadAlbumsSafely() {
        // Exceptions are swallowed so that onHandleIntent still reaches the phaser wait.
        try {
            ensureDefaultRituals();
        } catch (Exception ignored) {
        }
    }

    /**
     * Hands the URL to the app's HttpProxyCacheServer by asking for its proxy URL and whether it
     * is cached.
     */
    public final void precacheAudio(String audioUrl) {
        HttpProxyCacheServer proxyCache = App.getProxyCache();
        proxyCache.getProxyUrl(audioUrl);
        proxyCache.isCached(audioUrl);
    }

    public final void requestAlbum(int index, int albumId) {
        // Registers one party per call, retries included, before the request is sent, so the wait
        // in onHandleIntent cannot pass before this answer.
        pendingRequests.register();
        AlbumApi.getInstance().requestAlbum(albumId, new HttpCallback() {
            @Override
            public void onError(int loadFailType, String errorMessage) {
                if (retryCount < 9) {
                    retryCount++;
                    // A retry registers a party of its own; the party of this callback is still
                    // released by its own onFinish.
                    requestAlbum(index, albumId);
                }
            }

            @Override
            public void onFinish() {
                pendingRequests.arriveAndDeregister();
            }

            @Override
            public void onSuccess(String responseBody) {
                if (TextUtils.isEmpty(responseBody)) {
                    return;
                }
                AlbumBean albumBean = JSON.parseObject(responseBody, AlbumBean.class);
                SleepRitualBean ritualBean = null;
                // The index fixes the ritual's title and audio time; an index outside 0 to 2
                // leaves ritualBean null, and nothing is saved.
                switch (index) {
                    case 0:
                        ritualBean = new SleepRitualBean(ResourceUtil.getString(R.string.txt_breathing_and_relax), index);
                        ritualBean.setAudioTime(AudioTimeTable.breathingTimes[1]);
                        break;
                    case 1:
                        ritualBean = new SleepRitualBean(ResourceUtil.getString(R.string.txt_meditation_and_story), index);
                        ritualBean.setAudioTime(AudioTimeTable.meditationTimes[2]);
                        break;
                    case 2:
                        ritualBean = new SleepRitualBean(ResourceUtil.getString(R.string.txt_sound_and_music), index);
                        ritualBean.setAudioTime(AudioTimeTable.musicTimes[1]);
                        break;
                }
                if (ritualBean == null) {
                    return;
                }
                ritualBean.setAlbumBean(albumBean);
                ritualBean.setSelected(true);
                if (ritualManager == null) {
                    ritualManager = new ItemSelectListener(SleepRitualWorkService.this.getApplicationContext());
                }
                ritualManager.addRitual(ritualBean);
                retryCount = 0;
                // The first audio entry must exist and be non-null before its file is precached.
                boolean hasAudios = albumBean.getAudios() != null && albumBean.getAudios().size() > 0 && albumBean.getAudios().get(0) != null;
                if (!hasAudios) {
                    return;
                }
                precacheAudio(((AudioBean) albumBean.getAudios().get(0)).getAufile());
            }
        });
    }

    @Override
    public void onDestroy() {
        if (ritualManager != null) {
            ritualManager.close();
            ritualManager = null;
        }
        super.onDestroy();
    }

    // Album ids: 735 breathing and relax, 1105 meditation and story, 1192 sound and music
    public final void ensureDefaultRituals() {
        if (ritualManager == null) {
            ritualManager = new ItemSelectListener(this.getApplicationContext());
        }
        List<SleepRitualBean> ritualList = ritualManager.getSavedRituals();
        // Three or more saved entries count as complete, whatever their tags.
        boolean missingRituals = ritualList == null || ritualList.size() < 3;
        if (!missingRituals) {
            return;
        }
        // With nothing saved, all three albums are requested.
        if (ritualList == null || ritualList.size() <= 0) {
            requestAlbum(2, 1192);
            requestAlbum(1, 1105);
            requestAlbum(0, 735);
            return;
        }
        List<Integer> classTagList = new ArrayList<>();
        for (int i = 0; i < ritualList.size(); i++) {
            classTagList.add(ritualList.get(i).getClassTag());
        }
        // Requests only the tags absent from the saved list; for example, saved tags 0 and 2 lead
        // to a single requestAlbum(1, 1105).
        for (int i = 0; i < 3; i++) {
            if (classTagList.contains(i)) {
                continue;
            }
            if (i == 0) {
                requestAlbum(i, 735);
            } else if (i == 1) {
                requestAlbum(i, 1105);
            } else if (i == 2) {
                requestAlbum(i, 1192);
            }
        }
        classTagList.clear();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Waits for every album's answer, so onDestroy releases the store after the callbacks.
        loadAlbumsSafely();
        pendingRequests.arriveAndAwaitAdvance();
    }
}

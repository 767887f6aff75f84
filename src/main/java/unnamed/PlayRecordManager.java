/*
 * Posts listening progress once per (album, track, percent). startAlbum sets which album counts
 * and clears the last record. startTiming marks the clock. updatePlayProgress builds a signed form
 * post whose seconds field is the time since that mark. The singleton holds this state, so
 * startTiming should run before a track's first report; otherwise the seconds count from an
 * earlier start, or from 0, which gives seconds since boot.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Records how far the tracks of the album in the player are listened to: the player bar reports
 * 0 % when a track starts and 80 % near its end, and each (album, track, percent) is posted once
 * to the server's progress log with the seconds listened since the timing started.
 */
public class PlayRecordManager {

    private static final PlayRecordManager INSTANCE = new PlayRecordManager();

    private int itemId;
    private long startTime;
    private String lastRecord;

    public static PlayRecordManager getInstance() {
        return INSTANCE;
    }

    /** A new album (or track of it) is in the player. */
    public void startAlbum(int itemId) {
        this.itemId = itemId;
        lastRecord = null;
    }

    public void startTiming() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void updatePlayProgress(int itemId, int auid, int percent) {
        String record = itemId + "/" + auid + "/" + percent;
        // Reports for an album other than the one startAlbum set are dropped, and a repeat of the
        // last record, such as "12/3/80" sent twice, posts only once.
        if (itemId != this.itemId || record.equals(lastRecord)) return;
        lastRecord = record;
        RequestParams params = new RequestParams();
        params.put("itemid", String.valueOf(itemId));
        params.put("auid", String.valueOf(auid));
        params.put("progress", String.valueOf(percent));
        params.put("seconds", String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000));
        String url = ApiUrls.logProgressUrl + "?sign=" + SignUtil.sign(params.toSignString()) + "&" + SignUtil.getCommonParams();
        HttpUtil.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                LogUtil.logDebug(body);
            }
        });
    }
}

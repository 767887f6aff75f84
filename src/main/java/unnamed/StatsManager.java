/*
 * Sends one event name per call as a signed form post to the questionnaire log URL and logs the
 * reply body; the singleton is created lazily and holds no state.
 */
package unnamed;

/**
 * Reports a named step of the guide questionnaire to the server, e.g. "q1a3": question 1 answered
 * with option 3.
 */
public class StatsManager {

    private static StatsManager instance;

    public static StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void logEvent(String name) {
        RequestParams params = new RequestParams();
        // put drops a null name, so the post then has no event field.
        params.put("event", name);
        HttpUtil.post(ApiUrls.logSubscribeQaUrl + "?sign=" + SignUtil.sign(params.toSignString()) + "&"
                + SignUtil.getCommonParams(), params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                LogUtil.logDebug(body);
            }
        });
    }
}

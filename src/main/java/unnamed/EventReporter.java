/*
 * Sends analytics events to the logOthersUrl endpoint. Each send method fills a RequestParams with
 * a mode, an act and any event data, then hands it to post, which signs the params and posts them
 * asynchronously. Results are only logged, so callers get no success or failure signal.
 */
package unnamed;

public class EventReporter {


    /**
     * type 1 sends act open, 2 sends close, and any other value, including 0 or a negative, sends
     * active.
     */
    public static void sendModeActive(int type) {
        RequestParams params = new RequestParams();
        params.put("mode", "active");
        if (type == 1)
            params.put("act", "open");
        else if (type == 2)
            params.put("act", "close");
        else
            params.put("act", "active");
        post(params);
    }


    public static void sendAudioLoad(int itemId, int auid) {
        RequestParams params = new RequestParams();
        params.put("mode", "audio");
        params.put("act", "load");
        // Numeric ids are sent as decimal strings, e.g. itemId 7 becomes "7".
        params.put("itemid", String.valueOf(itemId));
        params.put("auid", String.valueOf(auid));
        post(params);
    }


    public static void sendSubscribeDelivery() {
        RequestParams params = new RequestParams();
        params.put("mode", "subscribe");
        params.put("act", "delivery");
        post(params);
    }


    public static void sendItemClick(int itemId) {
        RequestParams params = new RequestParams();
        params.put("mode", "item");
        params.put("act", "click");
        params.put("itemid", String.valueOf(itemId));
        post(params);
    }


    public static void sendRegOpen() {
        RequestParams params = new RequestParams();
        params.put("mode", "reg");
        params.put("act", "open");
        post(params);
    }


    public static void sendRegSuccess() {
        RequestParams params = new RequestParams();
        params.put("mode", "reg");
        params.put("act", "success");
        post(params);
    }


    public static void sendRitualClick() {
        RequestParams params = new RequestParams();
        params.put("mode", "ritual");
        params.put("act", "click");
        post(params);
    }


    /**
     * itemIds is sent unchanged; e.g. ("3,5", 42) sends itemids 3,5 and seconds 42.
     */
    public static void sendRitualClose(String itemIds, long seconds) {
        RequestParams params = new RequestParams();
        params.put("mode", "ritual");
        params.put("act", "close");
        params.put("itemids", itemIds);
        params.put("seconds", String.valueOf(seconds));
        post(params);
    }


    public static void sendRitualPlay(String itemIds) {
        RequestParams params = new RequestParams();
        params.put("mode", "ritual");
        params.put("act", "play");
        params.put("itemids", itemIds);
        post(params);
    }


    public static void sendRitualStart() {
        RequestParams params = new RequestParams();
        params.put("mode", "ritual");
        params.put("act", "start");
        post(params);
    }


    public static void post(RequestParams params) {
        // The signature covers the params as they are at this call, so every put must happen
        // before post; anything added afterwards would not be signed. The sign goes into the query
        // string ahead of the common params, while the event fields are passed separately as
        // params.
        String sign = SignUtil.sign(params.toSignString());
        String param = "?sign=" + sign;
        HttpUtil.post(ApiUrls.logOthersUrl
                        + param + "&" + SignUtil.getCommonParams(),
                params, new HttpCallback() {
                    // Errors are logged as the code and the response text separated by a tab, and
                    // nothing is retried.
                    @Override
                    public void onError(int code, String backInfo) {
                        LogUtil.logDebug(code + "\t" + backInfo);
                    }

                    @Override
                    public void onSuccess(String backInfo) {
                        LogUtil.logDebug(backInfo);
                    }
                });

    }


    public static void sendSubscribeClose(
            String fromPage, boolean isStart, long seconds
    ) {
        RequestParams params = new RequestParams();
        params.put("mode", "subscribe");
        params.put("act", "close");
        params.put("frompage", fromPage);

        // isStart picks the reason: true sends success, false sends close; seconds follows as a
        // decimal string.
        if (isStart)
            params.put("reason", "success");
        else {
            params.put("reason", "close");
        }
        params.put("seconds", String.valueOf(seconds));
        post(params);
    }


    public static void sendSubscribeVerify(boolean isConfirm) {
        RequestParams params = new RequestParams();
        params.put("mode", "subscribe");
        params.put("act", "verify");
        // String.valueOf sends vip as the text true or false.
        params.put("vip", String.valueOf(isConfirm));
        post(params);
    }

}

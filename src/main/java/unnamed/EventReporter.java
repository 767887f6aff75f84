package unnamed;

public class EventReporter {


    public static void sendModeActive(int type) {
        ReportParams params = new ReportParams();
        params.putString("mode", "active");
        if (type == 1)
            params.putString("act", "open");
        else if (type == 2)
            params.putString("act", "close");
        else
            params.putString("act", "active");
        post(params);
    }


    public static void sendAudioLoad(int itemId, int auid) {
        ReportParams params = new ReportParams();
        params.putString("mode", "audio");
        params.putString("act", "load");
        params.putInt("itemid", itemId);
        params.putInt("auid", auid);
        post(params);
    }


    public static void sendSubscribeDelivery() {
        ReportParams params = new ReportParams();
        params.putString("mode", "subscribe");
        params.putString("act", "delivery");
        post(params);
    }


    public static void sendItemClick(int itemId) {
        ReportParams params = new ReportParams();
        params.putString("mode", "item");
        params.putString("act", "click");
        params.putInt("itemid", itemId);
        post(params);
    }


    public static void sendRegOpen() {
        ReportParams params = new ReportParams();
        params.putString("mode", "reg");
        params.putString("act", "open");
        post(params);
    }


    public static void sendRegSuccess() {
        ReportParams params = new ReportParams();
        params.putString("mode", "reg");
        params.putString("act", "success");
        post(params);
    }


    public static void sendRitualClick() {
        ReportParams params = new ReportParams();
        params.putString("mode", "ritual");
        params.putString("act", "click");
        post(params);
    }


    public static void sendRitualClose(String itemIds, long seconds) {
        ReportParams params = new ReportParams();
        params.putString("mode", "ritual");
        params.putString("act", "close");
        params.putString("itemids", itemIds);
        params.putLong("seconds", seconds);
        post(params);
    }


    public static void sendRitualPlay(String itemIds) {
        ReportParams params = new ReportParams();
        params.putString("mode", "ritual");
        params.putString("act", "play");
        params.putString("itemids", itemIds);
        post(params);
    }


    public static void sendRitualStart() {
        ReportParams params = new ReportParams();
        params.putString("mode", "ritual");
        params.putString("act", "start");
        post(params);
    }


    public static void post(ReportParams params) {
        String sign = SignUtil.sign(params.toParamString());
        String param = "?sign=" + sign;
        HttpHelper.post(ApiUrls.logOthersUrl
                        + param + "&" + SignUtil.commonQuery(),
                params, new HttpCallback() {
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
        ReportParams params = new ReportParams();
        params.putString("mode", "subscribe");
        params.putString("act", "close");
        params.putString("frompage", fromPage);

        if (isStart)
            params.putString("reason", "success");
        else {
            params.putString("reason", "close");
        }
        params.putLong("seconds", seconds);
        post(params);
    }


    public static void sendSubscribeVerify(boolean isConfirm) {
        ReportParams params = new ReportParams();
        params.putString("mode", "subscribe");
        params.putString("act", "verify");
        params.putBoolean("vip", isConfirm);
        post(params);
    }

}

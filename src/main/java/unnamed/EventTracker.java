/*
 * send builds form params and signs their sign string with SignUtil. It then posts them through
 * HttpUtil, with the sign and the common params on the query string. A response is only logged,
 * and failures fall to HttpCallback's default logging.
 */
package unnamed;

/**
 * Reports the subscribe pages to the server: a page (guide, paywall, promotion) shown, and its
 * subscribe button clicked, each with the product it offers.
 */
public class EventTracker {

    private static EventTracker instance;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void onSubscribePageShow(String fromPage, String productId) {
        send(ApiUrls.logSubscribeViewUrl, fromPage, productId);
    }

    public void onSubscribeClick(String fromPage, String productId) {
        send(ApiUrls.logSubscribeBtnUrl, fromPage, productId);
    }

    private void send(String url, String fromPage, String productId) {
        RequestParams params = new RequestParams();
        params.put("frompage", fromPage);
        params.put("productid", productId);
        // The callback is made without a Context, so no loading spinner appears for these reports.
        HttpUtil.post(url + "?sign=" + SignUtil.sign(params.toSignString()) + "&" + SignUtil.getCommonParams(),
                params, new HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        LogUtil.logDebug(body);
                    }
                });
    }
}

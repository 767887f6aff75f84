/*
 * Builds a signed POST for one album: the sign covers the body parameters, including a timestamp
 * in seconds, and goes in the query string with the common parameters.
 */
package unnamed;

/**
 * Fetches one album (AlbumBean JSON) by its item id.
 */
public class AlbumApi {

    private static final AlbumApi INSTANCE = new AlbumApi();

    public static AlbumApi getInstance() {
        return INSTANCE;
    }

    public void requestAlbum(int itemId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        params.put("itemid", String.valueOf(itemId));
        // Added before signing, because the sign is computed from every parameter put so far.
        params.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
        String url = ApiUrls.itemUrl + "?sign=" + SignUtil.sign(params.toSignString()) + "&" + SignUtil.getCommonParams();
        HttpUtil.post(url, params, callback);
    }
}

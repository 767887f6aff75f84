/*
 * Fetches an album through AlbumApi and passes it to PlaybackController, starting at index 0. An
 * empty reply, an album without tracks and a failed request all end in the same toast, and nothing
 * plays.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;

/**
 * Opens an album by its item id: fetches it from the server, then plays it from its first track
 * in the music bar (or only sets it up there when autoPlay is false).
 */
public class AlbumLauncher {

    private static final AlbumLauncher INSTANCE = new AlbumLauncher();

    public static AlbumLauncher getInstance() {
        return INSTANCE;
    }

    public void openAlbum(Activity activity, int itemId, boolean autoPlay) {
        AlbumApi.getInstance().requestAlbum(itemId, new HttpCallback(activity) {
            @Override
            public void onSuccess(String body) {
                AlbumBean album = TextUtils.isEmpty(body) ? null : JSON.parseObject(body, AlbumBean.class);
                if (album == null || album.getAudios() == null || album.getAudios().isEmpty()) {
                    ToastUtil.getInstance().showToast(R.string.txt_album_exception);
                    return;
                }
                // Set before playAlbum, so the choice made in this call applies to the album being
                // passed on.
                PlaybackController.getInstance().setAutoPlay(autoPlay);
                PlaybackController.getInstance().playAlbum(album, 0);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.getInstance().showToast(R.string.txt_album_exception);
            }
        });
    }
}

/*
 * Loads real images from a local server through Glide with native graphics and checks the pixels.
 * It covers album cards with their title, lock, tap and rounded cover, the blurred music
 * background built from a cached cover, and EmptyViewWrapper swapping in its empty view and
 * dropping quick repeat taps. tearDown resets Glide after every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.bumptech.glide.Glide;
import com.ralvanix.sleep.adapter.AlbumItemAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // Drops Glide's singleton with its caches, so the next test does not read images cached by
        // this one.
        Glide.tearDown();
    }

    @Test
    public void albumCardsShowTitleLockTapAndRoundedCover() throws Exception {
        // Sets fallbackUrl directly instead of calling LocalServer.start, so covers are fetched
        // from this server.
        ApiUrls.fallbackUrl = ApiServer.start(0); // its own sandbox (native graphics): a server of its own
        SpUtil.init(activity, activity.getPackageName());
        // fastjson accepts the unquoted keys and single quotes; vip 0 and 2 decide the lock icon.
        List<AlbumBean> albums = JSON.parseArray("[{itemid:101,itemtitle:'Rain',vip:0,thumbs:['/img/rain.png']},"
                + "{itemid:102,itemtitle:'Ocean',vip:2,thumbs:['/img/ocean.png']}]", AlbumBean.class);
        AlbumItemAdapter adapter = new AlbumItemAdapter(activity, albums);
        // Item size 100, so the cover is expected to show 100 px wide.
        adapter.setItemSize(100);
        List<AlbumBean> tapped = new ArrayList<>();
        adapter.setItemListener(tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the RecyclerView lay out and bind both cards.
        shadowOf(Looper.getMainLooper()).idle();
        View ocean = list.getChildAt(1);
        assertEquals("Ocean", ((TextView) ocean.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ic_lock).getVisibility());
        assertEquals(View.VISIBLE, ocean.findViewById(R.id.ic_lock).getVisibility());
        ocean.performClick();
        assertEquals(albums.get(1), tapped.get(0));
        ImageView cover = ocean.findViewById(R.id.iv_item_album);
        // Waits until Glide has delivered the cover scaled to the item size.
        LocalServer.idleUntil(() -> cover.getDrawable().getIntrinsicWidth() == 100);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(0, 0))); // rounded by dp_radius_15
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));
        String url = ApiUrls.fallbackUrl + "/img/ocean.png"; // the server's cover, from Glide's disk cache
        // The disk cache holds the server's image at its own 64 px width, unlike the 100 px shown.
        assertEquals(64, BitmapFactory.decodeStream(new FileInputStream(ImageLoader.getCacheFile(url))).getWidth());
    }

    @Test
    public void musicBackgroundIsTheCachedCoverBlurredWithSquareTop() throws Exception {
        // A new server for this test, with the URL of its rain cover.
        String url = ApiServer.start(0) + "/img/rain.png";
        FrameLayout content = new FrameLayout(activity);
        ImageView cover = new ImageView(activity);
        View background = new View(activity);
        content.addView(cover, 64, 64);
        content.addView(background);
        activity.setContentView(content);
        // Loading the cover first puts it in Glide's cache, which loadMusicBackground then reads.
        ImageLoader.loadImage(activity, url, cover);
        LocalServer.idleUntil(() -> cover.getDrawable().getIntrinsicWidth() == 64);
        ImageLoader.loadMusicBackground(activity, url, 100, background);
        LocalServer.idleUntil(() -> background.getBackground() != null);
        Bitmap blurred = ((BitmapDrawable) background.getBackground()).getBitmap();
        float[] shown = new float[3];
        float[] middle = new float[3];
        Color.colorToHSV(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(32, 32), shown);
        Color.colorToHSV(blurred.getPixel(32, 32), middle);
        // Hue within 10 degrees of the cover's middle pixel.
        assertEquals(shown[0], middle[0], 10); // the cover's, not the promotion fallback
        // The & gives 255 only if both top corners are fully opaque.
        assertEquals(255, Color.alpha(blurred.getPixel(0, 0)) & Color.alpha(blurred.getPixel(63, 0)));
        // The | gives 0 only if both bottom corners are fully transparent.
        assertEquals(0, Color.alpha(blurred.getPixel(0, 63)) | Color.alpha(blurred.getPixel(63, 63)));
        // The bottom is darker than the top.
        assertTrue(Color.luminance(blurred.getPixel(32, 63)) < Color.luminance(blurred.getPixel(32, 0))); // blurred
    }

    @Test
    public void emptyViewReplacesListAndDropsQuickRepeatTaps() {
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        parent.addView(list);
        parent.addView(new View(activity)); // a view below the list stays below
        // attach moves the list into a new container placed at the list's old index, so the other
        // view stays after it.
        EmptyViewWrapper wrapper = EmptyViewWrapper.create().attach(activity, list);
        assertEquals(0, parent.indexOfChild((View) list.getParent()));
        int[] taps = {0};
        // Records a tap, which opens the quick-repeat window.
        FastClickUtil.isFastClick();
        wrapper.setEmptyViewClick(v -> taps[0]++); // set right after a tap, still set
        wrapper.setEmptyVisible(true);
        assertEquals(View.GONE, list.getVisibility());
        // One second later the window has passed, so the first click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wrapper.emptyView.performClick();
        wrapper.emptyView.performClick();
        // The second click comes right after the first and is dropped.
        assertEquals(1, taps[0]);
    }
}

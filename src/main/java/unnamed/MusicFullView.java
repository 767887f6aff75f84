/*
 * Full-screen music player view: initViews looks up the thumbnail, mode button, background, mask
 * and list views from an inflated parent, and inflateView builds the list adapter and sets the
 * default background. Playback callbacks then go through the adapter, scrolling the list, marking
 * the playing item and returning audio entries only for positions below the item count. Song
 * changes load the cover into the thumbnail and background, and release frees the background
 * bitmap before the base class releases the rest.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.core.MusicAdapter;
import com.ralvanix.sleep.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MusicFullView extends AbstractPlayerView {
    public ImageView thumbView;
    public View backgroundView;
    public View maskView;
    public ImageView modeView;

    public MaxHeightRecyclerView recyclerView;
    public MusicAdapter adapter;

    /**
     * 播放索引回调
     */
    @Override
    public void onPositionChanged(int position) {
        if (recyclerView != null && adapter != null) {
            // Positions at or beyond the item count are ignored, so a stale index from the player
            // never scrolls past the end of the list.
            if (adapter.getItemCount() <= position) return;
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 加载成功
     */
    @Override
    public void onAudiosLoaded(List<AudioBean> audios) {
        if (adapter == null) return;
        adapter.setAudioList(audios);
    }

    /**
     * show the icon of the given play mode
     */
    @Override
    public void showPlayMode(int playMode) {
        if (modeView == null) return;
        // Modes 4, 1 and 3 select the random, single-loop and list-loop icons; any other value
        // leaves the current icon unchanged.
        switch (playMode) {
            case 4:
                modeView.setImageResource(R.drawable.ic_random);
                break;
            case 1:
                modeView.setImageResource(R.drawable.ic_singleloop);
                break;
            case 3:
                modeView.setImageResource(R.drawable.ic_listloop);
                break;
        }
    }

    /**
     * show the icon of the play mode just switched to and save it
     */
    @Override
    public void switchPlayMode(int playMode) {
        if (modeView == null) return;
        switch (playMode) {
            case 1:
                modeView.setImageResource(R.drawable.ic_singleloop);
                // Unlike showPlayMode, each switched mode is also stored under SP_MUSIC_MODE, so
                // the saved value matches the icon shown.
                SpUtil.put("SP_MUSIC_MODE", 1);
                break;
            case 4:
                modeView.setImageResource(R.drawable.ic_random);
                SpUtil.put("SP_MUSIC_MODE", 4);
                break;
            case 3:
                modeView.setImageResource(R.drawable.ic_listloop);
                SpUtil.put("SP_MUSIC_MODE", 3);
                break;
        }
    }

    /**
     * update play position
     */
    @Override
    public void setPlayingPosition(int position) {
        if (adapter != null && adapter.getItemCount() > position) {
            adapter.setPlayingPosition(position);
        }
    }

    /**
     * thumbnail view
     */
    @Override
    public ImageView getFlyTargetView() {
        return thumbView;
    }

    /**
     * update the item state at the position
     */
    @Override
    public void setItemPlaying(int position, boolean playing) {
        if (adapter != null && adapter.getItemCount() > position) {
            adapter.setPlaying(position, playing);
        }
    }

    /**
     * release background drawable
     */
    public final void releaseBackground() {
        // Recycles the bitmap first, then detaches the drawable from the view and clears its
        // callback so the drawable no longer refers back to the view; any exception is printed
        // rather than thrown.
        try {
            if (backgroundView == null) return;
            Drawable background = backgroundView.getBackground();
            if (background instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
                bitmap.recycle();
            }
            backgroundView.setBackground(null);
            if (background != null) background.setCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化列表
     */
    public final void initRecyclerView() {
        // Needs recyclerView already found by initViews and a live context reference; the adapter
        // starts with an empty list that onAudiosLoaded fills later.
        adapter = new MusicAdapter(contextRef.get(), new ArrayList<>(), R.layout.item_music_full);
        recyclerView.setLayoutManager(new LinearLayoutManager(contextRef.get()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * set item click listener
     */
    @Override
    public void setItemClickListener(MusicAdapter.ItemClickListener listener) {
        if (adapter == null) return;
        adapter.setOnItemClickListener(listener);
    }

    /**
     * bind controls listeners
     */
    @Override
    public void bindListeners(View.OnClickListener listener) {
        super.bindListeners(listener);
        // modeView is not null-checked here, so initViews must have located the mode button before
        // listeners are bound.
        modeView.setOnClickListener(listener);
    }

    /**
     * set up controls, list and background
     */
    @Override
    public void inflateView() {
        super.inflateView();
        previousView.setState(1);
        nextView.setState(1);
        initRecyclerView();
        if (backgroundView != null) backgroundView.setBackgroundResource(R.drawable.shape_music_full_bg);
        ImageLoader.clearMemoryDelayed(contextRef);
    }

    /**
     * return layout resource id
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_music_full_multiple;
    }

    /**
     * init all views
     */
    @Override
    public void initViews(View parent) {
        if (parent == null) return;
        thumbView = parent.findViewById(R.id.iv_thumb_full);
        modeView = parent.findViewById(R.id.iv_mode);
        backgroundView = parent.findViewById(R.id.fl_full_bg);
        maskView = parent.findViewById(R.id.ll_masking);
        recyclerView = parent.findViewById(R.id.recyclerview_full);
    }

    @Override
    public int getAudioSize() {
        // Returns a fixed 1 whatever the adapter holds.
        return 1;
    }

    /**
     * audio at the position
     */
    @Override
    public AudioBean getAudioAt(int position) {
        if (adapter != null && adapter.getItemCount() > position) {
            return adapter.getItem(position);
        }
        // Null means either no adapter yet or a position at or past the item count.
        return null;
    }

    /**
     * show or hide the play mode button
     */
    @Override
    public void setPlaying(boolean playing) {
        if (modeView == null) return;
        // The mode button is shown only while playing and is removed from layout (GONE) otherwise.
        modeView.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * when song is changed
     *
     * @param coverUrl cover url
     */
    @Override
    public void onSongChanged(String coverUrl, boolean canInit) {
        // Nothing is loaded without a cover URL or once the context reference has been cleared.
        if (coverUrl == null || contextRef.get() == null) return;
        if (thumbView != null) {
            ImageLoader.loadImage(contextRef.get(), coverUrl, thumbView);
        }
        if (backgroundView != null) {
            ImageLoader.loadMusicBackground(contextRef.get(), coverUrl, 100, backgroundView);
        }
        // The mask reuses the same shape drawable that inflateView gives the background.
        if (maskView != null) maskView.setBackgroundResource(R.drawable.shape_music_full_bg);
    }

    /**
     * release views
     */
    @Override
    public void release() {
        // The background bitmap is recycled before the base release runs.
        releaseBackground();
        super.release();
    }
}

/*
 * Guide variant with a video background: once the TextureView surface exists, a worker thread
 * plays a raw intro video on it, and the activity's own guide button steps through the cards. When
 * the next card is the subscription page, the button switches to the subscription video and a
 * zoom-out transformer and hides itself before scrolling. Otherwise it locks itself during the
 * scroll. Card clicks either start the purchase with the card's tag or leave to FrameActivity.
 * mediaPlayer and surface are shared between the main thread and the video threads.
 */
package com.ralvanix.sleep.activities.guide;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.CompositePageTransformer;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.widget.transformer.ZoomOutPageTransformer;
import com.ralvanix.sleep.adapter.guide.Guide3Adapter;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.List;

import unnamed.GuideFactory;
import unnamed.PageScroller;

public class Guide3Activity extends AbsGuideActivity implements TextureView.SurfaceTextureListener, Guide3Adapter.CardClickListener {
    /**
     * Created or replaced by RawVideoThread, and stopped and released when the texture surface is
     * destroyed.
     */
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public Button guideButton;
    public Guide3Adapter adapter;

    @Override
    public List<GuideBean> loadGuides() {
        return GuideFactory.createPromotionSteps();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_guide_3;
    }

    @Override
    public String getGuideId() {
        return "i3";
    }

    @Override
    public void onPageChanged(int newPage, int lastPage) {
        // Entering the last page hides the button at once and checks again 150 ms later, hiding it
        // if it became visible in between.
        if (newPage == lastPage && guideButton.getVisibility() != View.GONE) {
            guideButton.setVisibility(View.GONE);
            BaseApplication.getInstance().getMainHandler().postDelayed(this::hideGuideButton, 150);
        }
    }

    @Override
    public Guide3Adapter createAdapter() {
        adapter = new Guide3Adapter();
        adapter.setItems(guides);
        adapter.setListener2(this);
        return adapter;
    }

    private void scrollToNextPage() {
        PageScroller.scrollToPage(viewPager, currentPage + 1, 400);
    }

    private void enableGuideButton() {
        guideButton.setClickable(true);
    }

    private void hideGuideButton() {
        if (guideButton.getVisibility() != View.GONE) {
            guideButton.setVisibility(View.GONE);
        }
    }

    private void onGuideButtonClick(View view) {
        if (adapter == null || adapter.getItem(currentPage) == null) {
            return;
        }
        // The button is shown first, and each branch below then decides whether it stays visible.
        guideButton.setVisibility(View.VISIBLE);
        if (adapter.getItem(currentPage + 1).isSubscribePage()) {
            // The subscription video runs on a new thread, which stops a playing player and
            // replaces it before loading the new clip.
            RawVideoThread rawVideoThread = new RawVideoThread(R.raw.video_subsrcibe);
            rawVideoThread.start();
            CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
            compositePageTransformer.addTransformer(new ZoomOutPageTransformer());
            viewPager.setPageTransformer(compositePageTransformer);
            guideButton.setVisibility(View.GONE);
            PageScroller.scrollToPage(viewPager, currentPage + 1, 300);
        } else {
            // Tap at 0 ms: clicks are locked, the card state is updated, the scroll starts at 320
            // ms and clicks return at 650 ms, so repeated taps in that window do nothing.
            guideButton.setClickable(false);
            adapter.updateItemState(true, currentPage);
            BaseApplication.getInstance().getMainHandler().postDelayed(this::scrollToNextPage, 320);
            BaseApplication.getInstance().getMainHandler().postDelayed(this::enableGuideButton, 650);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        guideButton = (Button) findView(R.id.btn_guide);
        TextureView textureView = (TextureView) findView(R.id.textureview);
        textureView.setSurfaceTextureListener(this);
        guideButton.setOnClickListener(this::onGuideButtonClick);
        // Removes the scale transformer set by setupViewPager, so plain page changes run until the
        // subscription step installs the zoom-out transformer.
        viewPager.setPageTransformer(null);
    }

    @Override
    public int getLayoutId() {
        // Overrides the base layout with one that holds the TextureView and the guide button.
        return R.layout.activity_guide3;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // The Surface is stored so the player thread can attach to it; keeping the screen on stops
        // it dimming during the video.
        this.surface = new Surface(surface);
        RawVideoThread rawVideoThread = new RawVideoThread(R.raw.video_guide_2);
        rawVideoThread.start();
        if (viewPager != null) {
            viewPager.setKeepScreenOn(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        try {
            // Any failure here, such as a null player, is swallowed so teardown goes on.
            this.surface.release();
            this.surface = null;
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
        }
        // Returning true lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    @Override
    public void onItemClick(View v, String tag) {
        if (v.getId() == R.id.iv_close) {
            openFrameActivity();
        } else if (v.getId() == R.id.btn_guide) {
            // The tag from the clicked card is used as the purchase tag instead of the default
            // one.
            if (adapter.getItem(currentPage).isSubscribePage()) {
                subscribeWithTag(tag);
            } else {
                openFrameActivity();
            }
        }
    }

    // Plays a raw video resource on the texture surface, looping once it has completed.
    public class RawVideoThread extends Thread {
        public final int rawResId;

        /**
         * The resource id is fixed per thread, and each video switch starts a new thread.
         */
        public RawVideoThread(int rawResId) {
            this.rawResId = rawResId;
        }

        @Override
        public void run() {
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(rawResId);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                boolean isPlaying = false;
                try {
                    // A player in an invalid state throws here and is replaced; a playing one is
                    // stopped, released and replaced below.
                    isPlaying = mediaPlayer.isPlaying();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                if (isPlaying) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                // Offset and length select the clip inside the packaged file; the descriptor can
                // be closed once the data source is set.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(this::onPrepared);
                mediaPlayer.setOnCompletionListener(this::onCompletion);
                // Preparation blocks this worker thread rather than the main thread, and
                // onPrepared then starts playback.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The first completion restarts the clip and turns on looping, so after one full play the
         * video repeats without further completion callbacks.
         */
        private void onCompletion(MediaPlayer mp) {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }

        private void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
        }
    }
}

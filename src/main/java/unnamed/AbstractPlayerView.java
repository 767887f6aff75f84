/*
 * Base class for a player screen. It inflates a subclass layout into a container, looks up the
 * shared playback controls and updates them from player callbacks. The expected order is init,
 * then inflateView, which inflates and attaches the layout and runs bindViews, initViews and
 * observeLayout; bindListeners and bindAlbum come after that. The album, position and canPlay
 * stored by bindAlbum decide the ritual flow. Tapping the add-ritual view posts
 * playRitualFlyAnimation, which checks those fields, broadcasts the album on the event bus, and
 * flies a round copy of a cover image across the window's decor view to the ritual label in the
 * bar.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.AudioBean;
import com.ralvanix.sleep.core.MusicAdapter;
import com.ralvanix.sleep.core.views.SwipePanel;
import com.ralvanix.sleep.core.views.YLMusicView;
import com.ralvanix.sleep.widget.CircleImageView;
import com.ralvanix.sleep.widget.CompatibleSateView;
import com.ralvanix.sleep.widget.PlaySateView;
import com.ralvanix.sleep.widget.YLExpandTextView;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 播放页视图的基类：绑定通用控件、显示播放状态并播放加入仪式的动画
 */
public abstract class AbstractPlayerView
{
    /**
     * Held softly so this view does not keep the context alive by itself. init creates it and
     * release clears it; inflateView and the fly animation read it through get.
     */
    public SoftReference<Context> contextRef;

    public View barView;

    public View contentView;

    /**
     * Found inside barView by init. Its parent's window position and size give the end point of
     * the fly animation, and the label itself pulses when the flight ends.
     */
    public TextView ritualTextView;

    /**
     * The activity window's decor view, set by init. The flying image is added here so it can
     * cross the whole screen, and it is removed when the flight ends.
     */
    public ViewGroup decorView;

    public ViewGroup container;

    public View backView;

    public TextView songNameView;

    public YLExpandTextView introView;

    public ImageView favView;

    public TextView currentTimeView;

    public TextView durationView;

    public SeekBar progressBar;

    public CompatibleSateView nextView;

    public CompatibleSateView previousView;

    public PlaySateView playView;

    public ImageView ritualAddView;

    public AlbumBean album;

    /**
     * Index into album.getAudios() read by the VIP check in playRitualFlyAnimation, so it must be
     * a valid index for the bound album.
     */
    public int position;

    /**
     * When false, an audio that AbTestManager reports as under limit ends the ritual flow before
     * any event or animation.
     */
    public boolean canPlay;

    public SwipePanel swipePanel;

    public abstract int getLayoutId();

    public abstract void initViews(View contentView);

    public abstract AudioBean getAudioAt(int index);

    public abstract int getAudioSize();

    public void onPositionChanged(int position)
    {

    }

    public void onAudiosLoaded(List<AudioBean> audios)
    {

    }

    /**
     * Like the other text setters below, this does nothing until bindViews has found the view.
     */
    public void setCurrentTime(String timeText)
    {
        if(currentTimeView == null)
        {
            return;
        }
        currentTimeView.setText(timeText);
    }

    public void setFavorite(boolean isFav)
    {
        if(favView == null)
        {
            return;
        }

        try
        {
            // Only setting the favorite animates: the icon pulses to 1.3 times its size and back
            // over 400 ms, and the anticipate curve first dips slightly below the start. Clearing
            // the favorite just swaps the icon. Exceptions from either branch are caught and
            // dropped.
            if (isFav)
            {
                favView.setImageResource(R.drawable.ic_fav);
                AnimatorSet as = new AnimatorSet();
                //构建动画
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(favView, "scaleX", 1.f, 1.3f, 1.f);
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(favView, "scaleY", 1.f, 1.3f, 1.f);
                as.play(oa1).with(oa2);//两个动画同时开始
                as.setInterpolator(new AnticipateInterpolator());//效果插值器
                as.setDuration(400);
                as.start();
            }
            else
            {
                favView.setImageResource(R.drawable.ic_fav_normal);
            }
        }
        catch (Exception e)
        {
        }

    }

    public void setItemPlaying(int position, boolean playing) {
    }

    public void showPlayMode(int playMode)
    {

    }

    public void switchPlayMode(int playMode)
    {

    }

    public void setPlayingPosition(int position)
    {

    }

    public void setIntroText(CharSequence text)
    {
        if(introView == null)
        {
            return;
        }
        introView.setText(text);
    }

    public void setSongName(CharSequence songName)
    {
        if(songNameView == null)
        {
            return;
        }
        songNameView.setText(songName);
    }

    public void setDurationText(String duration)
    {
        if(durationView == null)
        {
            return;
        }
        durationView.setText(duration);
    }

    public void setPlaying(boolean isPlaying)
    {

    }

    public void setItemClickListener(MusicAdapter.ItemClickListener clickListener)
    {

    }


    public void setPlayState(int playState)
    {
        if(playView == null)
        {
            return;
        }
        // State 4 calls showLocked, 3 calls showPause and 2 calls showLoading. Every other value,
        // including 0, 1 and negatives, falls to showPlay.
        switch (playState)
        {
            case 4:
                playView.showLocked();
                break;
            case 3:
                playView.showPause();
                break;
            case 2:
                playView.showLoading();
                break;
            default:
                playView.showPlay();
                break;
        }

    }

    public void onSongChanged(String coverUrl, boolean canInit)
    {

    }

    /**
     * Needs bindViews to have run and found all five views; if any one is missing, this throws a
     * NullPointerException.
     */
    public void bindListeners(View.OnClickListener clickListener)
    {
        backView.setOnClickListener(clickListener);
        favView.setOnClickListener(clickListener);
        playView.setOnClickListener(clickListener);
        previousView.setOnClickListener(clickListener);
        nextView.setOnClickListener(clickListener);

    }

    public void observeLayout()
    {
        if(introView == null)
        {
            return;
        }
        // The listener removes itself on the first global layout pass, so it runs at most once per
        // observeLayout call.
        introView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if(introView != null)
                {
                    introView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public abstract ImageView getFlyTargetView();

    private void startRitualAnimation(View targetView)
    {
        playRitualFlyAnimation(targetView,getFlyTargetView());
    }

    /**
     * Posting to ritualAddView's queue runs the flight on the UI thread after the click handler
     * returns, not inside it.
     */
    private void postRitualAnimation(View targetView)
    {
        ritualAddView.post(() -> {
            startRitualAnimation(targetView);
        });
    }

    /**
     * 开启加入仪式动画
     * @param targetView 点击增加仪式的View
     * @param flyToView 提供飞行图片的View
     */
    public final void playRitualFlyAnimation(View targetView, final ImageView flyToView)
    {
        // Checks run in this order: no album, then a limited audio that cannot play, then a ritual
        // value that is not allowed, which shows a toast. The event is posted only after all three
        // pass.
        if(album == null)
        {
            return;
        }

        // 音频受 VIP 限制且不可播放时直接返回
        if(AbTestManager.getInstance().isUnderLimit(((AudioBean) album.getAudios().get(position)).getVip(), AbTestManager.getInstance().getVariantA()) &&! canPlay)
            return;
        // Ritual values 0 and anything above 3 are refused. For example, 2 passes and 4 shows the
        // "not join" toast.
        if(album != null)
        {
            // 专辑不可加入仪式时，弹出无法加入提示
            if(album.getRitual() ==  0||album.getRitual()>3)
            {
                ToastUtil.getInstance().showToast(R.string.txt_not_join_ritual);
                return;
            }

            // The event carries the album, keyed by YLMusicView's class hash code. It is posted
            // before the decorView check, so it is sent even when no animation can be shown.
            EventMessage<AlbumBean> modeUiEvent = new EventMessage<>(YLMusicView.class.hashCode(), album);
            EventBusUtil.post(modeUiEvent);
        }
        else
        {
            ToastUtil.getInstance().showToast(R.string.txt_abnormal);
            return;
        }

        if(decorView == null)
        {
            return;
        }

        // Both points are in window coordinates and are used as x and y inside the decor view.
        int[] startPos = new int[2];
        int[] endPos = new int[2];
        targetView.getLocationInWindow(startPos);
        ((View)ritualTextView.getParent()).getLocationInWindow(endPos);

        PointF startF = new PointF();
        PointF endF = new PointF();
        PointF middleF = new PointF();
        startF.x = startPos[0];
        startF.y = startPos[1];

        // The end point centres a box the size of the tapped view on the label's parent. Example:
        // parent at (500, 40) sized 100 by 60 and a 48 by 48 target give end (500 + 50 - 24, 40 +
        // 30 - 24) = (526, 46).
        endF.x = endPos[0] + ((View)ritualTextView.getParent()).getWidth() / 2.0f - targetView.getWidth() / 2.0f;
        endF.y = endPos[1] + ((View)ritualTextView.getParent()).getHeight() / 2.0f - targetView.getHeight() / 2.0f;

        // The middle point takes the end's x and the start's y; it is handed to PointEvaluator
        // together with start and end.
        middleF.x = endF.x;
        middleF.y = startF.y;

        // Needs contextRef to be non-null, so this cannot run after release.
        CircleImageView circleImageView = new CircleImageView(contextRef.get());
        circleImageView.setBorderColor(Color.WHITE);
        circleImageView.setBorderWidth(1);
        decorView.addView(circleImageView);
        // Shows the drawable from getFlyTargetView at 60 percent of the tapped view's measured
        // size. For example, 48 px becomes 28 after the int cast drops the fraction.
        circleImageView.setImageDrawable(flyToView.getDrawable());
        circleImageView.getLayoutParams().width = (int)(targetView.getMeasuredWidth() * 0.6);
        circleImageView.getLayoutParams().height = (int)(targetView.getMeasuredHeight() * 0.6);

        // On every frame, the PointF produced by PointEvaluator from start and end becomes the
        // image's x and y.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(middleF),startF,endF);
        valueAnimator.addUpdateListener(animation ->
        {
            PointF point = (PointF)animation.getAnimatedValue();
            circleImageView.setX((float)point.x);
            circleImageView.setY((float)point.y);
        });
        // When the flight ends, the temporary image is taken off the decor view, and the ritual
        // label then scales to 1.2 and back over 400 ms.
        valueAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if(decorView != null)
                {
                    decorView.removeView(circleImageView);
                }
                AnimatorSet as = new AnimatorSet();
                //构建动画
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(ritualTextView, "scaleX", 1.f, 1.2f, 1.f);
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(ritualTextView, "scaleY", 1.f, 1.2f, 1.f);
                as.play(oa1).with(oa2);//两个动画同时开始
                as.setDuration(400);
                as.start();
            }
        });
        // The flight takes 1200 ms, so the label pulse starts about 1.2 s after the flight begins.
        valueAnimator.setDuration(1200);
        valueAnimator.start();
    }

    /**
     * Only stores the state later read by playRitualFlyAnimation; no view is refreshed here.
     */
    public void bindAlbum(AlbumBean album,int position,boolean canPlay)
    {
        this.album = album;
        this.position = position;
        this.canPlay = canPlay;
    }

    /**
     * Walks only the direct ImageView children of container. For each one it recycles a
     * bitmap-backed drawable's bitmap, clears the image and detaches the drawable callback. After
     * this those bitmaps cannot be drawn again. Any exception stops the walk and is printed.
     */
    public void recycleImages()
    {
        try
        {
            if(container == null)
            {
                return;
            }
            for(int i = 0;i<container.getChildCount();i++)
            {
                if(container.getChildAt(i) instanceof ImageView)
                {
                    Drawable d = ((ImageView)container.getChildAt(i)).getDrawable();
                    if(d != null && d instanceof BitmapDrawable)
                    {
                        Bitmap b = ((BitmapDrawable) d).getBitmap();
                        b.recycle();
                    }
                    ((ImageView)container.getChildAt(i)).setImageBitmap(null);
                    if(d != null)
                    {
                        d.setCallback(null);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * After the shared lookups, ritualAddView must exist in the layout, because its click listener
     * is set without a null check.
     */
    public final void bindViews()
    {
        if(contentView == null)
        {
            return;
        }

        swipePanel = (SwipePanel)contentView.findViewById(R.id.swipePanel);
        backView = contentView.findViewById(R.id.iv_back);
        songNameView = (TextView)contentView.findViewById(R.id.tv_song_name);
        introView = (YLExpandTextView)contentView.findViewById(R.id.tv_song_introduce);
        favView = (ImageView)contentView.findViewById(R.id.iv_fav);
        currentTimeView = (TextView)contentView.findViewById(R.id.tv_current);
        durationView = (TextView)contentView.findViewById(R.id.tv_duration);
        progressBar = (SeekBar)contentView.findViewById(R.id.sb_play);
        previousView = (CompatibleSateView)contentView.findViewById(R.id.iv_previous);
        nextView = (CompatibleSateView)contentView.findViewById(R.id.iv_next);
        playView = (PlaySateView)contentView.findViewById(R.id.ppv_play);
        ritualAddView = (ImageView)contentView.findViewById(R.id.iv_add_ritual);

        // The subclass hook runs after the shared fields are filled, so it can use them, and
        // before the add-ritual listener is set.
        initViews(contentView);
        ritualAddView.setOnClickListener(v -> {
           postRitualAnimation(v);
        });
    }

    public AudioBean getAudio(int position)
    {
        return getAudioAt(position);
    }

    public int getAudioCount()
    {
        return getAudioSize();
    }

    public SeekBar getProgressBar()
    {
        return progressBar;
    }

    /**
     * Needs init to have set container and contextRef, and needs release not to have run.
     */
    public void inflateView()
    {
        // Passing container while not attaching gives the root layout params from container; the
        // view is attached explicitly below.
        contentView = LayoutInflater.from(contextRef.get()).inflate(getLayoutId(), container, false);
        // Clears earlier children, then adds the content before the bar, so the bar is drawn above
        // the content. The content starts GONE and takes no space until a caller shows it.
        container.removeAllViews();
        container.addView(contentView);
        container.addView(barView);
        contentView.setVisibility(View.GONE);
        bindViews();
        observeLayout();
    }

    /**
     * Afterwards contextRef is null, so a second release, inflateView or a fly animation throws
     * until init runs again.
     */
    public void release()
    {
        contextRef.clear();
        contextRef = null;
    }

    /**
     * The context must be an Activity for the decor view cast. Any failure is printed; fields
     * assigned before the failure keep their new values and the rest keep their old ones.
     */
    public void init(Context context, View barView, FrameLayout container)
    {
        try
        {
            this.contextRef = new SoftReference<>(context);
            this.barView = barView;
            this.container = container;
            this.ritualTextView = (TextView)barView.findViewById(R.id.tv_sleep_ritual);
            this.decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SwipePanel getSwipePanel()
    {

        return this.swipePanel;
    }
}

/*
 * Binds sleep ritual steps. Each row shows the step name, the album cover and title, a select
 * ring, a state icon, a duration or play time, and a lock for non-subscribers when some audio
 * needs more than variant A allows. Selected rows get their icons from bindStateIcon, which
 * switches on the step state and shares one rotation animation across rows through rotateAnimation
 * and animating. Taps on the select area and the state icon are passed by position to
 * OnRitualActionListener. Owners change states through setAllState and setItemSelected, which
 * trigger rebinds; setSelectionMode applies from the next bind.
 */
package com.ralvanix.sleep.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.SleepRitualBean;
import com.github.jdsjlzx.factory.ListBaseAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import unnamed.AbTestManager;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.ItemSelectListener;
import unnamed.ResourceUtil;
import unnamed.SubscribeManager;
import unnamed.TimeFormatUtil;

public class SleepRitualAdapter extends ListBaseAdapter<SleepRitualBean> {
    /**
     * True while the shared rotation has been started and not cancelled. startRotation checks it
     * so that rebinding a state-3 row does not restart the spin.
     */
    public boolean animating = false;
    /**
     * While null, taps on the select area and the state icon are dropped.
     */
    public OnRitualActionListener playStateListener;
    /**
     * Receives newly selected beans from setItemSelected; may be null.
     */
    public final ItemSelectListener ritualStore;
    /**
     * A 3.5 dp padding around the playing gif, in pixels.
     */
    public final int gifPadding;
    /**
     * Loaded on first use in bindStateIcon and shared by all rows. The getAnimation() checks
     * compare views against this one instance.
     */
    public Animation rotateAnimation;
    /**
     * When true, selected rows always go through the state switch in bindStateIcon, and the press
     * overlay is cleared.
     */
    public boolean selectionMode;

    public SleepRitualAdapter(Context context, ItemSelectListener ritualStore) {
        super(context);
        gifPadding = DensityUtil.dpToPx(3.5f);
        this.ritualStore = ritualStore;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sleep_ritual;
    }

    @Override
    public void onBindItemHolder(final YLViewHolder holder, final int position) {
        // Connector lines are hidden above the first row and below the last. With 3 rows, row 0
        // shows only the bottom line, row 2 only the top line, and row 1 both. They are set before
        // the null check, so null rows get them too.
        holder.setVisible(R.id.view_ritual_software_top, position != 0);
        holder.setVisible(R.id.view_ritual_software_bottom, position != getItemCount() - 1);

        final SleepRitualBean ritualInfo = getDataList().get(position);
        if (ritualInfo == null) {
            return;
        }

        holder.setText(R.id.tv_ritual_group_name, ritualInfo.getStepName());
        final ImageView ivPic = (ImageView) holder.getView(R.id.iv_ritual_cover);
        final ImageView ivState = (ImageView) holder.getView(R.id.iv_more);

        // The selected flag decides between the state-driven look and the plain unselected look.
        if (ritualInfo.isSelected()) {
            holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
            holder.setImageResource(R.id.iv_ritual_state, R.drawable.ic_baseline_check_circle_24);
            bindStateIcon(ritualInfo, ivState, holder);
        } else {
            holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_unselect);
            holder.setImageResource(R.id.iv_ritual_state, R.drawable.ring_white_60);
            // A recycled row may still show a selected row's state icon, rotation, gif or lock.
            ivState.setImageResource(R.drawable.ic_more);
            if (ivState.getAnimation() == rotateAnimation) {
                ivState.clearAnimation();
                animating = false;
            }
            holder.setVisible(R.id.iv_ritual_a, false);
            bindDuration(holder, ritualInfo);
        }

        // With an album present, the cover falls back to the placeholder when its first thumbnail
        // is missing or empty. A missing album shows the placeholder and the empty-content text.
        if (ritualInfo.getAlbumBean() != null) {
            ImageLoader.loadImageWithErrorPlaceholder(mContext,
                    TextUtils.isEmpty(getThumbUrl(ritualInfo)) ? R.drawable.img_placeholder : getThumbUrl(ritualInfo),
                    ResourceUtil.getDimensionSize(R.dimen.dp_radius_6),
                    ivPic);
            holder.setText(R.id.tv_ritual_name, ritualInfo.getAlbumBean().getItemtitle());
        } else {
            ivPic.setImageResource(R.drawable.img_placeholder);
            holder.setText(R.id.tv_ritual_name, ResourceUtil.getString(R.string.txt_null_content));

        }
        // Runs after the state branch, so a lock replaces whatever iv_ritual_a showed, including
        // the playing gif.
        showLockIfNeeded(ritualInfo, holder);

        // Both listeners capture the position at bind time, so rows must be rebound after the list
        // changes for the reported index to stay right.
        holder.setOnClickListener(R.id.rl_ritual_select, view -> {
            onSelectClicked(position, view);
        });
        ivState.setOnClickListener(view -> {
            onMoreClicked(position, view);
        });

        // In selection mode the press overlay image is removed; otherwise it is restored on every
        // bind.
        if (selectionMode) {
            holder.clearImage(R.id.iv_press);
        } else {
            holder.setImageResource(R.id.iv_press, R.drawable.press_ritual_item);
        }
    }


    @SuppressLint("DefaultLocale")
    public final void bindDuration(YLViewHolder holder, SleepRitualBean ritualInfo) {
        // Values of 0 or below show "0 min", and 45 shows "45 min". At 60 and above, integer
        // division is used: 150 gives 150 / 60 = 2 and shows "2 hour", dropping the remainder.
        long audioTime = ritualInfo.getAudioTime();
        if (audioTime > 0) {
            if (audioTime >= 60) {
                holder.setText(R.id.tv_ritual_duration, String.format("%d hour", audioTime / 60));
            } else {
                holder.setText(R.id.tv_ritual_duration, String.format("%d min", audioTime));
            }
        } else {
            holder.setText(R.id.tv_ritual_duration, "0 min");
        }
    }


    /**
     * 设置VIP锁定标识
     */
    public final void showLockIfNeeded(SleepRitualBean ritualInfo, YLViewHolder holder) {
        // Subscribers return before any change. This method only ever shows the lock; hiding it is
        // left to the earlier branches in the bind.
        try {
            //当前用户为订阅用户，不显示任何会员标识
            if (SubscribeManager.isSubscribed()) return;
            int userVip = AbTestManager.getInstance().getVariantA();
            // An album with no audios never gets the lock.
            if (ritualInfo.getAlbumBean() == null || ritualInfo.getAlbumBean().getAudios() == null || ritualInfo.getAlbumBean().getAudios().size() <= 0)
                return;
            int audioCount = ritualInfo.getAlbumBean().getAudios().size();
            int vipCount = 0;
            for (int i = 0; i < audioCount; i++) {
                // An audio counts only if variant A reaches both its own vip value and the
                // album's. For example, with variant A 1, album vip 0 and audio vips [0, 2], only
                // the first counts, 1 differs from 2, and the lock shows. With album vip 2, none
                // count.
                if (userVip >= ritualInfo.getAlbumBean().getAudios().get(i).getVip() && userVip >= ritualInfo.getAlbumBean().getVip()) {
                    vipCount++;
                }
            }
            if (vipCount != audioCount) {
                holder.setVisible(R.id.iv_ritual_a, true);
                holder.getView(R.id.iv_ritual_a).setPadding(0,0,0,0);
                holder.setBackgroundColor(R.id.iv_ritual_a, 0);
                holder.setImageResource(R.id.iv_ritual_a, R.drawable.ic_locked_album);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取分组的下标
     */
    public int indexOfClassTag(int classTag) {
        // Returns the index of the first step whose class tag matches. It returns -1 for a null
        // list or when no step matches.
        if (getDataList() == null) {
            return -1;
        }
        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).getClassTag() == classTag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 取已选的分组数量
     */
    public int countSelected() {
        // Counts steps whose selected flag is set, from 0 up to the list size.
        int selectedCount = 0;
        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * The first selected step after the given position, or the step count when there is none.
     */
    public int nextSelectedIndex(int position) {
        // With selected flags [T, F, F, T], nextSelectedIndex(0) returns 3, and
        // nextSelectedIndex(3) returns 4, the list size.
        int next = position + 1;
        while (next < getDataList().size() && !getDataList().get(next).isSelected()) {
            next++;
        }
        return next;
    }

    //获取封面url
    public final String getThumbUrl(SleepRitualBean ritualInfo) {

        // Returns the first album thumbnail, or null when the step, album or list is missing or
        // the list is empty.
        if (ritualInfo == null || ritualInfo.getAlbumBean() == null || ritualInfo.getAlbumBean().getThumbs() == null || ritualInfo.getAlbumBean().getThumbs().size() < 1)
            return null;
        return ritualInfo.getAlbumBean().getThumbs().get(0);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast assumes the RecyclerView's animator is a SimpleItemAnimator. Turning off change
        // animations makes notifyItemChanged rebind the same holder in place instead of
        // cross-fading to a second one.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
    }

    // 选择区域被点击
    private void onSelectClicked(int position, View view) {
        // A null listener drops the tap.
        if (playStateListener == null) {
            return;
        }
        playStateListener.onSelectClick(position);
    }

    // 更多按钮被点击
    private void onMoreClicked(int position, View view) {
        // A null listener drops the tap.
        if (playStateListener == null) {
            return;
        }
        playStateListener.onMoreClick(position);
    }


    public void setOnPlayStateListener(OnRitualActionListener listener) {
        playStateListener = listener;
    }

    /**
     * Shows the playing gif on the given view with a shape_55 background and gifPadding on all
     * sides. The same gif is used as its own placeholder.
     */
    public final void showPlayingGif(ImageView ivState) {
        ivState.setVisibility(View.VISIBLE);
        ivState.setBackgroundResource(R.drawable.shape_55);
        ivState.setPadding(gifPadding, gifPadding, gifPadding, gifPadding);
        ImageLoader.loadImageWithPlaceholder(mContext, R.drawable.gif_playing_white, R.drawable.gif_playing_white, ivState);
    }


    /**
     * Always refreshes the row, but never changes the bean's selected flag, which the bind reads.
     * Only a selection is reported to ritualStore; a deselection is not.
     */
    public void setItemSelected(int pos, boolean isSelected) {
        notifyItemChanged(pos);
        if (ritualStore == null) {
            return;
        }
        if (!isSelected) {
            return;
        }
        ritualStore.addRitual(getDataList().get(pos));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setAllState(int state) {
        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).isSelected()) {
                getDataList().get(i).setState(state);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Outside selection mode, every state other than 4 takes the early return and shows the more
     * icon and the duration. So the switch runs for state 4 always, and for every state in
     * selection mode.
     */
    public final void bindStateIcon(SleepRitualBean ritualInfo, ImageView ivState, YLViewHolder holder) {
        if (!selectionMode && ritualInfo.getState() != 4) {
            holder.setVisible(R.id.iv_ritual_a, false);
            ivState.setImageResource(R.drawable.ic_more);
            holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
            bindDuration(holder, ritualInfo);
            return;
        }
        // The animation is loaded only when the switch is first reached.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_round);
        }


        // Any state other than 3 on the view that holds the shared rotation cancels it and clears
        // animating, so the next state-3 bind can start it again.
        if (ivState.getAnimation() == rotateAnimation && ritualInfo.getState() != 3) {
            rotateAnimation.cancel();
            animating = false;
        }
        switch (ritualInfo.getState()) {
            // State -1 shows the more icon, the selected background and the duration.
            case -1:
                ivState.setImageResource(R.drawable.ic_more);
                holder.setVisible(R.id.iv_ritual_a, false);
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
                bindDuration(holder, ritualInfo);
                break;
            // State 4 shows icon_zanting_1 with the formatted play time rather than the duration.
            case 4:
                holder.setVisible(R.id.iv_ritual_a, false);
                ivState.setImageResource(R.drawable.icon_zanting_1);
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
                holder.setText(R.id.tv_ritual_duration, TimeFormatUtil.formatTime(ritualInfo.getPlayDuration()));
                break;
            // State 3 puts the gif on iv_ritual_a and icon_jiazai on the state icon. It then
            // starts the shared rotation after the current frame through post. startRotation does
            // nothing while animating is true.
            case 3:
                ivState.setVisibility(View.VISIBLE);
                showPlayingGif((ImageView) holder.getView(R.id.iv_ritual_a));
                ivState.setImageResource(R.drawable.icon_jiazai);
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
                ivState.post(() -> {
                    startRotation(ivState);
                });
                bindDuration(holder, ritualInfo);
                break;
            // State 2 shows icon_bofang_1, the gif and the formatted play time, without rotation.
            case 2:
                ivState.setImageResource(R.drawable.icon_bofang_1);
                showPlayingGif((ImageView) holder.getView(R.id.iv_ritual_a));
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
                holder.setText(R.id.tv_ritual_duration, TimeFormatUtil.formatTime(ritualInfo.getPlayDuration()));
                break;
            // State 1 shares state 4's icon but shows the duration.
            case 1:
                holder.setVisible(R.id.iv_ritual_a, false);
                ivState.setImageResource(R.drawable.icon_zanting_1);
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_selected);
                bindDuration(holder, ritualInfo);
                break;
            // State 0 uses the unselected background and the completion text, even though the row
            // is selected.
            case 0:
                holder.setVisible(R.id.iv_ritual_a, false);
                ivState.setImageResource(R.drawable.ic_more);
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_unselect);
                holder.setText(R.id.tv_ritual_duration,ResourceUtil.getString(R.string.txt_complete));
                break;
            //这种状态无法识别
            default:
                // Any other value falls back to the more icon, the unselected background and the
                // duration.
                holder.setVisible(R.id.iv_ritual_a, false);
                ivState.setImageResource(R.drawable.ic_more);
                holder.setBackgroundRes(R.id.rl_ritual_state, R.drawable.shape_ritual_unselect);
                bindDuration(holder, ritualInfo);
        }
    }

    /**
     * Starts the shared rotation only if it is not marked running. clearAnimation drops any
     * earlier animation on this view first.
     */
    private void startRotation(ImageView ivState) {
        if (!animating) {
            ivState.clearAnimation();
            ivState.startAnimation(rotateAnimation);
            animating = true;
        }
    }


    /**
     * Only stores the flag; rows pick it up when they are next bound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Both callbacks receive the position captured when the row was bound.
     */
    public interface OnRitualActionListener {
        void onSelectClick(int position);

        void onMoreClick(int position);
    }

}

/*
 * Shows a list of AudioBean items as numbered rows with duration, a lock badge and a highlight for
 * the current track, followed by one blank spacer row. getItemCount reports one more row than the
 * list holds. getItemViewType marks that last position as type 1, onCreateViewHolder makes it a
 * plain view as tall as the bottom bar, and onBindViewHolder and getItem skip it.
 * setPlayingPosition and setPlaying update playingPosition and playing, then request rebinds of
 * the affected rows; bindSong reads both fields to pick colours and the animated icon. Row taps go
 * to the listener set through setOnItemClickListener.
 */
package com.ralvanix.sleep.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AudioBean;

import java.util.List;

import unnamed.AbTestManager;
import unnamed.ImageLoader;
import unnamed.ResourceUtil;
import unnamed.TimeFormatUtil;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {
    public final Context context;
    /**
     * Shared with the caller, because setAudioList clears and refills this same list, so it must
     * be mutable and non-null when that method is used.
     */
    public final List<AudioBean> audioList;
    /**
     * Only the item_music_full layout gets its text and icons bound in onBindViewHolder. With any
     * other layout, rows are inflated and clickable but keep their inflated content.
     */
    public final int layoutResId;
    public ItemClickListener itemClickListener;
    /**
     * -1 matches no adapter position, so no row is highlighted until setPlayingPosition is called.
     */
    public int playingPosition = -1;
    /**
     * Whether the highlighted row shows the animated playing icon. It is cleared whenever the
     * highlighted row changes.
     */
    public boolean playing;

    public MusicAdapter(Context context, List<AudioBean> audioList, int layoutResId) {
        this.context = context;
        this.audioList = audioList;
        this.layoutResId = layoutResId;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationView;
        public final TextView titleView;
        public final ImageView playIcon;
        public final ImageView lockIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            durationView = itemView.findViewById(R.id.tv_song_duration);
            titleView = itemView.findViewById(R.id.tv_song_name);
            playIcon = itemView.findViewById(R.id.view_curr_play);
            lockIcon = itemView.findViewById(R.id.iv_audio_lock);
        }
    }

    /**
     * Taps are dropped while no listener is set.
     */
    private void dispatchItemClick(MyViewHolder holder, int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }

    /**
     * Every visibility and colour is set in both branches because holders are recycled, and a row
     * bound while highlighted would otherwise keep its blue title and icon. Example: with
     * playingPosition 3 and playing true, position 3 gets a blue title and the visible animated
     * icon, while position 4 gets white text and no icon.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public final void bindSong(@NonNull MyViewHolder holder, int position, AudioBean audioBean) {
        // getLength is scaled by 1000 before formatting, so a length of 90 is passed as 90000.
        holder.durationView.setText(TimeFormatUtil.formatTime(audioBean.getLength() * 1000L));
        // Numbering is 1-based: position 0 with title "Rain" shows "1. Rain".
        holder.titleView.setText(String.format("%d. %s", position + 1, audioBean.getAutitle()));
        // The lock badge depends on AbTestManager's isUnderLimit check of the item's vip value
        // against getVariantA, not on playback state.
        boolean locked = AbTestManager.getInstance().isUnderLimit(audioBean.getVip(), AbTestManager.getInstance().getVariantA());
        if (locked) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        if (playingPosition == position) {
            holder.titleView.setTextColor(Color.rgb(10, 177, 240));
            if (playing) {
                holder.playIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(context, R.drawable.gif_playing_blue, R.drawable.gif_playing_blue, holder.playIcon);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            if (locked) {
                // On the highlighted row the lock is tinted the title's blue with partial alpha;
                // other rows use translucent white.
                holder.lockIcon.setImageTintList(ColorStateList.valueOf(0xCE0AB1F0));
            }
        } else {
            holder.titleView.setTextColor(Color.WHITE);
            holder.playIcon.setVisibility(View.GONE);
            if (locked) {
                holder.lockIcon.setImageTintList(ColorStateList.valueOf(0x9AFFFFFF));
            }
        }
    }

    public AudioBean getItem(int position) {
        // The last position is the spacer row, which has no AudioBean, so callers get null for it.
        if (position == getItemCount() - 1) {
            return null;
        }
        return audioList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The spacer row has no data and gets no click listener.
        if (position == getItemCount() - 1) return;
        AudioBean audioBean = audioList.get(position);
        //noinspection SwitchIntDef
        switch (layoutResId) {
            case R.layout.item_music_full:
                bindSong(holder, position , audioBean);
                break;
        }
        // The lambda keeps the position this row was bound at; it changes only when the row is
        // bound again.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(holder,position, v));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the spacer. Every other position uses the default type, 0.
        if (audioList != null && position == getItemCount() - 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = new View(parent.getContext());
            // -1 is MATCH_PARENT, so the spacer spans the list's width and takes the bottom bar
            // dimension as its height.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, ResourceUtil.getDimensionSize(R.dimen.music_bottom_bar)));
        } else {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setAudioList(List<AudioBean> audioList) {
        // A null list leaves the current rows unchanged.
        if (audioList == null) return;
        this.audioList.clear();
        this.audioList.addAll(audioList);
        notifyDataSetChanged();
    }

    /**
     * Adds one for the spacer row, so an empty list still yields one row and a null list yields
     * zero.
     */
    @Override
    public int getItemCount() {
        // bottom space
        return audioList == null ? 0 : audioList.size() + 1;
    }

    /**
     * Clears playing and asks both the old and the new row to rebind. Those rebinds run on the
     * next layout pass, after playingPosition is assigned. The old row then turns white, and the
     * new one turns blue without the animated icon until setPlaying marks it playing.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            playing = false;
            notifyItemChanged(playingPosition);
            notifyItemChanged(position);
            playingPosition = position;
        }
    }

    public void setPlaying(int position, boolean playing) {
        // Calls for any row other than the highlighted one are ignored, so setPlayingPosition must
        // come first.
        if (playingPosition == position) {
            this.playing = playing;
            notifyItemChanged(playingPosition);
            notifyItemChanged(position);
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        /// 设置为线性布局
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations makes notifyItemChanged swap row contents in place instead
        // of crossfading them. The cast requires the list's item animator to be a
        // SimpleItemAnimator or null.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
    }

    // 添加设置点击事件处理器的方法
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 定义点击事件处理器接口
    public interface ItemClickListener {
        /**
         * position is the adapter position captured when the row was bound, and holder is that
         * row's MyViewHolder.
         */
        void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position);
    }
}

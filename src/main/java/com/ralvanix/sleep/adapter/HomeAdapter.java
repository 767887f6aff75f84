/*
 * Shows the home frames as a list with two row types. Position 0 uses item_recycler_view and shows
 * a 230 dp strip of cards with length labels. Every later position uses item_title_album, with a
 * title, a tinted more arrow and a strip of 180 dp square cards. Both strips build a new
 * AlbumItemAdapter on each bind. Their card clicks pass through null-checking handlers to the
 * single albumItemListener. The type ids registered in the constructor must match the values that
 * getItemViewType returns.
 */
package com.ralvanix.sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.SpecialBean;
import com.github.jdsjlzx.factory.BaseMultiAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import unnamed.DensityUtil;
import unnamed.ItemClickListener;

/**
 * 首页课程合集列表
 */
public class HomeAdapter extends BaseMultiAdapter<SpecialBean.FramesBean> {

    /**
     * Read on each click, so it can be set after rows are bound.
     */
    public ItemClickListener<AlbumBean> albumItemListener;


    public HomeAdapter(Context context) {
        super(context);
        //注册样式,一个界面使用多个
        addItemType(1, R.layout.item_recycler_view);
        // These ids, 1 and 2, are the only values getItemViewType returns.
        addItemType(2, R.layout.item_title_album);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is type 1; with one frame, the list has no titled row.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindItemHolder(YLViewHolder holder, int i) {
        SpecialBean.FramesBean listBean = null;
        // An index past the list end leaves listBean null, and both branches then return before
        // binding.
        if (i < getDataList().size()) {
            listBean = getDataList().get(i);
        }
        if (getItemViewType(i) == 1) {
            if (listBean == null) return;
            bindRecyclerItem(holder, listBean);
        } else if (getItemViewType(i) == 2) {
            if (listBean == null) return;
            bindTitleItem(holder, listBean);
        } else {
            holder.getView(R.id.rl_language_parent).setVisibility(View.GONE);
        }

    }

    /**
     * Sets the strip height to 230 dp and turns on length labels. No item size is set, so cards
     * keep their layout size and get no spacing margins.
     */
    public final void bindRecyclerItem(@NonNull YLViewHolder holder, SpecialBean.FramesBean mBean) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The height is changed on the view's existing params object and then set again so the new
        // height is applied.
        layoutParams.height = DensityUtil.dpToPx(230f);
        recyclerView.setLayoutParams(layoutParams);
        AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, mBean.getItems());
        albumItemAdapter.setShowDuration(true);
        recyclerView.setAdapter(albumItemAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //item事件(仅仅点击处理)
        albumItemAdapter.setItemListener(this::onRecyclerAlbumClicked);

    }

    private void onRecyclerAlbumClicked(AlbumBean album) {
        // Either a missing listener or a null album ends the click without effect.
        if (albumItemListener == null || album == null) {
            return;
        }
        albumItemListener.onItemClick(album);
    }


    /**
     * Binds the title and tints the more arrow white at alpha 80 of 255, then fills the strip with
     * 180 dp square cards whose clicks go to onTitleAlbumClicked.
     */
    public final void bindTitleItem(YLViewHolder holder, SpecialBean.FramesBean listBean) {
        holder.setText(R.id.tv_album_name, listBean.getListtitle());
        DrawableCompat.setTint(DrawableCompat.wrap(((ImageView) holder.getView(R.id.iv_more)).getDrawable()), Color.argb(80, 255, 255, 255));
        //设置横向的相片列表
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // A row with no items list returns here with only its title and arrow bound. The strip
        // drops the adapter of a row bound before.
        if (listBean.getItems() == null) {
            recyclerView.setAdapter(null);
            return;
        }
        // A new adapter per bind. The same 180 dp serves as both strip height and card side, so
        // the cards fill the strip's height.
        AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, listBean.getItems());
        layoutParams.height = DensityUtil.dpToPx(180f);
        albumItemAdapter.setItemSize(DensityUtil.dpToPx(180f));
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(albumItemAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //item点击
        albumItemAdapter.setItemListener(this::onTitleAlbumClicked);
    }

    private void onTitleAlbumClicked(AlbumBean albumBean) {
        // Either a missing listener or a null album ends the click without effect.
        if (albumItemListener == null || albumBean == null) {
            return;
        }
        albumItemListener.onItemClick(albumBean);

    }


    /**
     * Both row types read this one listener.
     */
    public void setAlbumItemAdapterListener(ItemClickListener<AlbumBean> listener) {
        albumItemListener = listener;
    }

}

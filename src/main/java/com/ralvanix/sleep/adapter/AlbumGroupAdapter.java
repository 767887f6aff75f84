/*
 * Binds each frame row to its list title and, when the row has items, to a horizontal strip of
 * album cards run by a new AlbumItemAdapter. The strip height and the card size are both 180 dp.
 * Card clicks go from the inner adapter through onAlbumClicked to the one listener given to
 * setAlbumItemAdapterListener. That listener is read on each click, so it can be set or replaced
 * after rows are bound.
 */
package com.ralvanix.sleep.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.SpecialBean;
import com.github.jdsjlzx.factory.ListBaseAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import unnamed.DensityUtil;
import unnamed.ItemClickListener;

public class AlbumGroupAdapter extends ListBaseAdapter<SpecialBean.FramesBean> {

    /**
     * Read at click time; while it is null, card clicks are dropped.
     */
    public ItemClickListener<AlbumBean> albumItemListener;

    public AlbumGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_title_album;
    }

    @Override
    public void onBindItemHolder(YLViewHolder holder, int i) {
        SpecialBean.FramesBean mBean = getDataList().get(i);
        // A null row returns before binding, so a recycled holder keeps whatever it showed before.
        if (mBean == null) return;
        holder.setText(R.id.tv_album_name, mBean.getListtitle());
        //设置横向的相片列表
        if (mBean.getItems() != null && mBean.getItems().size() > 0) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_item);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (mBean.getItems() == null) return;
            // A new inner adapter and layout manager are built on every bind, so a rebound row
            // never keeps the previous row's cards.
            AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, mBean.getItems());
            // The strip height and the card side use the same 180 dp, so each square card fills
            // the strip's height.
            layoutParams.height = DensityUtil.dpToPx(180f);
            albumItemAdapter.setItemSize(DensityUtil.dpToPx(180f));
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setAdapter(albumItemAdapter);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            //item点击
            albumItemAdapter.setItemListener(this::onAlbumClicked);
        }
    }

    private void onAlbumClicked(AlbumBean albumBean) {
        // Either a missing listener or a null album ends the click without effect.
        if (albumItemListener == null || albumBean == null) {
            return;
        }
        albumItemListener.onItemClick(albumBean);

    }


    public void setAlbumItemAdapterListener(ItemClickListener<AlbumBean> listener) {
        albumItemListener = listener;
    }

}

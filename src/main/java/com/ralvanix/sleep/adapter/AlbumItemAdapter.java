/*
 * Binds album cards for a horizontal strip. Each card gets an optional square size with spacing
 * margins, a rounded cover resized to itemSize, a title, an optional length label and a lock icon
 * decided by AbTestManager. The owner sets itemSize, showDuration and the click listener on a new
 * instance before it is attached; later changes apply only to rows bound afterwards. A click on
 * any card passes its bean straight to itemListener.
 */
package com.ralvanix.sleep.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.github.jdsjlzx.factory.ListBaseAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import java.util.List;

import unnamed.AbTestManager;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.ItemClickListener;
import unnamed.ResourceUtil;

public class AlbumItemAdapter extends ListBaseAdapter<AlbumBean> {
    /**
     * A 15 dp gap converted to pixels once, in the constructor.
     */
    public final int itemSpacing;
    /**
     * Zero keeps the layout's own card size and skips the margins. The value is also the resize
     * target handed to the image loader.
     */
    public int itemSize;
    public boolean showDuration = false;
    public ItemClickListener<AlbumBean> itemListener;

    public AlbumItemAdapter(Context context, List<AlbumBean> albumBeanList) {
        super(context, albumBeanList);
        itemSpacing = DensityUtil.dpToPx(15f);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_card_album;
    }

    @Override
    public void onBindItemHolder(YLViewHolder holder, int i) {

        if (getDataList() == null || getDataList().get(i) == null) {
            return;
        }

        AlbumBean bean = getDataList().get(i);
        if (bean == null) return;
        RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl_item_album);
        if (itemSize != 0) {
            // The margins are applied only together with an explicit size, because they go on the
            // new LayoutParams built here.
            rl.setLayoutParams(applySpacing(new RelativeLayout.LayoutParams(itemSize, itemSize), i));
        }
        // A negative item id shows the placeholder drawable instead of a cover. A bean without
        // thumbnails passes a null url.
        ImageLoader.loadResizedImage(mContext, bean.getItemid() < 0 ? R.drawable.img_placeholder : getThumbUrl(bean), ResourceUtil.getDimensionSize(R.dimen.dp_radius_15), itemSize, (ImageView) holder.getView(R.id.iv_item_album));
        holder.setText(R.id.tv_album_name, bean.getItemtitle());
        if (showDuration) {
            int audioLen = bean.getLength();
            // Integer division drops the remainder: 125 gives 125 / 60 = 2 and shows "2 min". A
            // value of 45 shows "45 s", and 0 or a negative value shows "0 s".
            if (audioLen >= 60) {
                holder.setText(R.id.tv_album_time, (audioLen / 60) + " min");
            } else {
                holder.setText(R.id.tv_album_time, audioLen > 0 ? audioLen + " s" : "0 s");
            }
        }
        //获取都是否应该显示锁
        boolean isAllVip = AbTestManager.getInstance().isUnderLimit(bean.getVip(), AbTestManager.getInstance().getVariantA());
        //是否显示时长
        holder.setVisible(R.id.tv_album_time, showDuration);
        // The lock shows when isUnderLimit returns true for the bean's vip value against the
        // current variant A.
        holder.setVisible(R.id.ic_lock, isAllVip);
        // The listener is set on every bind and captures this row's bean, so a recycled view
        // reports the bean it was last bound to.
        holder.itemView.setOnClickListener(v -> {
            onItemClicked(bean, v);
        });
    }

    private void onItemClicked(AlbumBean bean, View v) {
        itemListener.onItemClick(bean);
    }

    /**
     * Every card gets a left gap, and only the last card also gets a right gap, so the strip ends
     * with the same spacing it starts with. With 3 items and a 15 dp gap, positions 0 and 1 get
     * margins (15,0,0,0) and position 2 gets (15,0,15,0).
     */
    public final RelativeLayout.LayoutParams applySpacing(RelativeLayout.LayoutParams layoutParams, int position) {
        if (position == mDataList.size() - 1) {
            layoutParams.setMargins(itemSpacing, 0, itemSpacing, 0);
        } else {
            layoutParams.setMargins(itemSpacing, 0, 0, 0);
        }
        return layoutParams;
    }

    /**
     * Returns the first thumbnail, or null when the bean or its thumbnail list is missing or
     * empty.
     */
    public final String getThumbUrl(AlbumBean bean) {

        if (bean == null || bean.getThumbs() == null || bean.getThumbs().size() < 1)
            return null;
        return bean.getThumbs().get(0);
    }

    public void setShowDuration(boolean show) {
        showDuration = show;
    }

    public void setItemSize(int size) {
        itemSize = size;
    }

    public void setItemListener(ItemClickListener<AlbumBean> itemListener) {
        this.itemListener = itemListener;
    }

}

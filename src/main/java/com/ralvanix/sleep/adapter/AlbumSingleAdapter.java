/*
 * Binds album cards for a single list. Each card gets an optional centred square size, a rounded
 * cover, a title, a hidden length label and a lock icon decided by AbTestManager. Unlike
 * AlbumItemAdapter, it adds no margins and no click handling. Any exception while binding is
 * caught and ignored, so a failing row stays partly bound.
 */
package com.ralvanix.sleep.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.github.jdsjlzx.factory.ListBaseAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import unnamed.AbTestManager;
import unnamed.ImageLoader;
import unnamed.ResourceUtil;

public class AlbumSingleAdapter extends ListBaseAdapter<AlbumBean> {

    /**
     * Only values above zero resize the card; zero keeps the layout's size and default gravity.
     */
    public int itemSize;

    public AlbumSingleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_album;
    }

    @Override
    public void onBindItemHolder(YLViewHolder holder, int i) {
        if (getDataList().get(i) == null) {
            return;
        }
        AlbumBean bean = getDataList().get(i);
        try {
            // Null rows return before any view is touched.
            if (mDataList.get(i) == null) {
                return;
            }
            RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl_item_album);
            if (itemSize > 0) {
                rl.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
                rl.setGravity(Gravity.CENTER);
            }

            // A negative item id shows the placeholder drawable; otherwise the first thumbnail is
            // used, or null when there is none.
            ImageLoader.loadResizedImage(mContext, bean.getItemid() < 0 ? R.drawable.img_placeholder : getThumbUrl(bean), ResourceUtil.getDimensionSize(R.dimen.dp_radius_15),itemSize, (ImageView) holder.getView(R.id.iv_item_album));
            holder.setText(R.id.tv_album_name, bean.getItemtitle());

            //不显示音频时长
            holder.setVisible(R.id.tv_album_time, false);
            //显示锁
            boolean isAllVip = AbTestManager.getInstance().isUnderLimit(bean.getVip(), AbTestManager.getInstance().getVariantA());
            // The lock shows when isUnderLimit returns true for the bean's vip value against
            // variant A.
            holder.setVisible(R.id.ic_lock, isAllVip);
        } catch (Exception e) {

        }

    }

    /**
     * Returns the first thumbnail, or null for a missing bean or a missing or empty list.
     */
    public final String getThumbUrl(AlbumBean bean) {

        if (bean == null || bean.getThumbs() == null || bean.getThumbs().size() < 1)
            return null;
        return bean.getThumbs().get(0);
    }


    public void setItemSize(int size) {
        itemSize = size;
    }


}

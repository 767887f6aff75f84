/*
 * Binds a list of AlbumBean items into rows of one of two layouts and tracks which row is
 * selected. The layout flag fixed at construction decides both the inflated layout and how
 * onBindItemHolder sizes each row: full-width rows with a description and divider, or square tiles
 * sized by imageSize. Selection lives in a position-to-flag map that binding fills lazily, so
 * selectPosition and selectByItemId can only mark rows that have been bound at least once.
 * selectPosition redraws the list itself; selectByItemId leaves redrawing to the caller.
 */
package com.ralvanix.sleep.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.AlbumBean;
import com.github.jdsjlzx.factory.ListBaseAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import java.util.HashMap;
import java.util.Map;

import unnamed.AbTestManager;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.ResourceUtil;

public class SleepRitualListAdapter extends ListBaseAdapter<AlbumBean> {

    /**
     * Set once per instance; getLayoutId and each bind branch on it.
     */
    public final boolean singleLayout;
    /**
     * Keyed by adapter position, not item id; a position gets an entry only after it has been
     * bound once.
     */
    public final HashMap<Integer, Boolean> selections = new HashMap<>();
    /**
     * Tile edge in pixels for the multiple layout, also passed as the resize target to the image
     * loader; stays 0 until setImageSize is called.
     */
    public int imageSize;

    public SleepRitualListAdapter(Context context, boolean singleLayout) {
        super(context);

        this.singleLayout = singleLayout;
    }

    @Override
    public int getLayoutId() {
        return singleLayout ? R.layout.item_sleep_ritual_single : R.layout.item_sleep_riutal_multiple;
    }

    @Override
    public void onBindItemHolder(YLViewHolder holder, int position) {

        if (getDataList().get(position) == null) {
            return;
        }

        final AlbumBean bean = getDataList().get(position);

        // Any exception thrown while binding is swallowed, so a failing row is left partly bound
        // instead of stopping the list.
        try {
            if (mDataList.get(position) == null)
                return;

            // Registers the row as unselected on its first bind, so the later selections.get never
            // unboxes null and the row becomes eligible for both select methods.
            if (selections.get(position) == null) {
                selections.put(position, false);
            }
            RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl_item_album);
            // Single layout: a centered row with 20dp side margins and a 20dp top margin on the
            // first row only. The divider is hidden on the last row; with 3 items it shows at
            // positions 0 and 1 only.
            if (singleLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rl.getLayoutParams());
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.setMarginStart(DensityUtil.dpToPx(20f));
                lp.setMarginEnd(DensityUtil.dpToPx(20f));
                if (position == 0) {
                    lp.topMargin = DensityUtil.dpToPx(20f);
                } else {
                    lp.topMargin = 0;
                }
                rl.setLayoutParams(lp);
                holder.setText(R.id.tv_album_time, bean.getDesc());
                holder.setVisible(R.id.tv_album_time, true);
                holder.setVisible(R.id.view_line, getDataList().size() - 1 != position);
            } else {
                // Square tiles are used only when a positive size was set; otherwise the row keeps
                // the layout params from its XML.
                if (imageSize > 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
                    rl.setLayoutParams(params);
                    rl.setGravity(Gravity.CENTER);
                }
                holder.setVisible(R.id.tv_album_time, false);
            }

            // A negative item id shows the placeholder drawable instead of a thumbnail URL;
            // getThumbUrl can pass null here when the bean has no thumbnails.
            ImageLoader.loadResizedImage(mContext, bean.getItemid() < 0 ? R.drawable.img_placeholder : getThumbUrl(bean), ResourceUtil.getDimensionSize(R.dimen.dp_radius_15), imageSize, (ImageView) holder.getView(R.id.iv_item_album));

            holder.setText(R.id.tv_album_name, bean.getItemtitle());

            holder.setVisible(R.id.ic_lock, AbTestManager.getInstance().isUnderLimit(bean.getVip(), AbTestManager.getInstance().getVariantA()));
            holder.setVisible(R.id.fl_selected, selections.get(position));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the first thumbnail, or null when the bean, its thumbnail list or that list's
     * contents are missing.
     */
    public final String getThumbUrl(AlbumBean bean) {
        if (bean == null || bean.getThumbs() == null || bean.getThumbs().size() < 1) return null;
        return bean.getThumbs().get(0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectPosition(int position) {
        for (Map.Entry<Integer, Boolean> map : selections.entrySet()) {
            selections.put(map.getKey(), false);
        }

        if (selections.containsKey(position)) {
            selections.put(position, true);
        }

        notifyDataSetChanged();
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Matches by item id, marking each bound row with that id. It does not notify the adapter, so
     * overlays change only on the next bind.
     */
    public void selectByItemId(int item_id) {
        if (getDataList() == null) return;

        for (Map.Entry<Integer, Boolean> map : selections.entrySet()) {
            selections.put(map.getKey(), false);
        }

        for (int i = 0; i < getDataList().size(); i++) {
            if (getDataList().get(i).getItemid() == item_id) {
                if (selections.containsKey(i)) {
                    selections.put(i, true);
                }
            }
        }
    }
}

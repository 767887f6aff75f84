/*
 * Shows two kinds of guide pages from one list: plain pages that show a title, and subscribe cards
 * whose switch swaps the card text and styling and picks which of two ID strings a click sends.
 * setItems fills items, getItemViewType maps each bean to 0 or 1, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. pendingDelete and selectedPosition are shared
 * state: updateItemState sets them, the next bind of that position reads them, and the fade's end
 * callback clears them. Every click result goes to the single CardClickListener, and nothing is
 * sent while it is null.
 */
package com.ralvanix.sleep.adapter.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ResourceUtil;

/**
 * 引导与订阅页 RecyclerView 适配器。
 * <p>
 * 两种布局：
 * <ul>
 *   <li>isSubscribePage=false：普通页 — 显示标题，可按需淡出标题</li>
 *   <li>isSubscribePage=true：订阅页 — 显示订阅卡片，开关切换卡片内容与按钮样式</li>
 * </ul>
 * 点击结果通过 {@link CardClickListener} 回传给调用方。
 */
public class Guide3Adapter extends RecyclerView.Adapter<Guide3Adapter.Guide3ViewHolder> {

    /**
     * 点击事件回调 — 当用户点击订阅页的关闭或操作按钮时回调。
     * <ul>
     *   <li>开关打开时点击操作按钮：{@code "dr202136501"}</li>
     *   <li>开关关闭时点击操作按钮：{@code "dr202136504"}</li>
     *   <li>点击关闭按钮：null</li>
     * </ul>
     */
    public interface CardClickListener {
        /**
         * name is the ID string chosen from the switch state, or null when the close button was
         * pressed.
         */
        public void onItemClick(View v, String name);
    }

    /** 页面列表 */
    public final List<GuideBean> items = new ArrayList<>();
    /** 外部回调监听器 — 为 null 时所有点击均被忽略 */
    public CardClickListener listener;

    /** 为 true 时，selectedPosition 处普通页的标题在绑定时淡出并隐藏 */
    public boolean pendingDelete;
    /** 需要淡出标题的项目位置，动画结束后重置为 -1 */
    public int selectedPosition;

    /**
     * Reads straight from items, so a position outside 0..size-1 throws IndexOutOfBoundsException
     * from List.get.
     */
    public GuideBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        GuideBean item = items.get(position);
        if (item == null) {
            return super.getItemViewType(position);
        }
        // The value 1 must match the subscribe branch in onCreateViewHolder. A null bean falls
        // back to RecyclerView's default type 0, so it gets the plain layout.
        return item.isSubscribePage() ? 1 : 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Guide3ViewHolder holder, int position) {
        GuideBean bean = items.get(position);
        // A null bean leaves the holder as it was, so a recycled holder keeps showing whatever it
        // was last bound to.
        if (bean == null) {
            return;
        }
        if (!bean.isSubscribePage()) {  // 普通页
            holder.getTitleText().setText(bean.getTitle());
            // Fades only when a fade is pending and this exact position was chosen. Otherwise
            // alpha and visibility are reset, because a recycled holder may still carry a title
            // that an earlier fade left hidden.
            if (pendingDelete && selectedPosition == position) {
                // Fades to alpha 0.05 over 430 ms, then clears both flags (selectedPosition
                // becomes -1) so a later rebind of the same position does not fade again, and
                // finally hides the title.
                holder.getTitleText().animate().alpha(0.05f).setDuration(430).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pendingDelete = false;
                        selectedPosition = -1;
                        holder.getTitleText().setVisibility(View.GONE);
                    }
                });
            } else {
                holder.getTitleText().setAlpha(1f);
                holder.getTitleText().setVisibility(View.VISIBLE);
            }
        } else {  // 订阅页
            holder.bindClick(holder.getCloseButton(), v -> onCardClick(v));
            holder.getIconImage().setImageResource(bean.getImgResId());
            holder.getTitleText().setText(bean.getTitle());
            holder.getContentText().setText(bean.getText());
            holder.getDescText().setText(bean.getDesc());
            // Each bind starts unchecked with the plain label, so an action click sends the
            // unchecked ID until the user toggles the switch.
            holder.getSwitchView().setChecked(false);
            holder.getActionButton().setText("Subscribe");
            // Checked shows the content and desc1 fields with the green border and gradient
            // button. Unchecked shows text and desc again, the same fields set just above.
            holder.getSwitchView().setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // 开关打开
                    holder.getContentText().setText(bean.getContent());
                    holder.getDescText().setText(bean.getDesc1());
                    holder.getRootLayout().setBackgroundResource(R.drawable.stroke_7aca61);
                    holder.getActionButton().setBackgroundResource(R.drawable.gradient_green);
                    holder.getActionButton().setText("Subscribe with Trial");
                    holder.getActionButton().setTextColor(Color.WHITE);
                } else {
                    // 开关关闭
                    holder.getContentText().setText(bean.getText());
                    holder.getDescText().setText(bean.getDesc());
                    holder.getRootLayout().setBackgroundResource(R.drawable.stroke_9aff);
                    holder.getActionButton().setBackgroundResource(R.drawable.shape_continue_white);
                    holder.getActionButton().setText("Subscribe");
                    holder.getActionButton().setTextColor(Color.parseColor("#FF333333"));
                }
            });
            // The ID is read from the switch at click time, not at bind time, so it always matches
            // the state on screen.
            holder.bindClick(holder.getActionButton(), v -> onSubscribeClick(holder, v));
            // A tap anywhere on the card flips the switch, which runs the checked-change listener
            // above and updates the card.
            holder.getRootLayout().setOnClickListener(v -> holder.getSwitchView().setChecked(!holder.getSwitchView().isChecked()));
            bindPromotions(holder.getDescLayout(), bean.getIcons());
        }
    }

    /** 为每个图标创建一行：图标 + R.array.txt_promotions 中对应的文字 */
    public final void bindPromotions(LinearLayout contentLayout, int[] imgResIds) {
        // Clearing first keeps a rebind of a recycled holder from appending a second set of rows.
        contentLayout.removeAllViews();
        // Row i uses icon i and string i, so this array needs at least as many entries as there
        // are icons. For example, 3 icons read arr[0] to arr[2]; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        String[] arr = ResourceUtil.getStringArray(R.array.txt_promotions);
        int size = imgResIds.length;
        for (int i = 0; i < size; i++) {
            LinearLayout horizontalLayout = new LinearLayout(contentLayout.getContext());
            // -2 is WRAP_CONTENT. Each row gets 8dp of margin above and below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    -2, -2
            );
            layoutParams.setMargins(0, DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(8));
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLayout.setLayoutParams(layoutParams);

            // 创建 ImageView
            ImageView imageView = new ImageView(contentLayout.getContext());
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15));
            imageView.setImageResource(imgResIds[i]);
            imageView.setLayoutParams(imageLp);
            horizontalLayout.addView(imageView);

            // 创建 TextView
            TextView textView = new TextView(contentLayout.getContext());
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(-2, -2);
            textLp.setMarginStart(DensityUtil.dpToPx(15));
            textView.setLayoutParams(textLp);
            textView.setTextColor(android.graphics.Color.WHITE);
            textView.setTextSize(14);
            textView.setText(arr[i]);
            horizontalLayout.addView(textView);
            contentLayout.addView(horizontalLayout);
        }
    }

    @NonNull
    @Override
    public Guide3ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // 1 is the type that getItemViewType returns for subscribe pages; every other type gets
        // the plain layout.
        if (viewType == 1) {  // 订阅页
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_3_subsrcibe, parent, false);
        } else {  // 普通页
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_3, parent, false);
        }
        return new Guide3ViewHolder(view);
    }

    /**
     * 提交新的页面列表并刷新 RecyclerView；空列表被忽略。
     *
     * @param newItems 要显示的页面引导数据列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<GuideBean> newItems) {
        // A null or empty list returns early and keeps the current pages, so this method cannot
        // clear the adapter.
        if (newItems == null || newItems.size() == 0) return;
        items.clear();
        items.addAll(newItems);
        // Rebinds every position, which also re-runs the fade check against the current
        // pendingDelete and selectedPosition.
        notifyDataSetChanged();
    }

    /** 订阅页关闭按钮点击 — 以 null 回调监听器 */
    private void onCardClick(View v) {
        if (listener != null) {
            // The null name is how the listener tells a close tap apart from a subscribe tap.
            listener.onItemClick(v, null);
        }
    }

    /**
     * 订阅页操作按钮点击。
     * <p>
     * 回传的 ID 取决于开关状态：
     * <ul>
     *   <li>打开：{@code "dr202136501"}</li>
     *   <li>关闭：{@code "dr202136504"}</li>
     * </ul>
     */
    private void onSubscribeClick(Guide3ViewHolder holder, View v) {
        if (listener != null) {
            // Checked gives "dr202136501" and unchecked gives "dr202136504".
            String productId = holder.getSwitchView().isChecked() ? "dr202136501" : "dr202136504";
            listener.onItemClick(v, productId);
        }
    }

    public void setListener2(CardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the flag and position, then notifyItemChanged makes onBindViewHolder run again for
     * that position. For example, updateItemState(true, 2) fades the title on page 2, while
     * updateItemState(false, 2) makes that bind restore the title to full alpha and visible.
     */
    public void updateItemState(boolean p, int position) {
        selectedPosition = position;
        pendingDelete = p;
        notifyItemChanged(position);
    }

    /**
     * Guide3 RecyclerView 的 ViewHolder。
     * <p>
     * 所有 View 引用在构造时绑定一次；布局中不存在的 View 为 null。
     */
    public static class Guide3ViewHolder extends RecyclerView.ViewHolder {

        /** 图标图片（R.id.iv_icon） */
        public final ImageView iconImage;
        /** 标题文本视图（R.id.tv_guide_title） */
        public final TextView titleText;
        /** 正文文本视图（R.id.tv_guide_text） — 订阅页使用 */
        public final TextView contentText;
        /** 描述文本视图（R.id.tv_guide_desc） — 订阅页使用 */
        public final TextView descText;
        /** 关闭按钮（R.id.iv_close） */
        public final ImageView closeButton;
        /** 主操作按钮（R.id.btn_guide） */
        public final Button actionButton;
        /** 订阅内容切换开关（R.id.s_v） */
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch switchView;
        /** 推广列表布局（R.id.ll_desc） */
        public final LinearLayout descLayout;
        /** 卡片背景容器（R.id.rl） — 点击切换开关，背景随开关变化 */
        public final RelativeLayout rootLayout;

        public Guide3ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_guide_title);
            contentText = itemView.findViewById(R.id.tv_guide_text);
            descText = itemView.findViewById(R.id.tv_guide_desc);
            closeButton = itemView.findViewById(R.id.iv_close);
            actionButton = itemView.findViewById(R.id.btn_guide);
            switchView = itemView.findViewById(R.id.s_v);
            descLayout = itemView.findViewById(R.id.ll_desc);
            rootLayout = itemView.findViewById(R.id.rl);
        }

        public ImageView getIconImage() {
            return iconImage;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getContentText() {
            return contentText;
        }

        public TextView getDescText() {
            return descText;
        }

        public ImageView getCloseButton() {
            return closeButton;
        }

        public Button getActionButton() {
            return actionButton;
        }

        public Switch getSwitchView() {
            return switchView;
        }

        public LinearLayout getDescLayout() {
            return descLayout;
        }

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        /**
         * setOnClickListener replaces any earlier listener, so binding a recycled holder again
         * does not stack click handlers.
         */
        public final void bindClick(View view, View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }
    }
}

package com.ralvanix.sleep.adapter.guide;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ResourceUtil;
import unnamed.ToastUtil;
import unnamed.GuideFactory;
import unnamed.StatsManager;

/**
 * 引导页 RecyclerView 适配器。
 * <p>
 * 按 {@link GuideBean#getOther()} 区分页面类型：
 * <ul>
 *   <li>other=1：问卷页 — 标题、正文和可选按钮列表</li>
 *   <li>other=2：图标说明页 — 背景图、标题和成对的说明列表</li>
 *   <li>other=3：图标列表页 — 带关闭按钮、背景图、图标列表和底部说明</li>
 *   <li>other=4：关闭专用页 — 仅为关闭按钮设置点击</li>
 *   <li>其他：基础页 — 页码指示器、标题、正文和操作按钮</li>
 * </ul>
 * 回调通过 {@link GuideActionListener} 向调用方返回。
 */
public class Guide2Adapter extends RecyclerView.Adapter<Guide2Adapter.Pager2ViewHolder> {

    /**
     * 点击事件回调接口 — 当用户在任意引导页上点击按钮时触发。
     */
    public interface GuideActionListener {
        /**
         * 点击某一页上的按钮时触发。
         *
         * @param v    被点击的 View（按钮等）
         * @param item 该行对应的引导数据对象
         */
        void onItemClick(View v, GuideBean item);

        /**
         * 当问卷页的按钮被点击时触发。
         * <p>
         * 仅当用户已选择一个答案（{@code selectedPosition > 0}）且根据选项
         * 构建的 GuideBean 含有字符串列表时才会触发。
         *
         * @param holder other=2 页绑定时记录的 ViewHolder
         * @param item   根据所选选项构建的 GuideBean
         */
        void onContinue(Pager2ViewHolder holder, GuideBean item);
    }

    /** 引导页列表 */
    public final List<GuideBean> items = new ArrayList<>();
    /** 外部回调监听器 — 为 null 时所有点击均被忽略 */
    public GuideActionListener listener;
    /** 当前选中的问卷选项位置（0 = 未选，1 起对应选项） */
    public int selectedPosition;
    /** other=2 页的 ViewHolder 引用 — 在 bindQuestionPage() 中设置，供 onContinueClick() 使用 */
    public Pager2ViewHolder currentHolder;
    /** 用户选择后由 buildQuestionBean() 构建的 bean */
    public GuideBean questionBean;

    /**
     * 设置适配器监听器。
     *
     * @param listener 点击事件回调，为 null 表示取消监听
     */
    public void setListener(GuideActionListener listener) {
        // Passing null clears the listener; every click handler checks for null and does nothing
        // when it is unset.
        this.listener = listener;
    }

    /** @return 列表项总数 */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 提交新的引导项目列表并刷新 RecyclerView；空列表被忽略。
     *
     * @param newItems 要显示的引导数据列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<GuideBean> newItems) {
        // A null or empty list leaves the current pages and their display in place, so this cannot
        // be used to clear the pager.
        if (newItems == null || newItems.size() == 0) return;
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 返回 {@link GuideBean#getOther()} 作为显示类型；bean 为 null 时使用默认类型。
     *
     * @param position 列表中的位置
     * @return 显示类型标识符
     */
    @Override
    public int getItemViewType(int position) {
        // A null bean falls back to the default type 0, which gets the basic layout;
        // onBindViewHolder then skips it.
        GuideBean item = items.get(position);
        if (item == null) {
            return super.getItemViewType(position);
        }
        return item.getOther();
    }

    /**
     * 根据显示类型膨胀对应的布局并创建 ViewHolder。
     * <ul>
     *   <li>1：{@code R.layout.item_guide_2_1}</li>
     *   <li>2、3：{@code R.layout.item_guide_2_2}</li>
     *   <li>4：{@code R.layout.activity_login}</li>
     *   <li>其他：{@code R.layout.item_guide_2}</li>
     * </ul>
     *
     * @param parent   父 RecyclerView
     * @param viewType 显示类型
     * @return 新的 Pager2ViewHolder
     */
    @NonNull
    @Override
    public Pager2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types 2 and 3 share one layout, so a holder made for one can be rebound as the other.
        // Each bind method therefore sets the close button's visibility itself. Any type not
        // listed, such as 5, gets the basic layout.
        switch (viewType) {
            case 1:   // 问卷页
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_2_1, parent, false);
                break;
            case 2:   // 图标说明页
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_2_2, parent, false);
                break;
            case 4:   // 关闭专用页（借用 activity_login 布局）
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_login, parent, false);
                break;
            case 0:   // 基础页
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_2, parent, false);
                break;
        }
        return new Pager2ViewHolder(view);
    }

    /**
     * 绘制页码指示器。
     * <p>
     * 清空 LinearLayout 后重建 3 个圆点，{@code position} 对应的圆点使用
     * {@code dot_dark}，其余使用 {@code dot_gray}。
     *
     * @param indicatorLayout 要绘制圆点的 LinearLayout（R.id.ll_indicator）
     * @param position        当前页码
     */
    public final void drawIndicator(LinearLayout indicatorLayout, int position) {
        // Exceptions are swallowed so a missing indicator does not break the bind. findViewById
        // returns null when a layout lacks ll_indicator.
        try {
            indicatorLayout.removeAllViews();

            int px = DensityUtil.dpToPx(7);
            // Always three dots. A position outside 0..2 leaves all three gray; e.g. adapter
            // position 3 or NO_POSITION (-1) shows no dark dot.
            int num = 3;

            for (int i = 0; i < num; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
                // Dots are 7dp square with a 9dp gap after each but the last, so the row is 3×7 +
                // 2×9 = 39dp wide.
                if (i == num - 1) {
                    layoutParams.rightMargin = 0;
                } else {
                    layoutParams.rightMargin = DensityUtil.dpToPx(9);
                }
                View view = new View(indicatorLayout.getContext());
                if (i == position) {
                    view.setBackgroundResource(R.drawable.dot_dark);
                } else {
                    view.setBackgroundResource(R.drawable.dot_gray);
                }
                indicatorLayout.addView(view, i, layoutParams);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 将引导项目绑定到 ViewHolder。
     * <ul>
     *   <li>other=1 → {@link #bindInfoPage}</li>
     *   <li>other=2 → {@link #bindQuestionPage}</li>
     *   <li>other=3 → {@link #bindIconListPage}</li>
     *   <li>other=4 → {@link #bindCloseOnlyPage}</li>
     *   <li>其他 → {@link #bindBasicPage}</li>
     * </ul>
     *
     * @param holder   要绑定数据的 ViewHolder
     * @param position 数据集中的位置
     */
    @Override
    public void onBindViewHolder(@NonNull Pager2ViewHolder holder, int position) {
        GuideBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        switch (bean.getOther()) {
            case 1:   // 问卷页
                bindInfoPage(bean, holder);
                break;
            case 2:   // 图标说明页
                bindQuestionPage(holder, bean);
                break;
            case 3:
                bindIconListPage(bean, holder);
                break;
            case 4:   // 关闭专用页
                bindCloseOnlyPage(bean, holder);
                break;
            case 0:   // 基础页
            default:
                bindBasicPage(bean, holder);
                break;
        }
    }

    /**
     * 绑定带页码指示器的基础页：标题、正文和操作按钮。
     *
     * @param item   引导 bean
     * @param holder ViewHolder
     */
    public final void bindBasicPage(GuideBean item, Pager2ViewHolder holder) {
        holder.indicatorLayout.setVisibility(View.VISIBLE);
        // Uses the holder's current adapter position, so the dark dot follows the page's place in
        // the list, not any field of the bean.
        drawIndicator(holder.indicatorLayout, holder.getAdapterPosition());
        holder.titleText.setText(item.getTitle());
        holder.contentText.setText(item.getContent());
        holder.bindClick(holder.actionButton, v -> onNextClick(item, v));
        holder.actionButton.setText(item.getText());
    }

    /**
     * 绑定关闭专用页（other=4）：仅为关闭按钮设置点击。
     *
     * @param item   引导 bean（other=4）
     * @param holder ViewHolder
     */
    public final void bindCloseOnlyPage(GuideBean item, Pager2ViewHolder holder) {
        holder.bindClick(holder.closeButton, v -> onCloseClick(item, v));
    }

    /**
     * 绑定问卷页（other=1）：标题、正文、按钮和选项列表。
     *
     * @param item   引导 bean（other=1）
     * @param holder ViewHolder
     */
    public final void bindInfoPage(GuideBean item, Pager2ViewHolder holder) {
        // Type 1 uses the questionnaire flow: its button checks selectedPosition before anything
        // is reported.
        holder.bindClick(holder.actionButton, v -> onContinueClick(item, v));
        holder.titleText.setText(item.getTitle());
        holder.contentText.setText(item.getContent());
        holder.actionButton.setText(item.getText());
        bindOptionButtons(holder, item.getArr());
    }

    /**
     * 绑定图标说明页（other=2）。
     * <p>
     * 记录该 ViewHolder，隐藏关闭按钮；标题取字符串列表的第一项（并将其移除），
     * 其余项按每个图标两项（说明、说明内容）填入说明列表。
     *
     * @param holder ViewHolder
     * @param item   引导 bean（other=2）
     */
    public void bindQuestionPage(Pager2ViewHolder holder, GuideBean item) {
        // Remembers the most recently bound type-2 holder. onContinueClick hands this holder to
        // onContinue, so it is null until a type-2 page has been bound.
        currentHolder = holder;
        // The click is bound and the close button hidden before the null check, so the button
        // still works when the bean has no string list.
        holder.bindClick(holder.actionButton, v -> onStartClick(item, v));
        holder.closeButton.setVisibility(View.GONE);
        if (item == null || item.getArr() == null) {
            return;
        }
        holder.bgImage.setImageResource(item.getBgResId());
        List<String> arr = new ArrayList<>(item.getArr());

        // The first string is the title and is removed from this copy (the bean keeps its list for
        // a later bind). The indexes below count from the entry after it.
        holder.titleText.setText(arr.get(0));
        holder.titleText.setGravity(Gravity.START);
        arr.remove(0);
        holder.actionButton.setText(item.getText());

        // Clearing first keeps a recycled holder from stacking rows from an earlier bind.
        holder.descLayout.removeAllViews();
        // Icon i reads entries 2i and 2i+1 of the remaining list. For n icons the list needs 1 +
        // 2n strings before the removal; e.g. 3 icons need 7.
        for (int i = 0; i < item.getIcons().length; i++) {
            View descView = ResourceUtil.inflateLayout(R.layout.item_guide_2_2_desc, holder.descLayout);
            ImageView iv_desc = descView.findViewById(R.id.iv_desc);
            TextView tv_desc = descView.findViewById(R.id.tv_desc);
            TextView tv_desc_content = descView.findViewById(R.id.tv_desc_content);

            iv_desc.setImageResource(item.getIcons()[i]);
            tv_desc.setText(arr.get(2 * i));
            tv_desc_content.setText(arr.get(2 * i + 1));

            holder.descLayout.addView(descView);
        }
        holder.subscribeText.setVisibility(View.GONE);
    }

    /**
     * 绑定图标列表页（other=3）：操作按钮和关闭按钮共用点击，
     * 标题取字符串列表第一项并居中，其余项与图标逐一对应，底部显示说明。
     *
     * @param item   引导 bean（other=3）
     * @param holder ViewHolder
     */
    public final void bindIconListPage(GuideBean item, Pager2ViewHolder holder) {
        // One listener serves both the action and the close button, so the callback gets the
        // clicked view to tell them apart.
        holder.bindClicks(v -> onSubscribeClick(item, v), holder.actionButton, holder.closeButton);
        // Shown explicitly because type-2 binds on the same shared layout set it GONE.
        holder.closeButton.setVisibility(View.VISIBLE);
        holder.bgImage.setImageResource(item.getBgResId());
        holder.actionButton.setText(item.getText());

        List<String> arr = item.getArr() == null ? null : new ArrayList<>(item.getArr());
        if (arr == null) {
            return;
        }
        holder.titleText.setText(arr.get(0));
        holder.titleText.setGravity(Gravity.CENTER);
        // After the title is removed from this copy, icon i pairs with string i. The list needs
        // 1 + n strings for n icons.
        arr.remove(0);

        holder.descLayout.removeAllViews();
        // Icons here are forced to 30dp square and the short label is hidden; type 2 keeps the
        // layout's sizes and both labels.
        int size = DensityUtil.dpToPx(30);
        for (int i = 0; i < item.getIcons().length; i++) {
            View descView = ResourceUtil.inflateLayout(R.layout.item_guide_2_2_desc, holder.descLayout);
            ImageView iv_desc = descView.findViewById(R.id.iv_desc);
            TextView tv_desc = descView.findViewById(R.id.tv_desc);
            TextView tv_desc_content = descView.findViewById(R.id.tv_desc_content);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            iv_desc.setImageResource(item.getIcons()[i]);
            iv_desc.setLayoutParams(params);
            tv_desc.setVisibility(View.GONE);

            tv_desc_content.setTextSize(15);
            tv_desc_content.setText(arr.get(i));

            holder.descLayout.addView(descView);
        }

        holder.subscribeText.setVisibility(View.VISIBLE);
        holder.subscribeText.setText(item.getDesc());
    }

    /**
     * 为问卷页创建选项按钮。
     * <p>
     * 每个字符串对应一个按钮，上下边距与左右内边距为 7.5dp，文字大小 15；
     * 点击时以从 1 开始的位置调用 {@link #selectOption}。
     *
     * @param holder 页面上的 ViewHolder
     * @param arr    选项文字列表
     */
    public final void bindOptionButtons(Pager2ViewHolder holder, List<String> arr) {
        // 7.5dp is used both for the vertical margins between buttons and for the start/end
        // padding.
        int dp = DensityUtil.dpToPx(7.5f);
        // Cleared before adding so rebinding does not duplicate option buttons.
        holder.selectLayout.removeAllViews();
        for (int i = 0; i < arr.size(); i++) {
            Button radioButton = new Button(holder.selectLayout.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    -1, -2);
            layoutParams.setMargins(0, dp, 0, dp);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextSize(15);
            radioButton.setTextColor(Color.parseColor("#ff333333"));
            radioButton.setBackgroundResource(R.drawable.shape_wenjuan_nonmal);
            radioButton.setAllCaps(false);
            radioButton.setPaddingRelative(dp, 0, dp, 0);
            radioButton.setText(arr.get(i));
            holder.selectLayout.addView(radioButton);
            // Positions are 1-based so that 0 in selectedPosition can mean "nothing chosen". The
            // value is copied into a final local for the lambda.
            int finalPosition = i + 1;
            radioButton.setOnClickListener(v -> selectOption(holder, finalPosition, radioButton, v));
        }
    }

    /**
     * 当用户点击问卷页的某个选项时调用。
     * <p>
     * 将所有按钮恢复为未选中样式，然后高亮被点击的按钮（白色字体、选中背景），
     * 记录选中位置并构建 {@link #questionBean}。
     *
     * @param holder      当前问卷页的 ViewHolder
     * @param position    选项位置（从 1 开始）
     * @param clickButton 被点击的 Button
     * @param view        被点击的 View（未使用）
     */
    private void selectOption(Pager2ViewHolder holder, int position, Button clickButton, View view) {
        // Every Button child is reset first, so at most one option shows the selected style.
        // Non-Button children are left untouched.
        for (int i = 0; i < holder.selectLayout.getChildCount(); i++) {
            View childAt = holder.selectLayout.getChildAt(i);
            if (childAt instanceof Button) {
                ((Button) childAt).setTextColor(Color.parseColor("#ff333333"));
                childAt.setBackgroundResource(R.drawable.shape_wenjuan_nonmal);
            }
        }
        selectedPosition = position;
        clickButton.setTextColor(Color.parseColor("#ffffffff"));
        clickButton.setBackgroundResource(R.drawable.shape_wenjuan_selected);
        // The bean is rebuilt on every selection, so it always reflects the last option clicked.
        buildQuestionBean();
    }

    /**
     * 根据 {@link #selectedPosition} 构建新的 {@link GuideBean}，
     * 包含图标、背景 drawable、对应的字符串数组
     * （{@code R.array.guide_content_1_questionnaire_a} ~ {@code _e}）以及按钮文字。
     * <p>
     * 结果存储在 {@link #questionBean} 中，由 {@link #onContinueClick} 传递给监听器。
     */
    public final void buildQuestionBean() {
        // A fresh bean is made even when nothing is selected. Its string list then stays unset,
        // which is what keeps onContinue from firing.
        questionBean = new GuideBean();
        if (selectedPosition <= 0) return;
        // Only positions 1..5 fill icons, background and strings; any higher position leaves them
        // unset. Positions 2 and 4 share the same background.
        switch (selectedPosition) {
            case 1: {
                questionBean.setIcons(GuideFactory.getQuestionnaireIconsA());
                questionBean.setBgResId(R.drawable.img_guide_2_3);
                questionBean.setArr(ResourceUtil.getStringList(R.array.guide_content_1_questionnaire_a));
                break;
            }
            case 2: {
                questionBean.setIcons(GuideFactory.getQuestionnaireIconsB());
                questionBean.setBgResId(R.drawable.img_guide_2_4);
                questionBean.setArr(ResourceUtil.getStringList(R.array.guide_content_1_questionnaire_b));
                break;
            }
            case 3: {
                questionBean.setIcons(GuideFactory.getQuestionnaireIconsC());
                questionBean.setBgResId(R.drawable.img_guide_2_5);
                questionBean.setArr(ResourceUtil.getStringList(R.array.guide_content_1_questionnaire_c));
                break;
            }
            case 4: {
                questionBean.setIcons(GuideFactory.getQuestionnaireIconsD());
                questionBean.setBgResId(R.drawable.img_guide_2_4);
                questionBean.setArr(ResourceUtil.getStringList(R.array.guide_content_1_questionnaire_d));
                break;
            }
            case 5: {
                questionBean.setIcons(GuideFactory.getQuestionnaireIconsE());
                questionBean.setBgResId(R.drawable.img_guide_2_2);
                questionBean.setArr(ResourceUtil.getStringList(R.array.guide_content_1_questionnaire_e));
                break;
            }
        }
        // Every bean built for positions 1 and up gets the continue text, including ones past 5.
        questionBean.setText(ResourceUtil.getString(R.string.txt_continue));
    }

    /**
     * 基础页按钮被点击时调用 {@link GuideActionListener#onItemClick}。
     *
     * @param item 被点击的引导 bean
     * @param v    被点击的 Button
     */
    private void onNextClick(GuideBean item, View v) {
        if (listener != null) listener.onItemClick(v, item);
    }

    /**
     * 关闭专用页的关闭按钮被点击时调用 {@link GuideActionListener#onItemClick}。
     *
     * @param item 被点击的引导 bean
     * @param v    被点击的 View
     */
    private void onCloseClick(GuideBean item, View v) {
        if (listener != null) listener.onItemClick(v, item);
    }

    /**
     * 问卷页按钮被点击时处理。
     * <ul>
     *   <li>未选择答案：提示用户参与问卷</li>
     *   <li>已选择：调用 {@link GuideActionListener#onItemClick}；若 {@link #questionBean}
     *       含有字符串列表，再调用 {@link GuideActionListener#onContinue}；最后上报统计事件</li>
     * </ul>
     *
     * @param item 问卷页的引导 bean
     * @param v    被点击的 Button
     */
    private void onContinueClick(GuideBean item, View v) {
        // Without a listener nothing happens at all, including the toast and the stats event.
        if (listener != null) {
            if (selectedPosition <= 0) {
                ToastUtil.getInstance().showToast("Please take part in the questionnaire");
                return;
            }
            // onItemClick always runs before onContinue, so the caller sees the page click first.
            listener.onItemClick(v, item);
            if (questionBean != null && questionBean.getArr() != null) {
                listener.onContinue(currentHolder, questionBean);
            }
            // The event name carries the 1-based choice; e.g. the third option logs "q1a3".
            StatsManager.getInstance().logEvent("q1a" + selectedPosition);
        }
    }

    /**
     * 图标说明页（other=2）按钮被点击时调用 {@link GuideActionListener#onItemClick}。
     *
     * @param item 被点击的引导 bean
     * @param v    被点击的 Button
     */
    private void onStartClick(GuideBean item, View v) {
        if (listener != null) listener.onItemClick(v, item);
    }

    /**
     * Shared by the action and close buttons of type-3 pages; the passed view tells the two apart.
     */
    private void onSubscribeClick(GuideBean item, View v) {
        if (listener != null) {
            listener.onItemClick(v, item);
        }
    }

    /**
     * Pager2 引导 RecyclerView 的 ViewHolder。
     * <p>
     * 在构造时一次性查找各布局变体可能用到的 View；布局中不存在的 View 为 null。
     */
    public static class Pager2ViewHolder extends RecyclerView.ViewHolder {

        /** 页码指示器 LinearLayout（R.id.ll_indicator） — 基础页使用 */
        public final LinearLayout indicatorLayout;
        /** 底部说明文本视图（R.id.tv_subscribe_text） — other=2、3 使用 */
        public final TextView subscribeText;
        /** 标题文本视图（R.id.tv_guide_title） */
        public final TextView titleText;
        /** 正文文本视图（R.id.tv_guide_text） — 基础页和 other=1 使用 */
        public final TextView contentText;
        /** 关闭按钮（R.id.iv_close） — other=2、3、4 使用 */
        public final ImageView closeButton;
        /** 主操作按钮（R.id.btn_guide） */
        public final Button actionButton;
        /** 选项选择布局（R.id.ll_select） */
        public final LinearLayout selectLayout;
        /** 说明列表布局（R.id.ll_desc） — other=2、3 使用 */
        public final LinearLayout descLayout;
        /** 背景图片视图（R.id.iv_bg_res） — other=2、3 使用 */
        public final ImageView bgImage;

        public Pager2ViewHolder(@NonNull View itemView) {
            super(itemView);
            indicatorLayout = itemView.findViewById(R.id.ll_indicator);
            subscribeText = itemView.findViewById(R.id.tv_subscribe_text);
            titleText = itemView.findViewById(R.id.tv_guide_title);
            contentText = itemView.findViewById(R.id.tv_guide_text);
            closeButton = itemView.findViewById(R.id.iv_close);
            actionButton = itemView.findViewById(R.id.btn_guide);
            selectLayout = itemView.findViewById(R.id.ll_select);
            descLayout = itemView.findViewById(R.id.ll_desc);
            bgImage = itemView.findViewById(R.id.iv_bg_res);
        }

        /**
         * The same listener instance is set on every view given; an empty list sets none.
         */
        public final void bindClicks(View.OnClickListener listener, View... views) {
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }

        public final void bindClick(View view, View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }
    }
}

/*
 * A horizontally scrolling row of pill-shaped text tabs, built from a list of string arrays in
 * which element 1 is the label. setTitle stores the list and rebuilds the tabs inside the single
 * LinearLayout created by initLayout, with the first tab selected. A tap restyles every tab, marks
 * the tapped one as selected and reports its index to the IndicatorListener. setCurrentIndicator
 * restyles the tabs the same way and scrolls the chosen tab toward the centre of the screen, but
 * it does not notify the listener.
 */
package com.ralvanix.sleep.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidsleep.deeprelax.R;

import java.util.List;

import unnamed.DensityUtil;
import unnamed.ResourceUtil;

/**
 * 按钮类型的 Tab
 */
public class YLTabLayout extends HorizontalScrollView {
    public final Context context;
    public LinearLayout tabContainer;
    public List<String[]> titles;
    public IndicatorListener indicatorListener;
    /**
     * Both margins are raw pixel values and are not converted from dp.
     */
    public final int tabMargin;
    public final int edgeMargin;

    public YLTabLayout(Context context) {
        this(context,null);
    }

    public YLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        tabMargin = 11;
        edgeMargin = 30;
        initLayout();
    }

    private void onTabClicked(int i, View v) {
        // Every tab is restyled on each tap, so exactly one tab looks selected. The listener is
        // called once, with the tapped index.
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            //加载指定页字体颜色刷新
            if (i == j) {
                ((TextView) tabContainer.getChildAt(j)).setTextColor(ResourceUtil.getColor(R.color.textColor));
                tabContainer.getChildAt(j).setBackgroundResource(R.drawable.shape_white_15);
                if (indicatorListener != null) indicatorListener.onIndicatorChanged(i);
            } else {
                ((TextView) tabContainer.getChildAt(j)).setTextColor(0x7EFFFFFF);
                tabContainer.getChildAt(j).setBackgroundResource(R.drawable.stroke_2c_white);
            }
        }
    }


    public final void populateTabs() {
        // A null or empty list leaves the existing tabs as they are.
        if (titles != null && titles.size() > 0) {
            tabContainer.removeAllViews();
            // The minimum width is the screen width divided by the tab count, at least 120 px and
            // at most 80 dp. For example, 1080 px, 3 tabs and density 3 give 360, which is then
            // limited to 240.
            int minWidth = Math.min(Math.max(DensityUtil.getScreenWidth() / titles.size(), 120), DensityUtil.dpToPx(80f));
            for (int i = 0; i < titles.size(); i++) {
                // An array with fewer than two elements stops the build, and the tabs already
                // added stay in place.
                if (titles.get(i).length < 2) return;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A single tab matches i == 0 first, so it gets an edge margin on the left and a
                // tab margin on the right.
                if (i == 0) {
                    layoutParams.leftMargin = edgeMargin;
                    layoutParams.rightMargin = tabMargin;
                } else if (i == titles.size() - 1) {
                    layoutParams.leftMargin = tabMargin;
                    layoutParams.rightMargin = edgeMargin;
                } else {
                    layoutParams.leftMargin = layoutParams.rightMargin = tabMargin;
                }
                TextView tabText = new TextView(getContext());
                tabText.setMinWidth(minWidth);
                tabText.setText(titles.get(i)[1]);
                tabText.setTextSize(14);
                tabText.setLines(1);
                tabText.setMaxLines(1);
                tabText.setEllipsize(TextUtils.TruncateAt.END);
                if (i == 0) {
                    tabText.setTextColor(ResourceUtil.getColor(R.color.textColor));
                    tabText.setBackgroundResource(R.drawable.shape_white_15);
                } else {
                    tabText.setTextColor(0x7EFFFFFF);
                    tabText.setBackgroundResource(R.drawable.stroke_2c_white);
                }
                tabText.setPadding(20, 15, 20, 15);
                tabText.setGravity(Gravity.CENTER);
                // The index is copied into a final local so the click lambda can capture it.
                final int j = i;
                tabText.setOnClickListener(v -> onTabClicked(j, v));
                tabContainer.addView(tabText, i, layoutParams);
            }
        }
    }

    public final void initLayout() {
        tabContainer = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setMinimumHeight(DensityUtil.dpToPx(30));
        tabContainer.setLayoutParams(params);
        // HorizontalScrollView accepts only one direct child, so any existing children are removed
        // before the tab row is added.
        removeAllViews();
        addView(tabContainer);
        setPadding(0, 0, 0, DensityUtil.dpToPx(15));
        setHorizontalScrollBarEnabled(true);
    }

    /**
     * position must be a valid child index, because getChildAt returns null otherwise.
     */
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tabView = (TextView) tabContainer.getChildAt(position);
            int width = tabView.getMeasuredWidth();
            // The target puts the tab's centre at the middle of the screen. A tab at left 500 with
            // width 200 on a 1080 px screen gives 600 - 540 = 60.
            smoothScrollTo(tabView.getLeft() + width / 2 - DensityUtil.getScreenWidth() / 2, 0);
            //加载指定页字体颜色刷新
            if (position == i) {
                ((TextView) tabContainer.getChildAt(i)).setTextColor(ResourceUtil.getColor(R.color.textColor));
                tabContainer.getChildAt(i).setBackgroundResource(R.drawable.shape_white_15);
            } else {
                ((TextView) tabContainer.getChildAt(i)).setTextColor(0x7EFFFFFF);
                tabContainer.getChildAt(i).setBackgroundResource(R.drawable.stroke_2c_white);
            }
        }
    }

    public void setOnIndicatorListener(IndicatorListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    public void setTitle(List<String[]> titles) {
        // Each call replaces the whole list and rebuilds the tabs, which resets the selection to
        // the first tab.
        this.titles = titles;
        populateTabs();
    }

    public interface IndicatorListener {
        void onIndicatorChanged(int position);
    }
}

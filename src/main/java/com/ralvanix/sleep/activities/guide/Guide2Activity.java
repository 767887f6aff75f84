/*
 * Questionnaire guide variant: steps come from GuideFactory.createQuestionnaireGuideSteps and the
 * adapter is kept in a field, so onContinue can rebind a question page through it. The guide
 * button starts the purchase only on a subscription step whose other value is 3, and otherwise
 * scrolls one page ahead over 350 ms. The close icon leaves to FrameActivity.
 */
package com.ralvanix.sleep.activities.guide;

import android.view.View;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.adapter.guide.Guide2Adapter;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.List;

import unnamed.GuideFactory;
import unnamed.PageScroller;

public class Guide2Activity extends AbsGuideActivity implements Guide2Adapter.GuideActionListener {
    public Guide2Adapter adapter;

    @Override
    public List<GuideBean> loadGuides() {
        return GuideFactory.createQuestionnaireGuideSteps();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_guide_2;
    }

    @Override
    public Guide2Adapter createAdapter() {
        adapter = new Guide2Adapter();
        adapter.setItems(guides);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public String getGuideId() {
        return "i2";
    }

    @Override
    public void onPageChanged(int newPage, int lastIndex) {
    }


    @Override
    public void initViews() {
        super.initViews();
        // Runs after the base setup, so it replaces the offscreen limit of 2 with 1.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onItemClick(View v, GuideBean data) {
        if (data == null)
            return;
        if (v.getId() == R.id.btn_guide) {
            if (data.getOther() == 3 && data.isSubscribePage()) {
                subscribe();
            } else {
                PageScroller.scrollToPage(viewPager, currentPage + 1, 350);
            }
        } else if (v.getId() == R.id.iv_close) {
            openFrameActivity();
        }
    }

    @Override
    public void onContinue(Guide2Adapter.Pager2ViewHolder holder, GuideBean data) {
        // Rebinding is skipped when the adapter is missing, the activity is closing, or the holder
        // or data is null.
        if (adapter == null || isFinishing() || isDestroyed() || holder == null || data == null) {
            return;
        }
        adapter.bindQuestionPage(holder, data);
    }
}

/*
 * First guide variant, with steps from GuideFactory.createGuideSteps(true) and clicks forwarded
 * from its adapter. The guide button scrolls one page ahead over 300 ms until the last page. There
 * it starts the purchase if that step is a subscription page, and otherwise leaves to
 * FrameActivity. The close icon always leaves to FrameActivity.
 */
package com.ralvanix.sleep.activities.guide;

import android.view.View;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.adapter.guide.Guide1Adapter;
import com.ralvanix.sleep.bean.GuideBean;

import java.util.List;

import unnamed.GuideFactory;
import unnamed.PageScroller;

public class Guide1Activity extends AbsGuideActivity implements Guide1Adapter.GuideClickListener {

    @Override
    public List<GuideBean> loadGuides() {
        return GuideFactory.createGuideSteps(true);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_guide_1;
    }

    @Override
    public Guide1Adapter createAdapter() {
        Guide1Adapter adapter = new Guide1Adapter();
        adapter.setGuides(guides);
        adapter.setOnGuideClickListener(this);
        return adapter;
    }

    @Override
    public String getGuideId() {
        return "i1";
    }

    @Override
    public void onPageChanged(int newPage, int lastPage) {
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onGuideClick(View view, GuideBean data) {
        if (view.getId() == R.id.btn_guide) {
            // currentPage comes from the base page callback, so with three steps the button on
            // index 2 ends the guide and on 0 or 1 advances.
            if (currentPage == guides.size() - 1) {
                if (data.isSubscribePage()) {
                    subscribe();
                } else {
                    openFrameActivity();
                }
            } else {
                PageScroller.scrollToPage(viewPager, currentPage + 1, 300);
            }
        } else if (view.getId() == R.id.iv_close) {
            openFrameActivity();
        }
    }
}

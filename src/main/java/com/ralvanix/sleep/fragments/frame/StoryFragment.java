/*
 * Shows story content as tabs over a pager, building one ListFragment page for every entry in
 * AssetConfigReader's story config. The entries also become the tab titles, so tab index and page
 * index match one to one. Tab taps move the pager through selectTab, and page swipes move the
 * indicator through pageChangeListener, which onDestroy removes.
 */
package com.ralvanix.sleep.fragments.frame;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseFragment;
import com.ralvanix.sleep.adapter.StatePagerAdapter;
import com.ralvanix.sleep.fragments.bitenss.ListFragment;
import com.ralvanix.sleep.widget.YLTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AssetConfigReader;

public class StoryFragment extends BaseFragment {

    public YLTabLayout tabLayout;

    public ViewPager viewPager;

    public List<String[]> tabData;

    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public static StoryFragment newInstance() {
        // The arguments hold only a "tag" entry set to null.
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_story;
    }

    @Override
    public void initViews() {
        tabLayout = (YLTabLayout) findView(R.id.yl_tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabData = AssetConfigReader.getStoryConfigs();
        tabLayout.setTitle(tabData);
        setupPager();
    }

    @Override
    public void onDestroy() {
        // The null check on viewPager covers a fragment destroyed before initViews assigned it.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }

    public final void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        // Every entry becomes a page with no length check, so each entry must hold at least one
        // value or indexing [0] throws ArrayIndexOutOfBoundsException. Only the first page gets
        // true as its flag.
        for (int i = 0; i< tabData.size(); i++) {
            fragments.add(ListFragment.newInstance(i == 0, tabData.get(i)[0]));
        }
        StatePagerAdapter pagerAdapter = new StatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setOnIndicatorListener(this::selectTab);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            // Moves the tab indicator to match the swiped page.
            tabLayout.setCurrentIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}

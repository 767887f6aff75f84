/*
 * Shows music content as tabs over a pager, with one list page for each tab entry in
 * AssetConfigReader's music config. initViews binds the views, passes the entries to YLTabLayout
 * as titles and calls setupPager to build ListFragment pages. Tab taps drive the pager through
 * selectTab, and page changes drive the tab indicator through pageChangeListener, which onDestroy
 * detaches.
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

public class MusicFragment extends BaseFragment {

    public YLTabLayout tabLayout;

    public ViewPager viewPager;

    public List<String[]> tabData;

    /**
     * Target of the tab layout's indicator listener set in setupPager; position is the index of
     * the tapped tab.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public static MusicFragment newInstance() {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public void initViews() {
        tabLayout = (YLTabLayout) findView(R.id.yl_tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabData = AssetConfigReader.getMusicConfigs();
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
        // Example: with entry lengths 3, 2, 0 the loop builds two pages and stops at index 2,
        // leaving any later entries without pages. Each page receives the entry's first value and
        // a flag that is true only at index 0.
        for (int i = 0; i < tabData.size(); i++) {
            String[] pair = tabData.get(i);
            // stop at the first entry without at least two values
            if (pair.length < 2) break;
            fragments.add(ListFragment.newInstance(i == 0, pair[0]));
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
            // Keeps the tab indicator on the page the user swiped to.
            viewPager.setCurrentItem(position);
            tabLayout.setCurrentIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}

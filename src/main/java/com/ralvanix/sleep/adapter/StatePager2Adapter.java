/*
 * Serves a caller-supplied list of fragments to a ViewPager2 through FragmentStateAdapter, handing
 * back the stored instance for each position; a null list counts as zero pages.
 */
package com.ralvanix.sleep.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class StatePager2Adapter extends FragmentStateAdapter {

    public final List<Fragment> fragments;

    public StatePager2Adapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same instance each time, so the list needs one fragment per index below
        // getItemCount.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}

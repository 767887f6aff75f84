/*
 * Stores the pager's visibility hint in a public flag and calls lazyLoad after every change,
 * hidden or shown.
 */
package com.ralvanix.common.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A fragment that loads its data once it is both created and visible to the user: the pager
 * reports visibility through setUserVisibleHint, and the subclass checks the flags in lazyLoad().
 */
public abstract class BaseLazyFragment extends Fragment {

    public FragmentActivity activity;

    public boolean isLoaded;

    public boolean isVisibleToUser;

    public boolean isPrepared;

    public abstract void lazyLoad();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws unless the host is a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Runs for every hint, false as well as true, so lazyLoad has to check isVisibleToUser and
        // the other flags before it loads anything.
        lazyLoad();
    }
}

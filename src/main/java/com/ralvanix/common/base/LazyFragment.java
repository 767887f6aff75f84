/*
 * Builds the view on the first onCreateView only and returns that same view on later calls, so
 * setup runs once per fragment instance even when the view is destroyed and created again.
 */
package com.ralvanix.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() once and keeps the view; onViewInflated(root) runs on the new view, then
 * initData() and initViews().
 */
public abstract class LazyFragment extends Fragment {

    private View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public void onViewInflated(View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Runs before initData, so a subclass can bind its views from the new root first.
            onViewInflated(rootView);
            initData();
            initViews();
        }
        return rootView;
    }
}

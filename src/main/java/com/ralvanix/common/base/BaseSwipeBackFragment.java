/*
 * Supplies an empty initViews, so subclasses implement only getLayoutId and initData.
 */
package com.ralvanix.common.base;

/**
 * A screen pushed over the frame; its subclasses set everything up in initData().
 */
public abstract class BaseSwipeBackFragment extends BaseFragment {

    @Override
    public void initViews() {
    }
}

/*
 * Gives fragments one view setup, view lookup limited to the inflated layout, text helpers and a
 * loading dialog on the host activity. Unlike BaseActivity, initData runs before initViews, so
 * what initData sets up can be used while the views are wired.
 */
package com.ralvanix.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import unnamed.LoadingDialog;

/**
 * The fragment template: each time the view is created it inflates getLayoutId(), then runs
 * initData() and initViews().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; the cast throws if the host is not a FragmentActivity.
     */
    public FragmentActivity activity;

    private View contentView;

    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initViews();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initData();
        initViews();
        return contentView;
    }

    /**
     * Searches only this fragment's layout; before onCreateView has run, contentView is null and
     * this throws.
     */
    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    public void setTextById(int viewId, int stringRes) {
        ((TextView) findView(viewId)).setText(stringRes);
    }

    public void setTextByString(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
    }

    public void showLoading() {
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, LoadingDialog.DEFAULT_STYLE);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Hides a showing dialog along with the view; the dialog object is kept and reused if the
        // view is created again.
        dismissLoading();
        super.onDestroyView();
    }
}

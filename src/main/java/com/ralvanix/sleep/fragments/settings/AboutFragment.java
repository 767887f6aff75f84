/*
 * Shows a fixed about screen with a title, the app's version name placed into a format string, and
 * a back arrow that pops this fragment off the parent back stack; two extra text views in the
 * layout are hidden.
 */
package com.ralvanix.sleep.fragments.settings;

import android.view.View;
import android.widget.TextView;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseSwipeBackFragment;

import unnamed.AboutDialog;
import unnamed.NotificationChannelIds;
import unnamed.ResourceUtil;

/**
 * @Description 关于
 */
public class AboutFragment extends BaseSwipeBackFragment {

    public AboutDialog dialog;

    public AboutFragment() {
    }

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void initData() {
        findView(R.id.iv_back).setOnClickListener(this::goBack);
        setTextByString(R.id.tv_title, ResourceUtil.getString(R.string.txt_about));
        // The version name from NotificationChannelIds is inserted into the txt_edition_s format
        // resource, so that resource needs a placeholder for it to appear.
        setTextByString(R.id.tv_edition, String.format(ResourceUtil.getString(R.string.txt_edition_s), NotificationChannelIds.getVersionName()));
        TextView tvSuffix = (TextView) findView(R.id.tv_suffix);
        TextView tvOther = (TextView) findView(R.id.tv_other);
        tvSuffix.setVisibility(View.GONE);
        tvOther.setVisibility(View.GONE);
    }

    private void goBack(View view) {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the base class tears down, so a dialog still showing is
        // not left on screen after the fragment is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}

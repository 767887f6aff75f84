/*
 * Lets a dialog fragment show and hide a spinner dialog built on its host activity; the dialog is
 * created on first use and reused.
 */
package com.ralvanix.common.base;

import androidx.fragment.app.DialogFragment;

import unnamed.LoadingDialog;

/**
 * A dialog fragment with a loading dialog over it while a request runs.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private LoadingDialog loadingDialog;

    public void showLoading() {
        // With no host activity, or one that is finishing, there is no window to show the dialog
        // on, so the call does nothing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), LoadingDialog.DEFAULT_STYLE);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

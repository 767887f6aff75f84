/*
 * Gives each screen one setup order, view lookup and text helpers that cast to the needed type,
 * and one loading dialog built on first use. showLoading and dismissLoading can be called any
 * number of times, and onDestroy hides a dialog that is still up.
 */
package com.ralvanix.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.LoadingDialog;

/**
 * The activity template: onCreate sets getLayoutId() as content, then runs initViews() and
 * initData(), all before a subclass's code after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first show and then reused; its style is fixed at that point, so a later
     * showLoadingWithStyle with another style still shows the first one.
     */
    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is used.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void setTextById(int viewId, int stringRes) {
        ((TextView) findViewById(viewId)).setText(stringRes);
    }

    public void setTextByString(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    public void showLoading() {
        showLoadingWithStyle(LoadingDialog.DEFAULT_STYLE);
    }

    public void showLoadingWithStyle(int style) {
        // Showing a dialog on a window that is going away throws, so a late call does nothing.
        if (isFinishing() || isDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, style);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}

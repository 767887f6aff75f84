/*
 * Hosts a WebView that shows a URL passed in the arguments, under a title bar that shows the given
 * title or the app name and then each non-empty page title. initData reads the title and URL, or
 * pops the fragment when there are no arguments. initViews builds a fresh WebView that keeps
 * navigation inside itself and swaps main-frame load errors for a bundled error page. It also
 * exposes JsInterface to page scripts as "android" so a page can close the fragment. onDestroy
 * detaches and destroys the WebView.
 */
package com.ralvanix.sleep.fragments.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseFragment;

import java.lang.ref.WeakReference;

import unnamed.ResourceUtil;

/**
 * @Description web view
 */
public class WebViewFragment extends BaseFragment {

    public FrameLayout container;
    public WebView webView;
    public String title;
    public String url;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String title, String urlContent) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // These keys must match the ones initData reads back.
        args.putString("tagStr", title);
        args.putString("urlContent", urlContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Without arguments, title and url stay null. If initViews still runs, they fall back to
        // the app name and the error page.
        if (getArguments() == null) {
            getParentFragmentManager().popBackStack();
            return;
        }
        title = getArguments().getString("tagStr");
        url = getArguments().getString("urlContent");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_policy;
    }

    @Override
    public void initViews() {
        findView(R.id.iv_back).setOnClickListener(this::goBack);
        // The title falls back to the app name when none was given. A page title received later
        // replaces it.
        setTextByString(R.id.tv_title, TextUtils.isEmpty(title) ?
                ResourceUtil.getString(R.string.app_name)
                : title);
        container = (FrameLayout) findView(R.id.fl_container);
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public final void initWebView() {
        // A view made again for the same fragment replaces the WebView of the old view.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有的链接都在当前webview打开
                view.loadUrl(url);
                // Returning true marks the URL as handled by the app, so the system does not hand
                // the link to another app.
                return true;
            }

            // A load error of the page itself swaps in the bundled error page; a failed image or
            // script of a loaded page does not.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // error
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/error.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles can arrive late, so the title bar is updated only while the fragment
                // is attached.
                if (!TextUtils.isEmpty(title) && !isDetached()) {
                    setTextByString(R.id.tv_title, title);
                }
            }
        });
        // JsInterface holds the fragment only weakly, so the script bridge does not keep the
        // fragment alive.
        webView.addJavascriptInterface(new JsInterface(this), "android");
        // A missing URL loads the bundled error page, the same one used for main-frame load
        // errors.
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/error.html";
        }
        webView.loadUrl(url);
        // Clearing the container first leaves only the current WebView in it.
        container.removeAllViews();
        container.addView(webView);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before it is destroyed.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void goBack(View view) {
        getParentFragmentManager().popBackStack();
    }

    public static class JsInterface {
        public final WeakReference<WebViewFragment> fragmentRef;

        public JsInterface(WebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @JavascriptInterface
        public void exitPage() {
            try {
                // The fragment is closed only if it still exists and is attached; any exception
                // from the pop is caught and ignored.
                if (fragmentRef.get() != null && !fragmentRef.get().isDetached()) {
                    fragmentRef.get().getParentFragmentManager().popBackStack();
                }
            } catch (Exception ignored) {
            }
        }
    }

}

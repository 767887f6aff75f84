/*
 * Collects feedback text and an email address and posts them to a support endpoint. onClick
 * rejects empty or whitespace-only fields with a toast. submitFeedback then builds URL-encoded,
 * timestamped parameters, signs them and sends the request. The send button is greyed and
 * unclickable while the request runs and is restored in onFinish. A success shows a toast, and
 * onError shows nothing.
 */
package com.ralvanix.sleep.fragments.settings;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseSwipeBackFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ApiUrls;
import unnamed.HttpCallback;
import unnamed.HttpUtil;
import unnamed.RequestParams;
import unnamed.ResourceUtil;
import unnamed.SignUtil;
import unnamed.ToastUtil;

/**
 * @Description 支持
 */
public class SupportFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    public Button sendButton;
    public EditText contentInput;
    public EditText mailInput;

    public SupportFragment() {
    }

    public static SupportFragment newInstance() {
        SupportFragment fragment = new SupportFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_support;
    }

    @Override
    public void initData() {
        findView(R.id.iv_back).setOnClickListener(this::goBack);
        setTextByString(R.id.tv_title, ResourceUtil.getString(R.string.txt_support));
        contentInput = (EditText) findView(R.id.et_content);
        mailInput = (EditText) findView(R.id.et_mail);
        sendButton = (Button) findView(R.id.btn_send);
        sendButton.setOnClickListener(this);
    }

    private void goBack(View view) {
        getParentFragmentManager().popBackStack();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The first check catches empty text and the second catches whitespace only. For
                // example, "   " passes the first check but is empty after trim, so the content
                // toast is shown.
                if (TextUtils.isEmpty(contentInput.getText())
                        || TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    // 用户反馈内容为空
                    ToastUtil.getInstance().showToast(R.string.txt_empty_feedback_content);
                } else if (TextUtils.isEmpty(mailInput.getText())
                        || TextUtils.isEmpty(mailInput.getText().toString().trim())) {
                    //用户反馈邮箱为空
                    ToastUtil.getInstance().showToast(R.string.txt_empty_feedback_email);
                } else {
                    // Java platforms always support UTF-8, so this catch is not expected to run.
                    try {
                        submitFeedback(contentInput.getText().toString().trim(), mailInput.getText().toString().trim());
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
                break;
        }
    }

    public final void submitFeedback(String content, String mail) throws UnsupportedEncodingException {
        // The request time is sent in whole seconds. For example, 12,345 ms becomes "12".
        long time = System.currentTimeMillis() / 1000;
        String currentTime = String.valueOf(time);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        // The body and email are encoded before signing, so the signature is computed over the
        // encoded values.
        params.put("body", URLEncoder.encode(content, "UTF-8"));
        params.put("email", URLEncoder.encode(mail, "UTF-8"));
        params.put("_t", currentTime);

        // The signature covers only the parameters put so far, so every parameter has to be added
        // above this line.
        String sign = "?sign=" + SignUtil.sign(params.toSignString());
        // The URL is supportUrl, then "?sign=...", then "&" and the common parameters, which
        // assumes supportUrl has no query string of its own.
        String url = ApiUrls.supportUrl + sign + "&" + SignUtil.getCommonParams();

        HttpUtil.post(url, params, new HttpCallback(activity) {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onStart() {
                // Disabling the button while the request runs blocks a second submission of the
                // same feedback.
                sendButton.setClickable(false);
                sendButton.setTextColor(Color.GRAY);
                super.onStart();
            }

            @Override
            public void onFinish() {
                // The button is turned back on here, so the user can send again once the request
                // ends.
                sendButton.setClickable(true);
                sendButton.setTextColor(Color.WHITE);
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                ToastUtil.getInstance().showToast(R.string.txt_success);
            }
        });
    }
}

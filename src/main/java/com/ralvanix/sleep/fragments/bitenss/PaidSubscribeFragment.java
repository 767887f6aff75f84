/*
 * Shows a full-screen subscription offer as a dialog: it inflates the layout, builds the benefits
 * list from a string array and, while resumed, keeps adding randomly paired icon and text entries
 * to a barrage view. The main button starts a purchase through the SubscribeManager singleton, the
 * restore link calls its connect, and the terms link opens a web page. A listener registered on
 * that singleton gets the outcome: on success it reports the close as subscribed, notifies
 * subscribeStateListener and dismisses 100 ms later, and onFinish hides the loading. openTime, set
 * when the view is created, turns into elapsed seconds for both close reports, and onDetach
 * reports a close only when no success was seen.
 */
package com.ralvanix.sleep.fragments.bitenss;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.BaseDialogFragment;
import com.ralvanix.sleep.activities.WebActivity;
import com.ralvanix.sleep.bean.Barrage;
import com.ralvanix.sleep.widget.YLBarrageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.DensityUtil;
import unnamed.EventReporter;
import unnamed.EventTracker;
import unnamed.PlayerCallback;
import unnamed.ResourceUtil;
import unnamed.SubscribeManager;
import unnamed.ToastUtil;

public class PaidSubscribeFragment extends BaseDialogFragment implements View.OnClickListener {
    public View rootView;
    public YLBarrageView barrageView;
    public LinearLayout subscribeLayout;   //订阅  优点

    public TextView subscribeTextView;     //订阅说明

    public TextView resumeSubscriptionView,termsView;
    public Button subscribeButton;
    public final Random random = new Random();

    public final List<Barrage> barrages = new ArrayList<>();


    /**
     * Main-looper handler behind the barrage loop: each message adds one random entry and sends
     * the next after barrageView.getDelay(), so the loop feeds itself until onPause removes
     * message 0 or onDestroy removes everything.
     */
    public final Handler barrageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // While hidden, or before the view is found, nothing is re-sent, so the loop stops
            // here and only starts again through the next onResume.
            if (!isHidden() && barrageView != null) {
                barrageView.addBarrage(
                        new Barrage(barrageIcons[random.nextInt(barrageIcons.length)],
                                barrageTexts[random.nextInt(barrageTexts.length)]));
                sendEmptyMessageDelayed(0, barrageView.getDelay());
            }
        }
    };

    /** 记录 打开时间和关闭时间 */
    public long openTime;
    /**
     * Set only by a successful result; it keeps onDetach from sending a second, unsubscribed close
     * report after the successful one.
     */
    public boolean subscribed = false;

    /**
     * 关闭按钮
     *
     * @param view
     */

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Text and icon indexes are drawn separately, so any text can pair with any icon; both arrays
     * have ten entries, so nextInt(10) yields 0 to 9 for each.
     */
    public final String[] barrageTexts = new String[]{
            "My sleep has really improved a lot",
            "Meditation is very simple,not that complicated",
            "The music that helps sleep is really great",
            "I just love this App!",
            "The beautiful story put me to sleep quickly",
            "Meditation taught me to control my emotions",
            "My concentration at work has improved",
            "Meditation makes me more energetic every day",
            "I have recommended it to family and friends",
            "The magnetic voice makes it easy to calm down"
    };

    public final int[] barrageIcons = new int[]{
            R.drawable.ic_sub_0,
            R.drawable.ic_sub_1,
            R.drawable.ic_sub_2,
            R.drawable.ic_sub_3,
            R.drawable.ic_sub_4,
            R.drawable.ic_sub_5,
            R.drawable.ic_sub_6,
            R.drawable.ic_sub_7,
            R.drawable.ic_sub_8,
            R.drawable.ic_sub_9,
    };

    /**
     * This runs on every resume, so each resume appends one more entry to barrages before
     * restarting the loop. It does nothing once detached, or when the fragment was paused again
     * before this delayed call.
     */
    private void addBarrage() {
        if (isDetached() || !isResumed()) {
            return;
        }
        barrages.add(new Barrage(barrageIcons[random.nextInt(barrageIcons.length)],
                barrageTexts[random.nextInt(barrageTexts.length)]));
        if (barrageView != null) {
            barrageView.setBarrages(barrages);
        }
        // Starts the self-rescheduling handler loop 300 ms after the list is handed to the view.
        barrageHandler.sendEmptyMessageDelayed(0, 300);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        // The activity is wrapped weakly for purchaseProduct, and both SubscribeManager calls are
        // skipped when it is gone or destroyed.
        final WeakReference<Activity> activity = new WeakReference<>(getActivity());
        switch (v.getId()) {
            // Purchase path: showLoading runs first, and dismissLoading comes from the listener's
            // onFinish registered in bindListeners.
            case R.id.btn:
                showLoading();
                if (activity.get() != null && !activity.get().isDestroyed()) {
                    SubscribeManager.getInstance().purchaseProduct(activity,
                            "dr202136501",
                            "s1");
                }
                // The click is tracked with the same two strings used for purchaseProduct and
                // onSubscribePageShow.
                EventTracker.getInstance().onSubscribeClick("s1","dr202136501");
                break;
            // Restore path: connect() on the same singleton, so its result arrives through the
            // same listener as a purchase.
            case R.id.tv_resume_subscription:
                showLoading();
                if (activity.get() != null && !activity.get().isDestroyed()) {
                    SubscribeManager.getInstance().connect();
                }
                break;
            case R.id.tv_terms_service:
                WebActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the DialogFullScreen theme applied to the dialog.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            //点击外侧可关闭对话框
            dialog.setCanceledOnTouchOutside(true);
        }

        // 弹窗布局
        rootView = inflater.inflate(R.layout.dialog_paid_subscription, container, false);

        // 弹窗设置
        Window window = getDialog().getWindow();

        // A transparent background and zero decor padding let the layout reach the window edges;
        // the window is then pinned to the bottom and made to match the parent in both directions.
        window.setBackgroundDrawableResource(R.color.transparency);
        // 填充屏幕
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.gravity = Gravity.BOTTOM;

        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // On API 28 and above the window may extend into the short-edge display cutout, and the
        // layout flags let content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 刘海屏
            lParams = window.getAttributes();
            lParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lParams);
            // 全屏  状态栏 系统工具栏全屏显示 不占用内容区域
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Applies the gravity and size on every API level; on 28 and above the cutout mode was
        // already applied above.
        window.setAttributes(lParams);

        initViews();

        EventTracker.getInstance().onSubscribePageShow("s1", "dr202136501");
        // Seconds since the epoch; opening at 1000 s and closing at 1042 s reports a duration of
        // 42.
        openTime = System.currentTimeMillis() / 1000;

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the barrage loop and releases the view, then clears the singleton's listener,
        // because the anonymous listener holds this fragment.
        barrages.clear();
        barrageHandler.removeCallbacksAndMessages(null);
        if (barrageView != null) {
            barrageView.release();
        }
        if (subscribeStateListener != null) {
            subscribeStateListener = null;
        }
        SubscribeManager.getInstance().setOnSubListener(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closing without a successful result reports false with the seconds the page was open.
        if (!subscribed) {
            EventReporter.sendSubscribeClose("s1", false, System.currentTimeMillis() / 1000 - openTime);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the handler loop is cancelled; the 50 ms post from onResume is left queued, and
        // addBarrage's isResumed check ends it.
        barrageHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delayed 50 ms on the application handler. addBarrage itself returns if the fragment is
        // detached or no longer resumed by then.
        BaseApplication.getInstance().getMainHandler().postDelayed(this::addBarrage, 50);
    }

    /**
     * Does nothing without rootView; the view lookups must come before bindSubscribeText and
     * bindListeners, which both use these fields.
     */
    public final void initViews() {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        barrageView = rootView.findViewById(R.id.barrage_view);

        subscribeLayout = rootView.findViewById(R.id.ll_subscribe);
        subscribeTextView = rootView.findViewById(R.id.tv_subscribe_text);
        resumeSubscriptionView = rootView.findViewById(R.id.tv_resume_subscription);
        termsView = rootView.findViewById(R.id.tv_terms_service);
        subscribeButton = rootView.findViewById(R.id.btn);

        bindSubscribeText();
        bindListeners();
    }

    public final void bindListeners() {
        resumeSubscriptionView.setOnClickListener(this);
        termsView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        // Results from both purchase and restore come back to this listener on the shared
        // SubscribeManager instance.
        SubscribeManager.getInstance().setOnSubListener(new SubscribeManager.DefaultSubListener() {
            @Override
            public void onSubscribeResult(boolean result) {
                if (result) {
                    EventReporter.sendSubscribeClose("s1", true,
                            System.currentTimeMillis() / 1000 - openTime);
                    subscribed = true;
                    if(subscribeStateListener != null){
                        subscribeStateListener.onSubscribed();
                    }
                    // Dismissal waits 100 ms on the application handler, and dismissSafely skips
                    // it once the fragment is no longer added or has been detached.
                    BaseApplication.getInstance().getMainHandler().postDelayed(() -> dismissSafely(), 100);
                } else {
                    ToastUtil.getInstance().showToast("You are not yet a member");
                }
            }

            private void dismissSafely() {
                if (!isAdded() || isDetached()) {
                    return;
                }
                dismiss();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * 绑定文案
     */
    public final void bindSubscribeText() {
        // The template receives "7" and "$59.9/year" as its two format arguments, in that order.
        subscribeTextView.setText(String.format(ResourceUtil.getString(R.string.txt_subscribe_text), "7", "$59.9/year"));

        List<String> list = ResourceUtil.getStringList(R.array.subscribe_text);
        // 清楚子 view
        this.subscribeLayout.removeAllViews();

        // One row per string in the array, in array order, after the old rows were removed.
        for (int i = 0; i < list.size(); i++) {
            this.subscribeLayout.addView(createBenefitItem(list.get(i)));
        }
    }

    /**
     * Builds one horizontal benefit row: 20 dp side margins and 6 dp below, a 13 dp check icon
     * moved down 3.5 dp to line up with the text, then text 10 dp to its right in white at alpha
     * 204 (80 %) and 13.5 sp.
     */
    public final View createBenefitItem(String text) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = DensityUtil.dpToPx(20);
        linearLayoutParams.rightMargin = DensityUtil.dpToPx(20);
        linearLayoutParams.bottomMargin = DensityUtil.dpToPx(6);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linearLayoutParams);
        // 图片
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(13), DensityUtil.dpToPx(13));
        imgLayoutParams.topMargin = DensityUtil.dpToPx(3.5F);
        imageView.setImageResource(R.drawable.ic_baseline_check_circle_24);
        imageView.setLayoutParams(imgLayoutParams);
        linearLayout.addView(imageView);
        // 文字
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = DensityUtil.dpToPx(10);
        textView.setLayoutParams(textLayoutParams);

        textView.setText(text);
        textView.setTextColor(Color.argb(204, 255, 255, 255));
        textView.setTextSize(13.5F);
        linearLayout.addView(textView);

        return linearLayout;

    }

    /**
     * Optional callback whose onSubscribed runs on a successful result; onDestroy sets it to null.
     */
    public PlayerCallback subscribeStateListener;

    public void setOnSubscribeStateListener(PlayerCallback listener) {
        this.subscribeStateListener = listener;
    }

}

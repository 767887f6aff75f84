/*
 * Shows a full-screen promotion dialog with a struck-through discount price, four benefit rows, a
 * minutes-and-seconds countdown and a continue button that starts a purchase, while subclasses
 * supply the layout and the page id used in every report. onCreateView sets up the window,
 * inflates the layout and calls initViews, which wires the views, builds the rows, starts the
 * countdown and registers the subscription listener. The countdown saves its remaining time and
 * the wall-clock time of each tick, so reopening the dialog resumes it. A first-open timestamp
 * stops the offer from being shown once an hour has passed. A successful subscription reports the
 * close, notifies subscribeStateListener and dismisses; otherwise onDetach reports an unsubscribed
 * close.
 */
package com.ralvanix.sleep.fragments.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.core.content.res.ResourcesCompat;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.BaseDialogFragment;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import unnamed.DensityUtil;
import unnamed.EventReporter;
import unnamed.EventTracker;
import unnamed.PlayerCallback;
import unnamed.ResourceUtil;
import unnamed.SpUtil;
import unnamed.SubscribeManager;
import unnamed.ToastUtil;

/**
 * Subclasses provide the layout, which must contain the close view, the four time digit views, the
 * continue button and the description container looked up in initViews.
 */
public abstract class AbsPromotionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public abstract int getLayoutId();

    public View contentView;
    public final int[] descImages = {
            R.mipmap.ic_promotion_desc_1,
            R.mipmap.ic_promotion_desc_2,
            R.mipmap.ic_promotion_desc_3,
            R.mipmap.ic_promotion_desc_4};
    public TextView minTensView, minOnesView, secTensView, secOnesView;
    public Button continueButton;
    public LinearLayout descLayout;
    public CountDownTimer countDownTimer;
    /**
     * Callback notified once a subscription succeeds; it is dropped in onDestroy.
     */
    public PlayerCallback subscribeStateListener;
    /**
     * Time the view was created, in seconds, used to report how long the dialog stayed open.
     */
    public long openTime;
    /**
     * Set only by a successful subscription result, so that onDetach does not report a second,
     * unsubscribed close.
     */
    public boolean subscribed = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            this.dismiss();
        } else if (v.getId() == R.id.btn_continue) {
            onContinue();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style together with the window setup in onCreateView makes the dialog
        // cover the whole screen.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置点击外部消失
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        contentView = inflater.inflate(getLayoutId(), container, false);
        // The window is made transparent with no decor padding and set to full width and height,
        // so the inflated layout alone defines what is visible.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparency);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.setAttributes(attributes);

        initViews();

        // Recorded after initViews, so the open duration starts once the views are ready.
        openTime = System.currentTimeMillis() / 1000;
        return contentView;
    }

    @Override
    public void onDestroy() {
        if (descLayout != null) {
            descLayout.removeAllViews();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (subscribeStateListener != null) {
            subscribeStateListener = null;
        }
        // Clears the listener on the shared SubscribeManager so it no longer calls back into this
        // destroyed fragment.
        SubscribeManager.getInstance().setOnSubListener(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!subscribed) {
            // Reports the seconds between openTime and detach; a successful subscription already
            // reported its own close with true.
            EventReporter.sendSubscribeClose(getPageId(), false, (System.currentTimeMillis()) / 1000 - openTime);
        }
    }

    /**
     * Must run after contentView is inflated; the order matters because applyButtonArrow,
     * addDescriptionViews and startCountDown use the views looked up first.
     */
    public void initViews() {
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);

        TextView discountView = contentView.findViewById(R.id.tv_discount);

        minTensView = contentView.findViewById(R.id.tv_time_min_0);
        minOnesView = contentView.findViewById(R.id.tv_time_min_1);
        secTensView = contentView.findViewById(R.id.tv_time_s_0);
        secOnesView = contentView.findViewById(R.id.tv_time_s_1);
        continueButton = contentView.findViewById(R.id.btn_continue);
        descLayout = contentView.findViewById(R.id.ll_desc);

        continueButton.setOnClickListener(this);

        // Adds the strike-through flag to the existing paint flags so the discount text keeps its
        // other styling; the discount view is optional in the layout.
        if (discountView != null && discountView.getPaint() != null) {
            discountView.getPaint().setFlags(discountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        applyButtonArrow();
        addDescriptionViews();
        startCountDown();
        registerSubListener();

        EventTracker.getInstance().onSubscribePageShow(getPageId(), "dr202136503");
    }

    public abstract String getPageId();

    public final void onContinue() {
        // The listener is set again right before purchasing, so the result reaches this fragment's
        // callback, which also hides the loading shown next.
        registerSubListener();
        showLoading();

        // If the activity is gone or destroyed, no purchase starts, but the click is still tracked
        // and the loading stays until the listener's onFinish.
        WeakReference<Activity> activityRef = new WeakReference<>(getActivity());
        if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
            SubscribeManager.getInstance().purchaseProduct(activityRef, "dr202136503", getPageId());
        }

        EventTracker.getInstance().onSubscribeClick(getPageId(), "dr202136503");
    }

    public final void addDescriptionViews() {
        // Clearing first keeps repeated calls from adding the rows twice.
        descLayout.removeAllViews();
        // The txt_promotions array must have at least as many entries as descImages, since it is
        // indexed by the same i.
        String[] txtArr = ResourceUtil.getStringArray(R.array.txt_promotions);
        for (int i = 0; i < descImages.length; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(8));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(params);
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(15)
                    , DensityUtil.dpToPx(15));
            imageView.setLayoutParams(imgLayoutParams);
            imageView.setImageResource(descImages[i]);

            linearLayout.addView(imageView);
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMarginStart(DensityUtil.dpToPx(15));
            textView.setLayoutParams(textParams);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setText(txtArr[i]);
            linearLayout.addView(textView);

            descLayout.addView(linearLayout);
        }
    }

    public final void applyButtonArrow() {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_arrow, null);
        if (drawable == null) {
            return;
        }
        // Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws the drawable at its given bounds.
        drawable.setBounds(0, 0, DensityUtil.dpToPx(14), DensityUtil.dpToPx(12));
        continueButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * A running timer is cancelled first so only one timer updates the digits.
     */
    public final void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // The first-open time is stored once, with 0 meaning not yet stored; it is not reset here,
        // so any open an hour or more after it dismisses at once.
        long storedOpenTime = (Long) SpUtil.get("SP_PROMOTION_OPEN", 0L);
        long currentTime = System.currentTimeMillis();
        if (storedOpenTime <= 0) {
            storedOpenTime = currentTime;
            SpUtil.put("SP_PROMOTION_OPEN", storedOpenTime);
        }
        if (currentTime - storedOpenTime >= 3600 * 1000) {
            dismiss();
            return;
        }

        // Remaining milliseconds saved by the last tick, defaulting to one hour; the offset is the
        // wall-clock time of that tick, defaulting to now so that c is 0 on a first run.
        long countDownTimeout = (Long) SpUtil.get("SP_PROMOTION_TIME", 3600 * 1000L);
        long recordOffsetTime = (Long) SpUtil.get("SP_PROMOTION_OFFSET", currentTime);

        // Time passed since the last saved tick is subtracted. For example, with 1,200,000 ms
        // saved and the last tick 300,000 ms ago, 900,000 ms remain, so 900 s are shown as 1 5 0
        // 0.
        long c = currentTime - recordOffsetTime;
        long countdownValue = countDownTimeout - c;

        // With one second or less left, no timer starts and the digit views keep their layout
        // text.
        if (countdownValue > 1000) {
            countDownTimer = new CountDownHelper(AbsPromotionDialogFragment.this, countdownValue, 1000);
            // The digits are filled right away because the first onTick only fires after the timer
            // starts.
            int[] digit = ((CountDownHelper) countDownTimer).toDigits((int) (countdownValue / 1000));
            if (digit.length == 4) {
                minTensView.setText(String.valueOf(digit[0]));
                minOnesView.setText(String.valueOf(digit[1]));
                secTensView.setText(String.valueOf(digit[2]));
                secOnesView.setText(String.valueOf(digit[3]));
            }
            countDownTimer.start();
        }
    }

    public void setOnSubscribeStateListener(PlayerCallback listener) {
        this.subscribeStateListener = listener;
    }

    public static class CountDownHelper extends CountDownTimer {

        /**
         * A soft reference keeps the timer from holding the fragment strongly while it keeps
         * ticking.
         */
        public final SoftReference<AbsPromotionDialogFragment> objectRef;

        public CountDownHelper(AbsPromotionDialogFragment fragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.objectRef = new SoftReference<>(fragment);
        }

        /**
         * 将秒数转换为由数值组成的分、秒数组
         *
         * @param seconds 传入的秒数
         * @return 分、秒数组
         */
        public int[] toDigits(int seconds) {
            int[] digit = new int[4];
            if (seconds <= 0) {
                return new int[]{0, 0, 0, 0};
            }
            int min = seconds / 60;

            if (min < 60) {
                seconds = seconds % 60;
            } else {
                int hour = min / 60;
                if (hour > 99) {
                    return new int[]{0, 0, 0, 0};
                }
                min = min % 60;
                seconds = seconds - hour * 3600 - min * 60;
            }

            digit[0] = toTwoDigits(min)[0];
            digit[1] = toTwoDigits(min)[1];
            digit[2] = toTwoDigits(seconds)[0];
            digit[3] = toTwoDigits(seconds)[1];

            return digit;
        }

        /**
         * 将传入的秒数或分钟转换为两位数的数组
         *
         * @param data 秒或分钟
         * @return 数组
         */
        public int[] toTwoDigits(int data) {
            // A value under ten gets a leading zero. For example, 7 gives [0, 7] and 42 gives [4,
            // 2].
            int a[] = new int[2];
            if (data >= 0 && data < 10) {
                a[0] = 0;
                a[1] = data;
                return a;
            } else {
                a[0] = data / 10;
                a[1] = data % 10;
                return a;
            }
        }

        @Override
        public void onFinish() {
            try {
                if (objectRef != null && objectRef.get().isAdded()) {
                    // Allowing state loss lets the dismiss go through even if the timer ends after
                    // the fragment's state was saved.
                    objectRef.get().dismissAllowingStateLoss();
                }
            } catch (Exception e) {
            } finally {
                if (objectRef != null) {
                    objectRef.clear();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // The remaining time and the current wall-clock time are saved on every tick;
                // startCountDown reads them back to resume.
                SpUtil.put("SP_PROMOTION_TIME", millisUntilFinished);
                SpUtil.put("SP_PROMOTION_OFFSET", System.currentTimeMillis());

                int time = (int) (millisUntilFinished / 1000);
                int[] b = toDigits(time);
                if (b.length == 4) {
                    // Only the digit views are updated while the fragment is visible, but the
                    // saved time keeps advancing even when it is hidden.
                    if (objectRef != null && objectRef.get().isVisible()) {
                        objectRef.get().minTensView.setText(String.valueOf(b[0]));
                        objectRef.get().minOnesView.setText(String.valueOf(b[1]));
                        objectRef.get().secTensView.setText(String.valueOf(b[2]));
                        objectRef.get().secOnesView.setText(String.valueOf(b[3]));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public final void registerSubListener() {
        SubscribeManager.getInstance().setOnSubListener(new SubscribeManager.DefaultSubListener() {
            @Override
            public void onSubscribeResult(boolean isSubscribed) {
                if (isSubscribed) {
                    // A success reports the close with true, flags it for onDetach, notifies the
                    // callback and dismisses 100 ms later through the main handler.
                    EventReporter.sendSubscribeClose(getPageId(), true, (System.currentTimeMillis()) / 1000 - openTime);
                    subscribed = true;
                    if (subscribeStateListener != null) {
                        subscribeStateListener.onSubscribed();
                    }
                    BaseApplication.getInstance().getMainHandler().postDelayed(() -> dismissSafely(), 100);
                } else {
                    ToastUtil.getInstance().showToast("You are not yet a member");
                }
            }

            @Override
            public void onFinish() {
                // Runs after a success or a failure, hiding the loading shown in onContinue.
                dismissLoading();
            }

            private void dismissSafely() {
                // When the delayed dismiss runs, the fragment may already be removed or detached,
                // so it is skipped in that case.
                if (!AbsPromotionDialogFragment.this.isAdded() || AbsPromotionDialogFragment.this.isDetached()) {
                    return;
                }
                dismiss();
            }
        });
    }
}

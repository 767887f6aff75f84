/*
 * Template for onboarding guide screens: subclasses supply the steps, adapter, overlay item layout
 * and guide id, and initViews either hands off to FrameActivity when no steps load or wires a
 * ViewPager2 whose pages move only by code. Reaching the last page marks reachedEnd and stores a
 * start time in seconds. The subscription-close event is then reported once: as success from the
 * purchase listener, or as failure when leaving through openFrameActivity or onDestroy, with the
 * reported flag preventing a second report. Each resume inflates the item layout into the
 * container overlay 100 ms later.
 */
package com.ralvanix.sleep.activities.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.widget.transformer.ScaleInTransformer;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.ralvanix.sleep.bean.GuideBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.EventReporter;
import unnamed.EventTracker;
import unnamed.LoadingDialog;
import unnamed.ResourceUtil;
import unnamed.SpUtil;
import unnamed.SubscribeManager;
import unnamed.ToastUtil;

public abstract class  AbsGuideActivity extends AbsActivity {

    public ViewPager2 viewPager;
    public FrameLayout container;
    public List<GuideBean> guides;
    /**
     * Mirrors the last position passed to onPageSelected; subclasses read it to decide where the
     * next scroll goes.
     */
    public int currentPage = 0;
    /**
     * Epoch seconds at the last time the final page was selected; reported durations are measured
     * from it.
     */
    public long startTime;
    public boolean reachedEnd = false;
    public boolean reported = false;
    public ViewPager2.OnPageChangeCallback pageCallback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        // A null list means there is nothing to show, so an empty list is stored for later size
        // checks and the user goes straight on to FrameActivity.
        guides = loadGuides();
        if (guides == null) {
            guides = new ArrayList<>();
            openFrameActivity();
            return;
        }
        viewPager = (ViewPager2) findView(R.id.viewPager2);
        container = (FrameLayout) findView(R.id.fl_container);
        setupViewPager();
    }

    @Override
    public void initData() {

    }

    public abstract List<GuideBean> loadGuides();

    public abstract int getItemLayoutId();

    public abstract RecyclerView.Adapter createAdapter();

    public abstract String getGuideId();

    public abstract void onPageChanged(int newPage, int lastIndex);

    public final void setupViewPager() {
        viewPager.setAdapter(createAdapter());
        pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                // The last index is size minus one, e.g. position 3 for four steps; selecting it
                // again resets startTime.
                if (position == guides.size() - 1) {
                    EventTracker.getInstance().onSubscribePageShow(getGuideId(), "dr202136501");
                    reachedEnd = true;
                    startTime = System.currentTimeMillis() / 1000;
                }
                // Subclasses receive the last index, not the size, so they can compare it with
                // newPage directly.
                onPageChanged(position, guides.size() - 1);
            }
        };
        viewPager.registerOnPageChangeCallback(pageCallback);
        // Swiping is off, so pages change only through programmatic scrolls in subclasses.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(2);
        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new ScaleInTransformer());
        viewPager.setPageTransformer(transformer);
    }

    public final void inflateGuideView() {
        try {
            // Inflating happens before the old views are removed, so a failing inflate leaves the
            // container as it was; the exception is swallowed.
            View v = ResourceUtil.inflateLayout(getItemLayoutId(), container);
            container.removeAllViews();
            container.addView(v);
            getWindow().getDecorView().setBackgroundResource(R.color.transparency);
        } catch (Exception e) {

        }

    }

    public void openFrameActivity() {
        // Duration is now minus startTime in seconds, e.g. 130 − 100 = 30; it is sent only if the
        // last page was reached and nothing was reported yet.
        if (reachedEnd && !reported) {
            EventReporter.sendSubscribeClose(getGuideId(), false, System.currentTimeMillis() / 1000 - startTime);
            reported = true;
        }
        SpUtil.put("SP_IS_FIRST_ENTER", Boolean.FALSE);
        Intent intent = new Intent(this, FrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tagForTag", 1);
        try {
            // Starts FrameActivity with a fade in and out, falls back to a plain start if that
            // throws, and finishes the guide so it leaves the back stack.
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this, R.anim.alpha_in, R.anim.alpha_out).toBundle());
        } catch (Exception e) {
            startActivity(intent);
        }
        finish();
    }

    public void subscribe() {
        subscribeWithTag("dr202136501");
    }

    public void subscribeWithTag(String tag) {
        // The manager holds a single listener, so this call replaces any earlier one; onDestroy
        // clears it.
        SubscribeManager.getInstance().setOnSubListener(new SubscribeManager.DefaultSubListener() {
            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSubscribeResult(boolean subscribe) {
                if (subscribe) {
                    EventReporter.sendSubscribeClose(getGuideId(), true, System.currentTimeMillis() / 1000 - startTime);
                    // Setting reported here keeps openFrameActivity, called 100 ms later, and
                    // onDestroy from sending a second, failed close event.
                    reported = true;
                    BaseApplication.getInstance().getMainHandler().postDelayed(() -> {
                        openFrameActivity();
                    }, 100);
                } else {
                    ToastUtil.getInstance().showToast("You are not yet a member");
                }
                dismissLoading();
            }
        });
        showLoadingWithStyle(LoadingDialog.DEFAULT_STYLE);
        WeakReference<Activity> weakHostContext = new WeakReference<Activity>(this);
        // The purchase starts only while the activity is not destroyed; the loading dialog and
        // click tracking happen either way.
        if (weakHostContext.get() != null && !weakHostContext.get().isDestroyed()) {
            SubscribeManager.getInstance().purchaseProduct(weakHostContext, tag, getGuideId());
        }
        EventTracker.getInstance().onSubscribeClick(getGuideId(), tag);
    }

    @Override
    public void onDestroy() {
        if (viewPager != null && pageCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        // Drops the listener so the manager keeps no callback into this destroyed activity.
        SubscribeManager.getInstance().setOnSubListener(null);
        if (reachedEnd && !reported) {
            EventReporter.sendSubscribeClose(getGuideId(), false, System.currentTimeMillis() / 1000 - startTime);
            reported = true;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.postDelayed(() -> {
            inflateGuideView();
        }, 100);
    }
}

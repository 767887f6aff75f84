/*
 * Runs an onboarding pager whose steps depend on an A/B test variant. Pages advance through a
 * button, and the guide ends either by notifying a FinishListener or by starting a subscription
 * purchase on the last page. initData chooses the steps, and initViews binds them to a ViewPager2
 * and puts a single guide layout into the container. A page-change callback keeps currentPage in
 * step with the pager, so click handling can tell when the last page is showing. The purchase
 * result arrives through a listener on the shared SubscribeManager, which onDestroy clears
 * together with the page callback and the loading dialog.
 */
package com.ralvanix.sleep.fragments.bitenss;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.BaseFragment;
import com.ralvanix.common.widget.transformer.ScaleInTransformer;
import com.ralvanix.sleep.adapter.guide.Guide1Adapter;
import com.ralvanix.sleep.bean.GuideBean;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AbTestManager;
import unnamed.EventTracker;
import unnamed.GuideFactory;
import unnamed.LoadingDialog;
import unnamed.ResourceUtil;
import unnamed.SubscribeManager;
import unnamed.ToastUtil;
import unnamed.PageScroller;

/*
 * @Description     引导页
 *
 */
@Deprecated
public class GuideFragment extends BaseFragment implements Guide1Adapter.GuideClickListener {

    public ViewPager2 viewPager;

    public ViewPager2.OnPageChangeCallback pageCallback;

    /**
     * Index of the selected page; written by the page callback and read by onGuideClick to
     * recognise the last page.
     */
    public int currentPage = 0;

    public List<GuideBean> guides;

    /**
     * Variant value from the A/B test: 4 or below shows the guide, and anything higher skips it.
     */
    public int userLevel;

    public FrameLayout container;

    public LoadingDialog loadingDialog;

    /**
     * Held through a SoftReference, so every call first checks that the listener is still
     * reachable.
     */
    public SoftReference<FinishListener> finishListener;

    @Override
    public void initData() {

        // Variants above 4 get an empty guide list and finish at once, which only reaches a
        // listener set through setListener before initData runs.
        userLevel = AbTestManager.getInstance().getVariantC();
        if (userLevel <= 4) {
            guides = GuideFactory.createGuideSteps(true);
        } else {
            guides = new ArrayList<>();
            if (finishListener != null && finishListener.get() != null) {
                finishListener.get().onGuideFinish();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager2) findView(R.id.viewPager2);
        container = (FrameLayout) findView(R.id.fl_container);

        setupViewPager();
        showSimplePage();
    }

    @Override
    public void onDestroy() {
        if (viewPager != null && pageCallback != null) {
            // Unregistered so the pager stops calling back into this fragment once it is
            // destroyed.
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        // Clears the singleton's listener so it no longer refers to this fragment after
        // destruction.
        SubscribeManager.getInstance().setOnSubListener(null);

        super.onDestroy();
    }

    public final void showSimplePage() {
        // Same variant rule as initData: the guide layout replaces any children of the container,
        // and for variants above 4 the container is left as it is.
        if (userLevel <= 4) {
            View view = ResourceUtil.inflateLayout(R.layout.item_guide_1, container);
            container.removeAllViews();
            container.addView(view);
        }

    }

    @Override
    public void onGuideClick(View view, GuideBean guide) {
        if (view.getId() == R.id.btn_guide) {
            // This comparison is why currentPage must track the pager; with a single step, page 0
            // is already the last.
            if (currentPage == guides.size() - 1) {
                // 最后一页，完成引导
                if (guide.isSubscribePage()) {
                    startSubscription();
                } else {
                    if (finishListener != null && finishListener.get() != null) {
                        finishListener.get().onGuideFinish();
                    }
                }
            } else {
                // 下一页
                PageScroller.scrollToPage(viewPager, currentPage + 1, 300);
            }

        } else if (view.getId() == R.id.iv_close) {

            // The close icon finishes the guide from any page without a purchase.
            if (finishListener != null && finishListener.get() != null) {
                finishListener.get().onGuideFinish();
            }
        }

    }

    public void setListener(FinishListener listener) {
        // Wrapped in a SoftReference, so the caller should keep its own strong reference for the
        // callback to stay reachable.
        finishListener = new SoftReference<>(listener);
    }

    public final void setupViewPager() {
        Guide1Adapter adapter = new Guide1Adapter();
        adapter.setGuides(guides);
        adapter.setOnGuideClickListener(this);
        viewPager.setAdapter(adapter);

        // 页面变化监听
        pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // User swipes are disabled below, so pages are changed by the button path in
                // onGuideClick.
                currentPage = position;
                if (position == getGuides().size() - 1) {
                    // Logs that the last page, where the purchase is offered, came into view,
                    // using the same two ids that startSubscription uses for the purchase.
                    EventTracker.getInstance().onSubscribePageShow("i1", "dr202136501");
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageCallback);

        viewPager.setUserInputEnabled(false);
        // Keeps up to two pages on each side of the current one built ahead of time.
        viewPager.setOffscreenPageLimit(2);

        // 组合多个页面转换效果
        CompositePageTransformer transformer = new CompositePageTransformer();
        // Only one effect is added: a scale-in animation applied as pages move.
        transformer.addTransformer(new ScaleInTransformer());

        // 设置到ViewPager2
        viewPager.setPageTransformer(transformer);
    }

    public interface FinishListener {
        void onGuideFinish();
    }


    private List<GuideBean> getGuides() {
        return guides;
    }


    public final void startSubscription() {

        // The listener is set before the purchase starts so no result is missed; each call
        // replaces it, and onDestroy clears it.
        SubscribeManager.getInstance().setOnSubListener(new SubscribeManager.DefaultSubListener() {

            // Guards against finishing after the fragment has left its host during the delay
            // below.
            private void finishIfAdded() {
                if (isAdded() && !isDetached() && getFinishListenerRef() != null && getFinishListenerRef().get() != null) {
                    getFinishListenerRef().get().onGuideFinish();
                }
            }

            @Override
            public void onSubscribeResult(boolean success) {
                if (success) {
                    // Finishing waits 100 ms on the main thread, and the added and detached checks
                    // run when the delay ends, not now.
                    BaseApplication.getInstance().getMainHandler().postDelayed(() -> {
                        finishIfAdded();
                    }, 100);
                } else {
                    ToastUtil.getInstance().showToast("You are not yet a member");
                }

                // The dialog is closed after both success and failure.
                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }
            }

            @Override
            public void onFinish() {
                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }
            }
        });

        // Created once and reused on repeat taps, and shown only if not already visible, so
        // repeated taps do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, LoadingDialog.DEFAULT_STYLE);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        WeakReference<Activity> reference = new WeakReference(getActivity());
        // purchaseProduct is only called while the activity exists and is not destroyed. The dialog
        // above stays shown until the listener dismisses it.
        if (reference.get() != null && !reference.get().isDestroyed()) {
            SubscribeManager.getInstance().purchaseProduct(reference, "dr202136501", "i1");
        }
        // The click is logged even when the activity check above skipped the purchase.
        EventTracker.getInstance().onSubscribeClick("i1", "dr202136501");
    }


    private LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    private SoftReference<FinishListener> getFinishListenerRef() {
        return finishListener;
    }
}

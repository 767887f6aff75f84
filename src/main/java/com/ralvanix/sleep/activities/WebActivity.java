/*
 * Shows the bundled terms page in a WebViewFragment and closes itself once a fragment view is
 * destroyed, so popping that fragment with Back ends the activity.
 */
package com.ralvanix.sleep.activities;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.ralvanix.sleep.fragments.settings.WebViewFragment;

import unnamed.ResourceUtil;

public class WebActivity extends AbsActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        ContextCompat.startActivity(context, intent, null);
    }

    public FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // The commit is only queued, so the callbacks registered just below are in place before
        // this fragment resumes.
        showFragment(WebViewFragment.newInstance("", "file:///android_asset/terms.html"), WebViewFragment.class.getSimpleName());
        lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                // Runs on every fragment resume and paints the window background with
                // color_def_bg.
                getWindow().getDecorView().setBackgroundColor(ResourceUtil.getColor(R.color.color_def_bg));
            }

            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // The view destruction of any fragment in this manager finishes the activity, not
                // only that of the web fragment.
                finish();
                super.onFragmentViewDestroyed(fm, f);
            }
        };

        // Passing false means fragments inside child fragment managers are not reported.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
    }


    public final void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(tag) // 添加到返回栈
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback so the fragment manager no longer holds it after this activity
        // is destroyed.
        if (lifecycleCallbacks != null) {
            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        }
        super.onDestroy();
    }
}

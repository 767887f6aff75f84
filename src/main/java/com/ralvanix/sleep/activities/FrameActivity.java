/*
 * Hosts the main screen: five tab fragments in a pager driven by a bottom bar, detail fragments
 * stacked into R.id.container, and a music view bound to PlaybackController. Changing tab pauses
 * playback and clears every stacked detail fragment. Back first pops a detail fragment, then asks
 * stopIfIdle, and only then needs a second press within two seconds to move the task to the
 * background. Each resume starts PurchaseVipService.
 */
package com.ralvanix.sleep.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.simpe.SimpleOnPageChangeListener;
import com.ralvanix.common.widget.NoScrollViewPager;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.ralvanix.sleep.activities.ritual.SleepRitualActivity;
import com.ralvanix.sleep.adapter.ViewPagerAdapter;
import com.ralvanix.sleep.core.views.YLMusicView;
import com.ralvanix.sleep.fragments.frame.HomeFragment;
import com.ralvanix.sleep.fragments.frame.MeditationFragment;
import com.ralvanix.sleep.fragments.frame.MusicFragment;
import com.ralvanix.sleep.fragments.frame.SettingsFragment;
import com.ralvanix.sleep.fragments.frame.StoryFragment;
import com.ralvanix.sleep.service.PurchaseVipService;

import java.util.ArrayList;
import java.util.List;

import unnamed.FloatingWidgetManager;
import unnamed.PlaybackController;
import unnamed.ResourceUtil;
import unnamed.ToastUtil;
import unnamed.BottomBarHelper;

public class FrameActivity extends AbsActivity {
    public NoScrollViewPager viewPager;
    public YLMusicView musicView;
    public LinearLayout bottomBar;
    /**
     * Time in milliseconds of the last Back press that showed the exit toast; a press less than
     * 2000 ms after it moves the task back.
     */
    public long lastBackPressTime = 0;
    /**
     * Set on the first exit toast and not cleared afterwards, so later presses are judged only by
     * lastBackPressTime.
     */
    public boolean backPressedOnce = false;
    /**
     * Created on the first onResume and reused for every later startService call.
     */
    public Intent serviceIntent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_frame;
    }

    public final void setupViewPager() {
        BottomBarHelper bottomBarHelper = new BottomBarHelper();
        bottomBarHelper.bind(bottomBar, this);
        bottomBarHelper.select(0);
        // Bar index i opens pager page i without a scroll animation, so the fragment order below
        // must match the order of the bar's items.
        bottomBarHelper.setOnItemSelectedListener(index -> {
            setPage(index);
        });
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(HomeFragment.newInstance());
        fragmentList.add(MeditationFragment.newInstance());
        fragmentList.add(MusicFragment.newInstance());
        fragmentList.add(StoryFragment.newInstance());
        fragmentList.add(SettingsFragment.newInstance());

        // 设置 ViewPager 缓存
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                PlaybackController.getInstance().pause();
                PlaybackController.getInstance().setBarVisibility(0);

                if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    PlaybackController.getInstance().stopIfIdle();
                }

                // popBackStack only queues the pop, so the count stays the same during the loop
                // and one pop is queued per stacked fragment, which clears them all.
                for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                    getSupportFragmentManager().popBackStack();
                }
                // 底部tab
                BottomBarHelper helper = bottomBarHelper;
                if (helper != null) {
                    helper.select(position);
                }
            }
        });
        viewPager.setNoScroll(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        viewPager = (NoScrollViewPager) findView(R.id.viewPager);
        musicView = (YLMusicView) findView(R.id.yl_music_parent);
        bottomBar = (LinearLayout) findView(R.id.ll_frame_bottom_bar);
        Intent intent = getIntent();
        // A launch from the notification shows the music view at once; onNewIntent does the same
        // for an instance that is already running.
        if (intent.getBooleanExtra("START_FROM_NOTIFICATION", false)) {
            musicView.show();
        }
        setupViewPager();

        PlaybackController.getInstance().bind(musicView, this);
        PlaybackController.getInstance().setSleepRitualClickListener(this::onSleepRitualClick);

        FloatingWidgetManager.getInstance().attach(getSupportFragmentManager());
        FloatingWidgetManager.getInstance().onListen(() -> {
        });
    }

    private void onSleepRitualClick(View view) {
        SleepRitualActivity.launch(this);
    }

    private void setPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public void showFragment(Fragment fragment) {
        showFragmentWithBackStack(fragment, null);
    }

    /**
     * Uses alpha_in_300 on enter and alpha_out_300 on pop exit. Allowing state loss lets a commit
     * after the state is saved go through, but it is not kept if the activity is recreated.
     */
    public void showFragmentWithBackStack(Fragment fragment, String backStackName) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.alpha_in_300,
                        0,
                        0,
                        R.anim.alpha_out_300
                ).replace(R.id.container, fragment)
                .addToBackStack(backStackName) // 添加到返回栈
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // 优先关闭播放和pop fragment
        PlaybackController.getInstance().pause();
        PlaybackController.getInstance().setBarVisibility(0);
        // A popped detail fragment consumes the press, and so does a true result from stopIfIdle
        // below.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            if (PlaybackController.getInstance().stopIfIdle()) {
                return;
            }
        }

        // Example: presses at 0 ms and 1500 ms move the task back. A second press at 2500 ms
        // instead shows the toast again and restarts the window from 2500. moveTaskToBack keeps
        // this activity alive rather than finishing it.
        long currentTime = System.currentTimeMillis();

        // 判断用户是否是双击退出
        if (backPressedOnce) {
            // 检查两次点击时间间隔是否小于阈值
            if (currentTime - lastBackPressTime < 2000) {
                // 真正的退出逻辑
                moveTaskToBack(true);
            } else {
                // 时间间隔太长，重新计时
                lastBackPressTime = currentTime;
                ToastUtil.getInstance().showToast(ResourceUtil.getString(R.string.exit_app));
            }
        } else {
            // 第一次按下
            lastBackPressTime = currentTime;
            backPressedOnce = true;
            ToastUtil.getInstance().showToast(ResourceUtil.getString(R.string.exit_app));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the controller bound to musicView and the widget manager attached in initViews.
        PlaybackController.getInstance().release();
        FloatingWidgetManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("START_FROM_NOTIFICATION", false)) {
            musicView.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends another start to the same service, and a running service gets
        // onStartCommand again.
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, PurchaseVipService.class);
        }
        startService(serviceIntent);
    }
}

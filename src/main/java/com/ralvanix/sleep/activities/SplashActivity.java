/*
 * Runs at launch. It finishes itself if the launcher opens it onto a task that already has
 * activities. Otherwise it starts the config and sleep-ritual services, reports mode 1, and after
 * two seconds opens FrameActivity and finishes. The guide path picks one of three guide screens by
 * an A/B variant.
 */
package com.ralvanix.sleep.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.guide.Guide1Activity;
import com.ralvanix.sleep.activities.guide.Guide2Activity;
import com.ralvanix.sleep.activities.guide.Guide3Activity;
import com.ralvanix.sleep.service.ConfigService;
import com.ralvanix.sleep.service.SleepRitualWorkService;

import unnamed.LanguageManager;
import unnamed.SpUtil;
import unnamed.AbTestManager;
import unnamed.EventReporter;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. 检查当前任务栈中是否有其他SplashActivity
        if (!isTaskRoot() && getIntent() != null) {
            final String intentAction = getIntent().getAction();
            // When this is not the task root, other activities sit below it, so a launcher MAIN
            // intent would stack a second splash over the running app; finishing lets the existing
            // task show instead.
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                // 2. 如果不是根Activity并且是一个从桌面启动的Intent，则直接销毁自己
                finish();
                return; // 必须返回，阻止后续代码执行
            }
        }
        // The delayed callback runs on the shared main handler even after this activity finishes,
        // which is why navigateNext checks isDestroyed first.
        BaseApplication.getInstance().getMainHandler().postDelayed(this::navigateNext, 2000);
        // 启动后台服务
        startBackgroundServices();

        // 首次启动时的语言设置（暂不启用）
        boolean isFirstEnter = (Boolean) SpUtil.get("SP_IS_FIRST_ENTER", Boolean.TRUE);
        if (false && isFirstEnter) {
            LanguageManager.getInstance().changeLanguage(this, "en");
        }
        EventReporter.sendModeActive(1);
    }

    // 启动后台服务
    public final void startBackgroundServices() {
        // 启动配置服务
        if (configIntent == null) {
            // Created once per activity and reused; a repeat startService on a running service
            // only reruns onStartCommand.
            configIntent = new Intent(this, ConfigService.class);
        }
        startService(configIntent);

        // 启动睡眠仪式工作服务
        startService(new Intent(this, SleepRitualWorkService.class));
    }

    // 导航到下一页面
    private void navigateNext() {
        // A splash destroyed within the delay (a configuration change) leaves it to the new one.
        if (isDestroyed()) {
            return;
        }
        // SP_IS_FIRST_ENTER reads as TRUE when nothing has been stored.
        boolean isFirstEnter = (Boolean) SpUtil.get("SP_IS_FIRST_ENTER", Boolean.TRUE);
        // 引导页暂不启用，总是进入主框架页面
        if (false && isFirstEnter) {
            goToGuide();
        } else {
            goToFrame();
        }
    }

    // 跳转到引导页面
    public final void goToGuide() {
        int guideVariant = AbTestManager.getInstance().getVariantC();
        Intent intent = new Intent();
        // Variants 0, 1 and 2 pick Guide1, Guide2 and Guide3; any other value falls back to
        // Guide1.
        if (guideVariant == 0) {
            intent.setClass(this, Guide1Activity.class);
        } else if (guideVariant == 1) {
            intent.setClass(this, Guide2Activity.class);
        } else if (guideVariant == 2) {
            intent.setClass(this, Guide3Activity.class);
        } else {
            intent.setClass(this, Guide1Activity.class);
        }

        try {
            // If starting with the slide animation options throws, a plain start is tried instead.
            // Either way the splash then finishes, so Back cannot return to it.
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat
                    .makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
        } catch (Exception e) {
            startActivity(intent);
        }
        finish();
    }

    // 跳转到主框架页面
    public final void goToFrame() {
        Intent intent = new Intent(this, FrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tagForTag", 1);
        try {
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this,
                    R.anim.alpha_in, R.anim.alpha_out).toBundle()
            );
        } catch (Exception e) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    public Intent configIntent;
}

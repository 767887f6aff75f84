/*
 * Builds the settings screen as rows inflated into three groups from iconResIds and the
 * settings_text titles, and routes row taps by the icon id stored as each row's tag. Two pieces of
 * state shape the rows: vipUnlocked, read from SubscribeManager, and userInfo, read from SpUtil.
 * Together they decide the VIP badge, the subscription row, the account row and the logout button.
 * refreshSettingsItems rebuilds every row from scratch and is rerun after a login event from
 * EventBus, a VIP unlock and a logout. The fragment registers on EventBus in onCreate; onDestroy
 * drops pending handler messages, the subscription listener and the dialog before unregistering.
 */
package com.ralvanix.sleep.fragments.frame;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.BaseFragment;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.activities.usr.AccountInfoActivity;
import com.ralvanix.sleep.activities.usr.LoginActivity;
import com.ralvanix.sleep.fragments.settings.AboutFragment;
import com.ralvanix.sleep.fragments.settings.FavoriteFragment;
import com.ralvanix.sleep.fragments.settings.LanguageFragment;
import com.ralvanix.sleep.fragments.settings.RecentlyViewedFragment;
import com.ralvanix.sleep.fragments.settings.SupportFragment;
import com.ralvanix.sleep.fragments.settings.WebViewFragment;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BatteryUtil;
import unnamed.CacheUtil;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SpUtil;
import unnamed.ResourceUtil;
import unnamed.SubscribeManager;
import unnamed.ToastUtil;

/**
 * Resource ids serve as case labels in the switch in onClick, which lint reports when ids are not
 * compile-time constants; the annotation silences that check.
 */
@SuppressLint("NonConstantResourceId")
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public ImageView vipBanner;

    public LinearLayout settingsGroup1;

    public LinearLayout settingsGroup2;

    public LinearLayout settingsGroup3;

    public TextView logoutButton;

    /**
     * vip 是否解锁，决定 iv_no_vip 是否显示。
     */
    public boolean vipUnlocked;

    /**
     * SP 中的用户信息，决定第三项显示 icon_create_account 还是 icon_zhanghuxinxi，以及退出按钮是否显示。
     */
    public String userInfo;

    public List<String> itemTitles;

    /**
     * Index order sets each row's group and special handling: 0 to 2 go to the first group, 3 to 8
     * to the second and 9 to 12 to the third. itemTitles must have a title at the same index. Each
     * id also becomes the row's tag, which onClick switches on.
     */
    public final int[] iconResIds = {
            R.drawable.icon_vip,
            R.drawable.icon_dingyue,
            R.drawable.icon_create_account,
            R.drawable.ic_fav_normal,
            R.drawable.icon_zuijinliulan,
            R.drawable.icon_yuyan,
            R.drawable.icon_naozhong,
            R.drawable.icon_dianchi,
            R.drawable.icon_qingchuhuancun,
            R.drawable.icon_zhichi,
            R.drawable.icon_fuwuqixian,
            R.drawable.icon_yinsi,
            R.drawable.icon_guanyu
    };

    /**
     * 登出时延时关闭 loading。
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Every message, whatever its what value, just closes the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
        }
    };

    private void showUnlockDialog(View v) {
        // Shows the same dialog as requestVip but skips the vipUnlocked check; it is wired only to
        // the banner, which setupVipBanner makes clickable only while VIP is locked.
        DialogHelper.getInstance().show(getParentFragmentManager(), () -> onVipUnlocked());
    }

    public FrameActivity frameActivity;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        itemTitles = ResourceUtil.getStringList(R.array.settings_text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventMessage<Boolean> message) {
        if (message == null) return;
        int toTag = message.getCode();
        // Only events coded with LoginActivity's class hash count, and only a true payload causes
        // userInfo to be reread and the rows rebuilt; false or null changes nothing.
        if (toTag == LoginActivity.class.hashCode() ) {
            Boolean result = message.getData();
            if (result != null && result) {
                this.userInfo = (String) SpUtil.get("SP_USR_INFO", "");
                logoutButton.setVisibility(View.VISIBLE);
                logoutButton.setBackgroundResource(R.drawable.press_12_radius);
                // 刷新
                refreshSettingsItems();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initViews() {
        vipBanner = (ImageView) findView(R.id.iv_no_vip);
        settingsGroup1 = (LinearLayout) findView(R.id.ll_settings_1);
        settingsGroup2 = (LinearLayout) findView(R.id.ll_settings_2);
        settingsGroup3 = (LinearLayout) findView(R.id.ll_settings_3);
        logoutButton = (TextView) findView(R.id.login_out);
        // Both state fields must be set before setupVipBanner and refreshSettingsItems run,
        // because both methods read them.
        vipUnlocked = SubscribeManager.isSubscribed();
        this.userInfo = (String) SpUtil.get("SP_USR_INFO", "");
        // The host activity must be a FrameActivity or this cast throws ClassCastException;
        // onClick uses the reference to show sub-screens.
        this.frameActivity = ((FrameActivity) this.activity);
        setupVipBanner();
        refreshSettingsItems();
    }

    @Override
    public void onClick(View v) {
        // Tags are the Integer drawable ids set by refreshSettingsItems, so views with no tag or
        // with a tag of another type are ignored.
        if (v.getTag() == null) return;
        if (!(v.getTag() instanceof Integer)) return;
        switch ((int) v.getTag()) {
            case R.drawable.icon_vip:
                requestVip();
                break;
            case R.drawable.icon_dingyue:
                openSubscription();
                break;
            // The account row carries this tag only when userInfo is empty; once signed in, its
            // tag becomes icon_zhanghuxinxi and the next case runs.
            case R.drawable.icon_create_account:
                LoginActivity.launch(activity);
                break;
            case R.drawable.icon_zhanghuxinxi:
                AccountInfoActivity.launch(activity);
                break;
            case R.drawable.ic_fav_normal:
                // Favorites and recently viewed are shown with a back stack entry named after the
                // fragment class; the other sub-screens use showFragment.
                frameActivity.showFragmentWithBackStack(FavoriteFragment.newInstance(), FavoriteFragment.class.getSimpleName());
                break;
            case R.drawable.icon_zuijinliulan: // 最近浏览
                frameActivity.showFragmentWithBackStack(RecentlyViewedFragment.newInstance(), RecentlyViewedFragment.class.getSimpleName());
                break;
            case R.drawable.icon_yuyan: // 语言切换
                frameActivity.showFragment(LanguageFragment.newInstance());
                break;
            case R.drawable.icon_dianchi: // 电池优化
                BatteryUtil.openSettings(activity);
                break;
            case R.drawable.icon_qingchuhuancun: // 清除缓存
                clearCache();
                break;
            case R.drawable.icon_zhichi:
                 frameActivity.showFragment(SupportFragment.newInstance());
                break;
            case R.drawable.icon_fuwuqixian: // 服务期限
                frameActivity.showFragment(WebViewFragment.newInstance("Term of Service", "file:///android_asset/terms.html"));
                break;
            case R.drawable.icon_yinsi: // 隐私协议
                frameActivity.showFragment(WebViewFragment.newInstance(
                        ResourceUtil.getString(R.string.txt_privacy_policy), "file:///android_asset/PrivacyPolicy.html"));
                break;
            case R.drawable.icon_guanyu: // 关于我们
                frameActivity.showFragment(AboutFragment.newInstance());
                break;
        }
    }

    private void clearUserInfo() {
        // Nulling userInfo makes the rebuild show the create-account row and hide the logout
        // button.
        this.userInfo = null;
        this.refreshSettingsItems();
        dismissLoading();
    }

    private void logout(View v) {
        // Order: show loading, schedule the fallback close, sign out of Firebase, drop the stored
        // user info, then rebuild the rows 400 ms later through clearUserInfo, which also closes
        // the loading. The 3 second message then closes it once more.
        showLoading();
        uiHandler.sendEmptyMessageDelayed(0, 3_000); // 3 秒后兜底关闭 loading。
        FirebaseAuth.getInstance().signOut();
        SpUtil.remove("SP_USR_INFO");
        BaseApplication.getInstance().getMainHandler().postDelayed(this::clearUserInfo, 400L);
    }

    public final void openSubscription() {
        // The manager holds a single listener, which a paywall opened here replaces and clears, so
        // it is set for each restore. onFinish closes the loading shown here.
        SubscribeManager.getInstance().setOnSubListener(new SubscribeManager.DefaultSubListener() {
            @Override
            public void onSubscribeResult(boolean unlocked) {
                if (unlocked) SettingsFragment.this.onVipUnlocked();
                else ToastUtil.getInstance().showToast("You are not yet a member");
            }
            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
        showLoading();
        SubscribeManager.getInstance().connect();
    }

    public final void onVipUnlocked() {
        // Re-reads the subscription state instead of assuming success, then rebuilds the banner
        // and the rows from it.
        this.vipUnlocked = SubscribeManager.isSubscribed();
        this.setupVipBanner();
        this.refreshSettingsItems();
        ToastUtil.getInstance().showToast("You have unlocked all content!");
    }

    public final void requestVip() {
        // Users who have already unlocked VIP get no dialog; the dialog's callback runs
        // onVipUnlocked.
        if (!vipUnlocked) {
            DialogHelper.getInstance().show(getParentFragmentManager(), () -> onVipUnlocked());
        }
    }

    public final void setupVipBanner() {
        if (vipUnlocked) {
            vipBanner.setVisibility(View.GONE);
            return;
        }
        // The banner spans the screen minus dp_radius_15 on each side, with a 2.56:1 aspect ratio;
        // for a 1080 px screen and a 45 px margin, the width is 990 and the height is (int)
        // 386.71875 = 386.
        final int width = DensityUtil.getScreenWidth() - ResourceUtil.getDimensionSize(R.dimen.dp_radius_15) * 2;
        final int height = (int) (width / 2.56);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        vipBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        vipBanner.setLayoutParams(layoutParams);
        vipBanner.setOnClickListener(this::showUnlockDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        // Pending fallback messages are dropped, and the listener set by openSubscription is
        // cleared from SubscribeManager.
        uiHandler.removeCallbacksAndMessages(null);
        SubscribeManager.getInstance().setOnSubListener(null);
        DialogHelper.getInstance().dismiss();
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    // ==============================================================================
    //     Clear Cache
    // ==============================================================================

    public final void clearCache() {
        // c stays null if getCacheSize throws, and the finally block then reports that as no
        // cache.
        String c = null;
        try {
            c = CacheUtil.getCacheSize(activity);
            if (TextUtils.isEmpty(c) || c.equalsIgnoreCase("0 kb")) {
                // Returning here still runs the finally block, so an empty or "0 kb" size shows
                // the no-cache toast.
                return;
            }
            CacheUtil.clearCache(activity);
        } catch (Exception e) {
            // 失败时仍给出提示
        } finally {
            // Copied into a final local for the lambda. If clearCache throws after the size was
            // read, the toast still reports that size as cleared; for example, "2.5 MB" is
            // formatted into txt_cache_cleared.
            final String m = c;
            BaseApplication.getInstance().getMainHandler().postDelayed(() -> {
                if (!TextUtils.isEmpty(m) && !m.equalsIgnoreCase("0 kb")) {
                    ToastUtil.getInstance().showToast(String.format(ResourceUtil.getString(R.string.txt_cache_cleared), m));
                } else {
                    ToastUtil.getInstance().showToast(R.string.txt_no_cache);
                }
            }, 300L);
        }
    }

    // ==============================================================================
    //      Modify Settings Items Views
    // ==============================================================================

    public final void updateItemBackgrounds(LinearLayout container) {
        // Restyled after every addView, so the row that was last becomes a middle row when another
        // is added. A single row gets only the top style because index 0 is checked first, and
        // rows with GONE visibility still count toward the positions.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (i == 0) {
                container.getChildAt(i).setBackgroundResource(R.drawable.press_12_top);
            } else if (i == container.getChildCount() - 1) {
                container.getChildAt(i).setBackgroundResource(R.drawable.press_12_bottom);
            } else {
                container.getChildAt(i).setBackgroundResource(R.drawable.press_12);
            }
        }
    }

    public final void refreshSettingsItems() {
        // Every call discards and reinflates all rows, so a state change only needs to update the
        // fields and call this method.
        settingsGroup1.removeAllViews();
        settingsGroup2.removeAllViews();
        settingsGroup3.removeAllViews();
        for (int i = 0; i < iconResIds.length; i++) {
            ViewGroup viewGroup;
            if (i < 3) {
                viewGroup = (ViewGroup) ResourceUtil.inflateLayout(R.layout.view_settings_item, settingsGroup1);
                if (i == 0) { // vip
                    // vip 解锁之后，显示金色 vip 标识
                    viewGroup.findViewById(R.id.iv_more).setVisibility(vipUnlocked && i == 0 ? View.GONE : View.VISIBLE);
                    viewGroup.findViewById(R.id.iv_vip_gold).setVisibility(vipUnlocked && i == 0 ? View.VISIBLE : View.GONE);
                    viewGroup.findViewById(R.id.tv_vip_gold).setVisibility(vipUnlocked && i == 0 ? View.VISIBLE : View.GONE);
                } else if (i == 1) { // 订阅
                    // vip/订阅 - 当解锁 vip 则订阅不可见.
                    if (vipUnlocked) {
                        viewGroup.setVisibility(View.GONE);
                    } else {
                        viewGroup.setVisibility(View.VISIBLE);
                    }
                }
                settingsGroup1.addView(viewGroup);
                updateItemBackgrounds(settingsGroup1);
            } else if (i < 9) {
                viewGroup = (ViewGroup) ResourceUtil.inflateLayout(R.layout.view_settings_item, settingsGroup2);
                // The alarm row is always added but hidden, so it never shows and its tag has no
                // case in onClick.
                if (i == 6) { // 闹钟
                    viewGroup.setVisibility(View.GONE);
                } else if (i == 7 || i == 8) { // 电池优化/清除缓存，隐藏箭头.
                    viewGroup.findViewById(R.id.iv_more).setVisibility(View.GONE);
                }
                settingsGroup2.addView(viewGroup);
                updateItemBackgrounds(settingsGroup2);
            } else {
                viewGroup = (ViewGroup) ResourceUtil.inflateLayout(R.layout.view_settings_item, settingsGroup3);
                settingsGroup3.addView(viewGroup);
                updateItemBackgrounds(settingsGroup3);
            }
            // With a signed-in user, row 2 swaps its title, icon and tag for account info;
            // otherwise each row uses itemTitles.get(i) and iconResIds[i].
            if (i == 2 && !TextUtils.isEmpty(userInfo)) {
                ((TextView) viewGroup.findViewById(R.id.tv_settings_item)).setText(ResourceUtil.getString(R.string.txt_account_info));
                ((ImageView) viewGroup.findViewById(R.id.iv_settings_icon)).setImageResource(R.drawable.icon_zhanghuxinxi);
                viewGroup.setTag(R.drawable.icon_zhanghuxinxi);
            } else {
                ((TextView) viewGroup.findViewById(R.id.tv_settings_item)).setText(itemTitles.get(i));
                ((ImageView) viewGroup.findViewById(R.id.iv_settings_icon)).setImageResource(iconResIds[i]);
                viewGroup.setTag(iconResIds[i]);
            }

            viewGroup.setOnClickListener(this);
        }
        // The logout button follows the same userInfo test as row 2 and gets its click listener
        // again on every rebuild.
        if (!TextUtils.isEmpty(userInfo)) {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setBackgroundResource(R.drawable.press_12_radius);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        logoutButton.setOnClickListener(this::logout);
    }

}

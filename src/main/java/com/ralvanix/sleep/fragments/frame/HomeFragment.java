/*
 * Runs the home screen: a pull-to-refresh list of frames, each a titled group of albums, under a
 * header and a background image that blurs as the list scrolls. initData creates the shared frames
 * list and registers for events, and initViews loads the background, builds the list and starts
 * ConfigService, whose sticky event can fill special. The list first shows placeholder frames; it
 * then takes special's frames if special is already set, or posts a signed request whose response
 * replaces frames and the adapter's contents. Each resume checks after 3 s whether placeholders
 * remain and requests again if so.
 */
package com.ralvanix.sleep.fragments.frame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.BaseFragment;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.adapter.HomeAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.SpecialBean;
import com.ralvanix.sleep.fragments.bitenss.DetailsListFragment;
import com.ralvanix.sleep.service.ConfigService;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumLauncher;
import unnamed.ApiUrls;
import unnamed.AssetConfigReader;
import unnamed.BlurUtil;
import unnamed.DensityUtil;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.HttpCallback;
import unnamed.HttpUtil;
import com.bumptech.glide.Glide;
import unnamed.LogUtil;
import android.content.Intent;
import unnamed.RequestParams;
import unnamed.SignUtil;
import unnamed.ResourceUtil;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页 fragment
 *
 */
public class HomeFragment extends BaseFragment {

    public YLRecyclerView recyclerView;
    public HomeAdapter homeAdapter;
    /**
     * Filled by the sticky event; when set at list setup, its frames replace the placeholders
     * without a network request.
     */
    public SpecialBean special;
    /**
     * Running total of vertical scroll deltas, which drives the background and title alpha.
     */
    public int scrollOffset;
    public ImageView homeBackground, blurBackground;
    public ImageView titleIcon;
    /**
     * Cleared directly by showLoadingPlaceholders and a successful loadHomeData, so it must exist
     * before either runs.
     */
    public List<SpecialBean.FramesBean> frames;

    /**
     * The arguments bundle only holds a null "tag" entry.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", null);
        fragment.setArguments(args);
        return fragment;
    }


    private void onAlbumClick(AlbumBean albumBean) {
        if (albumBean == null) {
            return;
        }
        AlbumLauncher.getInstance().openAlbum(activity, albumBean.getItemid(),true);
    }

    /**
     * The position is used as an index into homeAdapter's data list; placeholders (list id -1) and
     * frames with an empty title are ignored, the albums are passed on as a JSON string, and any
     * exception, such as a bad index or cast, is swallowed.
     */
    private void onFrameClick(View view, int position) {
        try {
            SpecialBean.FramesBean framesBean = (SpecialBean.FramesBean) homeAdapter.getDataList().get(position) ;
            if (framesBean == null) {
                return;
            }
            if (framesBean.getListid() == -1) {
                return;
            }
            String title = framesBean.getListtitle();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            int listid = framesBean.getListid();

            String data = null;
            List<AlbumBean> items = framesBean.getItems();
            if (items != null) {
                data = JSON.toJSONString(items);
            }
            ((FrameActivity) activity).showFragment(DetailsListFragment.newInstance(title, listid, data));

        } catch (Exception e) {
            // ignored
        }

    }


    /**
     * Glide's submit().get() blocks, so the image loads on a worker thread at 40 % of the screen
     * size, e.g. 432 by 936 on a 1080 by 2340 screen. The result is posted back to the UI thread,
     * where the blur layer is hidden before blurAndShow fills it.
     */
    public final void loadTopBackground() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // 这个线程去加载主体
                    final Bitmap bitmap = Glide.with(activity)
                            .asBitmap().load(R.drawable.pic_top)
                            .submit((int) (DensityUtil.getScreenWidth() * 0.4), (int) (DensityUtil.getScreenHeight() * 0.4)).get();
                    // 这次不去做模糊处理
                    blurBackground.post(() -> {
                        if (bitmap == null) {
                            return;
                        }
                        homeBackground.setImageBitmap(bitmap);
                        blurBackground.setAlpha(0);
                        blurAndShow(bitmap);
                    });
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Blurs on a second worker thread with BlurUtil and the arguments 50 and false, then posts the
     * result to the view; showBlurBackground drops it once the fragment is detached.
     */
    public final void blurAndShow(final Bitmap source) {
        //切背景
        new Thread() {
            @Override
            public void run() {
                Bitmap blurBackgroundBitmap = BlurUtil.blur(source, 50, false);
                if (blurBackgroundBitmap != null && blurBackground != null) {
                    blurBackground.post(() -> showBlurBackground(blurBackgroundBitmap));

                }
            }

            private void showBlurBackground(Bitmap bitmap) {
                if (isDetached()) {
                    return;
                }
                blurBackground.setImageBitmap(bitmap);
            }
        }.start();
    }

    /**
     * The POST body carries the app name, the uuid, the "Home" special id from the asset
     * properties and a timestamp in seconds. The URL carries a signature over those same params,
     * followed by the common params.
     */
    public final void loadHomeData() {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        params.put("speid", AssetConfigReader.loadProperties().getProperty("Home"));
        params.put("_t", t);
        String url = ApiUrls.specialUrl + "?" + "sign=" + SignUtil.sign(params.toSignString()) + "&" + SignUtil.getCommonParams();
        //开始请求
        HttpUtil.post(url, params, new HttpCallback() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.logDebug(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isDetached()) {
                    return;
                }
                if (recyclerView == null) {
                    return;
                }
                // After either outcome, the refresh indicator is told the current frame count; a
                // failed first load still counts the four placeholders.
                recyclerView.refreshComplete(frames == null ? 0 : frames.size());
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                SpecialBean bean = JSON.parseObject(result, SpecialBean.class);
                // A body without frames leaves the current frames in place too.
                if (bean.getFrames() == null) {
                    // An unparsable body throws from parseObject inside the callback instead of
                    // reaching this check.
                    return;
                }
                //清空数据
                frames.clear();
                //获取数据
                frames.addAll(bean.getFrames());
                // The adapter gets the frames through clear and addAll on every successful
                // response.
                if (homeAdapter != null) {
                    homeAdapter.clear();
                    homeAdapter.addAll(frames);
                }


            }
        });

    }

    /**
     * Shows four placeholder frames of three albums each, every one with id -1 and titled
     * "Loading…", so the list has its shape before data arrives. It then either requests data or,
     * when special is already set, swaps in special's frames directly.
     */
    public final void showLoadingPlaceholders() {
        List<SpecialBean.FramesBean> cache = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SpecialBean.FramesBean framesBean = new SpecialBean.FramesBean();
            List<AlbumBean> items = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                AlbumBean albumBean = new AlbumBean();
                albumBean.setItemid(-1);
                items.add(albumBean);
            }
            framesBean.setListid(-1);
            framesBean.setListtitle("Loading…");
            framesBean.setItems(items);
            cache.add(framesBean);
        }
        frames.clear();
        frames.addAll(cache);
        if (homeAdapter != null) {
            homeAdapter.clear();
            homeAdapter.addAll(frames);
        }
        if (special == null) {
            loadHomeData();
        } else {
            frames.clear();
            frames.addAll(special.getFrames());
            if (homeAdapter != null) {
                homeAdapter.clear();
                homeAdapter.addAll(frames);
            }
        }


    }

    @Override
    public void initData() {

        frames = new ArrayList<>();
        EventBusUtil.register(this);
    }

    /**
     * Sticky delivery on the main thread. Only events whose target equals ConfigService's class
     * hash are kept, and the sticky event is then removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEvent(EventMessage<SpecialBean> event) {
        if (event.getCode() == ConfigService.class.hashCode()) {
            this.special = event.getData();
            EventBusUtil.removeStickyEvent(event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        titleIcon = findView(R.id.ic_home_title);
        this.homeBackground = findView(R.id.iv_home_bg);
        this.blurBackground = findView(R.id.iv_home_bg_blur);
        this.recyclerView = this.findView(R.id.recyclerview_home);
        loadTopBackground();
        setupRecyclerView();
        // 50 ms on, once the views are set up, ConfigService fetches the "Home" special again; its
        // sticky event gives special, which the next view creation shows without a request.
        recyclerView.postDelayed(() -> activity.startService(
                new Intent(activity, ConfigService.class)),
                50);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three seconds after each resume, refreshIfNeeded decides whether the list still needs
        // data.
        BaseApplication.getInstance().getMainHandler().postDelayed(this::refreshIfNeeded, 3000);
    }

    /**
     * Does nothing once the activity is finishing or destroyed or the fragment is detached.
     * Otherwise it counts frames whose list id is at most 0 and requests data when there are two
     * or more, or when there are no frames: four placeholders give 4 and a reload, while a single
     * frame with id 0 among real ones does not.
     */
    public final void refreshIfNeeded() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isDetached()) {
            return;
        }
        if (frames != null && frames.size() > 0) {
            int n = 0;
            for (int i = 0; i < frames.size(); i++) {
                if (frames.get(i).getListid() <= 0) {
                    n += 1;
                }
            }
            if (n > 1) {
                loadHomeData();
            }
        } else {
            loadHomeData();
        }
    }

    /**
     * 根据滚动距离更新背景和标题透明度
     *
     * @param dy
     */
    public final void updateParallax(int dy) {
        // Up to 0 the blur layer is hidden and the image and title are opaque. From 1 to 500 the
        // blur alpha is offset/300 (150 gives 0.5, title 0.05) with the image at 0.9. Beyond 500
        // the blur is fully shown, the image is at 0.8 and the title is hidden.
        scrollOffset += dy;
        float f;
        if (scrollOffset <= 0) {
            f = 0;
            blurBackground.setAlpha(f);
            homeBackground.setAlpha(1f);
            titleIcon.setAlpha(1f);
        } else if (scrollOffset > 0 && scrollOffset <= 500) {
            f = (scrollOffset / 300f);
            blurBackground.setAlpha(f);
            LogUtil.logDebug("sc--->" + scrollOffset + "\t 300\t" + f);
            homeBackground.setAlpha(0.9f);
            titleIcon.setAlpha(f * .1f);
        } else {
            blurBackground.setAlpha(1f);
            homeBackground.setAlpha(.8f);
            titleIcon.setAlpha(0);
        }
    }

    /**
     * Builds the list in order: homeAdapter, the scroll listener, the wrapping YLRecyclerAdapter,
     * the header and the refresh listener. showLoadingPlaceholders comes after these, so
     * homeAdapter already exists when the placeholders are added.
     */
    public final void setupRecyclerView() {

        recyclerView.setNestedScrollingEnabled(false);
        // 初始化 HomeAdapter
        homeAdapter = new HomeAdapter(activity);
        // 设置监听 事件 滑动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 刷新背景
                updateParallax(dy);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        /*** 设置适配器*/
        YLRecyclerAdapter mAdapter = new YLRecyclerAdapter(homeAdapter);
        recyclerView.setAdapter(mAdapter);
        // 性能优化？
        recyclerView.setHasFixedSize(true);
        // 添加头布局
        View header = LayoutInflater.from(activity).inflate(R.layout.view_home_head, findView(android.R.id.content), false);
        TextView tv_greetings = header.findViewById(R.id.tv_greetings);
        TextView tvUserName = header.findViewById(R.id.tv_usr_name);

        tv_greetings.setText(R.string.txt_good_evening);
        tvUserName.setText(ResourceUtil.getString(R.string.app_name));
        tvUserName.setVisibility(View.GONE);

        mAdapter.addHeaderView(header);

        // 粗暴刷新事件请求
        recyclerView.setOnRefreshListener(() -> loadHomeData());
        recyclerView.setNestedScrollingEnabled(false);
        // 请求数据
        // adapter 数据
        showLoadingPlaceholders();
        // Click positions come from the wrapping adapter and go to onFrameClick, which looks them
        // up in homeAdapter's data list.
        mAdapter.setOnItemClickListener((view, position) -> onFrameClick(view, position));

        homeAdapter.setAlbumItemAdapterListener(this::onAlbumClick);

    }

}

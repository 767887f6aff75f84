/*
 * Lists the albums the user has liked in a two-column grid, read from a MusicDbHelper opened in
 * initData and closed in onDestroyView. initData builds the recycler view, and initRecyclerView
 * makes the first load; the empty-view wrapper is attached after that. Each load swaps the
 * adapter's list at once, then posts refreshView 400 ms later on the main handler to end the
 * refresh state, toggle the empty view and hide the loading indicator. Tapping an album opens it,
 * and tapping the empty view loads again.
 */
package com.ralvanix.sleep.fragments.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.BaseSwipeBackFragment;
import com.ralvanix.sleep.adapter.AlbumSingleAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;

import java.util.List;

import unnamed.DensityUtil;
import unnamed.EmptyViewWrapper;
import unnamed.MusicDbHelper;
import unnamed.AlbumLauncher;

/**
 * @Description 最近收藏
 */
public class FavoriteFragment extends BaseSwipeBackFragment {

    public YLRecyclerView recyclerView;
    public AlbumSingleAdapter adapter;
    public MusicDbHelper albumModel;
    public EmptyViewWrapper emptyViewHelper;

    public FavoriteFragment() {
    }

    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recently_viewed;
    }

    @Override
    public void initData() {
        findView(R.id.iv_back).setOnClickListener(this::goBack);
        setTextById(R.id.tv_title, R.string.txt_favorite);

        recyclerView = (YLRecyclerView) findView(R.id.recyclerview);
        // The helper must exist before initRecyclerView runs, because that method ends with
        // loadData, which reads the liked albums from it.
        albumModel = new MusicDbHelper(activity);
        initRecyclerView();
        EmptyViewWrapper wrapper = EmptyViewWrapper.create();
        wrapper.attach(activity, recyclerView);
        // refreshView reads emptyViewHelper, so it is assigned here, after the first loadData has
        // posted refreshView but before that delayed call runs.
        this.emptyViewHelper = wrapper;
        wrapper.setEmptyViewClick(this::onEmptyClick);
    }

    public final void initRecyclerView() {
        // dp_8 holds 20 dp converted to pixels. For example, if it is 40 px on a 1080 px wide
        // screen, the side padding and item spacing are 20 px and each item is 1080 / 2 - 40 = 500
        // px.
        int dp_8 = DensityUtil.dpToPx(20f);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(dp_8 / 2, 0, dp_8 / 2, 0);
        adapter = new AlbumSingleAdapter(activity);
        adapter.setItemSize(DensityUtil.getScreenWidth() / 2 - dp_8);
        YLRecyclerAdapter yLRecyclerAdapter = new YLRecyclerAdapter(adapter);
        recyclerView.setAdapter(yLRecyclerAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(dp_8 / 2, dp_8 / 2, 2, 0));
        recyclerView.setOnRefreshListener(this::onRefresh);
        // Only pull-to-refresh is wired. Load-more is off, so each load replaces the whole list.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        yLRecyclerAdapter.setOnItemClickListener(this::onItemClick);
        // 加载数据
        loadData(true);
    }

    private void onRefresh() {
        loadData(false);
    }

    //加载数据
    public final void loadData(boolean loading) {
        // adapter is null until initRecyclerView creates it, so a call made earlier does nothing.
        if (adapter == null) {
            return;
        }
        // The first load and the empty-view tap pass true. Pull-to-refresh passes false and shows
        // no loading indicator.
        if (loading) {
            showLoading();
        }
        List<AlbumBean> list = albumModel.getLikedAlbums();
        // A null result keeps the previous list. refreshView is still posted, so the refresh state
        // and the indicator are cleared anyway.
        if (list != null) {
            adapter.setDataList(list);
        }
        BaseApplication.getInstance().getMainHandler().postDelayed(this::refreshView, 400);
    }

    private void refreshView() {
        // The posted call may run after the fragment is detached, so the views are touched only
        // while it is attached. dismissLoading runs in both cases, so an indicator shown by
        // loadData never stays up.
        if (!isDetached() && recyclerView != null) {
            // The item count passed here is 0 when the list is null.
            recyclerView.refreshComplete(adapter.getDataList() == null ? 0 : adapter.getDataList().size());
            emptyViewHelper.setEmptyVisible(adapter.getDataList() == null || adapter.getDataList().size() <= 0);
        }
        dismissLoading();
    }

    private void onItemClick(View view, int i) {
        // If the list is null or i is out of range, the exception is caught and the tap has no
        // effect.
        try {
            int itemid = adapter.getDataList().get(i).getItemid();
            AlbumLauncher.getInstance().openAlbum(activity, itemid, true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the helper created in initData; any later load needs a new one.
        albumModel.close();
        super.onDestroyView();
    }

    private void goBack(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void onEmptyClick(View v) {
        loadData(true);
    }
}

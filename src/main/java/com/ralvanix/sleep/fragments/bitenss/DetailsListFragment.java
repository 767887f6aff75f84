/*
 * Shows a two-column grid of albums for one list id. The grid is filled first from placeholders or
 * from a JSON list passed in the arguments, then replaced by the server's copy. newInstance packs
 * the title, list id and JSON into arguments, and initData reads them back. initViews builds the
 * grid, and setupRecyclerView ends by calling loadData. Data flows from the signed POST in
 * fetchAlbums into the albums field and on into the adapter, both cleared and refilled on each
 * success, so loadData depends on the albums list that initData creates.
 */
package com.ralvanix.sleep.fragments.bitenss;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseFragment;
import com.ralvanix.sleep.adapter.AlbumSingleAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.SpecialBean;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumLauncher;
import unnamed.HttpCallback;
import unnamed.ApiUrls;
import unnamed.DensityUtil;
import unnamed.HttpUtil;
import unnamed.LogUtil;
import unnamed.RequestParams;
import unnamed.SignUtil;
import unnamed.ResourceUtil;

public class DetailsListFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and initData; a key that does not match makes initData
     * fall back to its defaults.
     */
    private final static String ARG_TITLE = "tagStr";
    private final static String ARG_LIST_ID = "tagInt";
    private final static String ARG_BASIC_JSON = "tagBasic";

    /**
     * Backing list that mirrors the adapter contents; loadData and each successful fetch replace
     * it wholesale with clear and addAll.
     */
    public List<AlbumBean> albums;
    public YLRecyclerView recyclerView;
    public AlbumSingleAdapter adapter;
    public String title;
    public int listId;
    public String basicJson;

    public DetailsListFragment() {
        // Required empty public constructor
    }

    /**
     * basic is an optional JSON array of albums shown before the network response arrives; null
     * makes loadData start from placeholders instead.
     */
    public static DetailsListFragment newInstance(String title, int listId, String basic) {

        DetailsListFragment fragment = new DetailsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_LIST_ID, listId);
        args.putString(ARG_BASIC_JSON, basic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Without arguments there is no list id to load, so the fragment pops itself off the back
        // stack.
        Bundle arguments = getArguments();
        if (arguments == null) {
            getParentFragmentManager().popBackStack();
        } else {
            albums = new ArrayList<>();
            basicJson = arguments.getString(ARG_BASIC_JSON, null);
            // Defaults: the app name as title, -1 as list id (which makes fetchAlbums do nothing)
            // and null JSON (which makes loadData show placeholders).
            title = arguments.getString(ARG_TITLE, ResourceUtil.getString(R.string.app_name));
            listId = arguments.getInt(ARG_LIST_ID, -1);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_details_list;
    }

    @Override
    public void initViews() {
        findView(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        setTextByString(R.id.tv_title, title);
        recyclerView = (YLRecyclerView) findView(R.id.recyclerview);
        setupRecyclerView();

    }

    private void onBackClick(View v) {
        getParentFragmentManager().popBackStack();


    }

    public final void setupRecyclerView() {


        final GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new AlbumSingleAdapter(activity);
        // Half the screen width minus a margin dimension; for example, a 1080 px screen with the
        // dimension resolving to 66 px gives 540 - 66 = 474 px per cell.
        int itemSize = DensityUtil.getScreenWidth() / 2 - ResourceUtil.getDimensionSize(R.dimen.dp_22);
        adapter.setItemSize(itemSize);
        final YLRecyclerAdapter lRecyclerViewAdapter = new YLRecyclerAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setFooterViewHint("", "", "");
        int space = ResourceUtil.getDimensionSize(R.dimen.dp_6);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(space * 2, space * 2, 2, 0));

        // The pull-to-refresh listener calls loadMore, so a refresh from the widget fetches with
        // isLoadMore true and then marks the list as having no more items.
        recyclerView.setOnRefreshListener(this::loadMore);
        recyclerView.setNestedScrollingEnabled(false);
        lRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            onAlbumClick(view, position);
        });

        // Loading starts only after the adapter and view exist, so loadData can push its first
        // list straight into the adapter.
        loadData();
    }

    /**
     * Placeholder items carry item id -1 and are ignored; the size check keeps a stale position
     * from indexing past the adapter's list.
     */
    private void onAlbumClick(View view, int i) {
        if (adapter.getDataList() != null && adapter.getDataList().size() > i) {
            int itemid = adapter.getDataList().get(i).getItemid();
            if (itemid == -1) return;
            AlbumLauncher.getInstance().openAlbum(activity, itemid, true);
        }
    }

    private void loadMore() {
        fetchAlbums(true);
    }

    /**
     * Used by the delayed refresh in loadData; unlike loadMore it leaves the no-more state
     * untouched.
     */
    private void refresh() {
        fetchAlbums(false);
    }

    public final void fetchAlbums(boolean isLoadMore) {
        // -1 means no list id came in the arguments, so no request is made.
        if (listId == -1) return;
        // Timestamp in whole seconds, sent as _t and included in the signed parameters.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        params.put("listid", String.valueOf(listId));
        params.put("_t", t);
        // The signature covers app, uuid, listid and _t as put above, so they must all be set
        // before toSignString runs; the signature goes into the query string with the common
        // parameters, while the body carries the params.
        String sign = SignUtil.sign(params.toSignString());
        String url = ApiUrls.listUrl + "?sign=" + sign + "&" + SignUtil.getCommonParams();
        HttpUtil.post(url, params, new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The response can arrive after the fragment is detached or while the list view is
                // unset; both cases skip the UI update.
                if (isDetached() || recyclerView == null) return;
                // Ends the refresh indicator, passing the current album count.
                recyclerView.refreshComplete((getAlbums() == null ? 0 : getAlbums().size()));
                if (isLoadMore) {
                    recyclerView.setNoMore(true);
                }

            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.logDebug(desc);
            }

            @Override
            public void onSuccess(String apiResult) {
                // An empty body leaves the current list, placeholders or passed JSON, on screen.
                if (TextUtils.isEmpty(apiResult)) {
                    return;
                }
                SpecialBean.FramesBean frames = JSON.parseObject(apiResult, SpecialBean.FramesBean.class);
                // The server list replaces the previous contents, so placeholders disappear here.
                getAlbums().clear();
                getAlbums().addAll(frames.getItems());
                if (getAdapter() != null) {
                    getAdapter().clear();
                    getAdapter().addAll(getAlbums());
                }
            }
        });
    }

    public final void loadData() {
        // With no JSON passed, ten placeholders with item id -1 are shown and the view's refresh
        // is started.
        if (TextUtils.isEmpty(basicJson)) {
            List<AlbumBean> list = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                AlbumBean albumBean = new AlbumBean();
                albumBean.setItemid(-1);
                list.add(albumBean);
            }
            albums.clear();
            albums.addAll(list);
            if (adapter != null) {
                adapter.clear();
                adapter.addAll(albums);

            }
            if (recyclerView != null) {
                recyclerView.refresh();
            }
        } else {
            // 先显示传入的列表，稍后再从服务器刷新
            List<AlbumBean> beans = JSON.parseArray(basicJson, AlbumBean.class);
            // If the JSON parses to nothing, the fetch runs at once and the method returns,
            // skipping the delayed refresh below.
            if (beans == null || beans.size() <= 0) {
                fetchAlbums(false);
                return;
            }
            albums.clear();
            albums.addAll(beans);
            if (adapter != null) {
                adapter.clear();
                adapter.addAll(albums);
            }

        }

        // Both other paths end here: 100 ms later a refresh replaces the shown list with the
        // server's copy, unless the fragment has been detached.
        if (isDetached()) return;
        if (recyclerView != null) {
            recyclerView.postDelayed(() -> refresh(), 100);
        }

    }

    private List<AlbumBean> getAlbums() {
        return albums;
    }

    private AlbumSingleAdapter getAdapter() {
        return adapter;
    }

}

/*
 * Loads either a vertical list of album groups or a two-column grid of single albums for one
 * server key, chosen by a flag in the arguments. Work starts lazily: onCreateView marks the view
 * loaded and posts lazyLoad, which proceeds once the fragment is also visible. lazyLoad runs its
 * setup once: it reads the arguments, builds the matching list, fills it with placeholders and
 * fires the first request. Each mode keeps a backing list and an adapter that are replaced
 * together from the server response, and placeholder items carry id -1 so clicks on them are
 * ignored. A tap on a group opens DetailsListFragment with that group's albums as JSON, so the
 * detail screen has content before its own request returns.
 */
package com.ralvanix.sleep.fragments.bitenss;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseLazyFragment;
import com.ralvanix.sleep.activities.FrameActivity;
import com.ralvanix.sleep.adapter.AlbumGroupAdapter;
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

/*
 * @Description     音频列表
 */
public class ListFragment extends BaseLazyFragment {

    /**
     * Argument keys written by newInstance and read by readArguments.
     */
    private final static String ARG_GROUP_MODE = "tagBool";
    private final static String ARG_LIST_KEY = "tagStr";

    /**
     * Created only in setupGroupList, so it stays null in single mode and the callbacks check it
     * before use.
     */
    public AlbumGroupAdapter groupAdapter;
    public YLRecyclerView recyclerView;
    public List<SpecialBean.FramesBean> groups;

    public boolean isGroupMode; //false为单分组

    public List<AlbumBean> albums;
    /**
     * Created only in setupSingleList, so it stays null in group mode.
     */
    public AlbumSingleAdapter singleAdapter;
    /**
     * Inflated once and kept when the view is recreated, so later onCreateView calls reuse it and
     * onDestroy detaches it.
     */
    public ViewGroup rootView;
    /**
     * Sent as speid in group mode and as listid in single mode.
     */
    public String listKey;

    public ListFragment() {
        // Required empty public constructor
    }


    public static ListFragment newInstance(boolean isGroupMode, String key) {

        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_GROUP_MODE, isGroupMode);
        args.putString(ARG_LIST_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Marks the view as created before lazyLoad checks isLoaded.
        isLoaded = true;
        // A kept rootView is reused instead of inflating a second copy, so its list and adapters
        // survive.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_list, container, false);
        }
        recyclerView = rootView.findViewById(R.id.recyclerview);


        // Posted so lazyLoad runs after onCreateView has returned the view.
        rootView.post(this::lazyLoad);
        return rootView;
    }

    @Override
    public void lazyLoad() {
        // Needs both a created view and visibility; isPrepared then makes the setup below run only
        // once per fragment instance.
        if (isLoaded && isVisibleToUser) {
            if (isPrepared) {
                return;
            }
            isPrepared = true;

            // Arguments must be read first, because the mode flag chooses the branch below and the
            // requests send listKey.
            readArguments();

            if (isGroupMode) {
                setupGroupList();
                showGroupPlaceholder();
            } else {
                setupSingleList();
                showAlbumPlaceholder();
            }
            // The view's refresh follows the placeholder step, which has already sent the first
            // request.
            if (recyclerView != null) {
                recyclerView.refresh();
            }

        }
    }


    public final void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments the field defaults stay: single mode and a null listKey.
        if (arguments != null) {
            isGroupMode = arguments.getBoolean(ARG_GROUP_MODE, false);
            listKey = arguments.getString(ARG_LIST_KEY, "");
        }
        // Each call creates fresh lists, so the once-only guard in lazyLoad is what keeps loaded
        // data from being reset.
        groups = new ArrayList<>();
        albums = new ArrayList<>();

    }


    public final void setupSingleList() {
        // Worked example: if dpToPx(17) returns 51, each side gets 25 px of padding after integer
        // halving, and on a 1080 px screen each cell is 540 - 51 = 489 px wide.
        int pending = DensityUtil.dpToPx(17);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPadding(pending / 2, 0, pending / 2, 0);
        singleAdapter = new AlbumSingleAdapter(activity);
        int itemSize = DensityUtil.getScreenWidth() / 2 - pending;
        singleAdapter.setItemSize(itemSize);

        final YLRecyclerAdapter lRecyclerViewAdapter = new YLRecyclerAdapter(singleAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setHasFixedSize(true);
        // The decoration receives the same half value for both of its spacing arguments, across 2
        // columns.
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(pending / 2, pending / 2, 2, 0));

        // Pull-to-refresh reloads the whole list from the server, and paging is turned off.
        recyclerView.setOnRefreshListener(this::fetchAlbums);
        recyclerView.setLoadMoreEnabled(false);
        lRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            onSingleItemClick(view, position);
        });

    }

    private void onSingleItemClick(View view, int i) {
        // The size check guards against a stale position, and id -1 marks placeholders.
        if (singleAdapter.getDataList() != null && singleAdapter.getDataList().size() > i) {
            int itemid = singleAdapter.getDataList().get(i).getItemid();
            if (itemid == -1) return;
            AlbumLauncher.getInstance().openAlbum(activity, itemid, true);
        }
    }


    public final void setupGroupList() {
        recyclerView.setNestedScrollingEnabled(false);

        groupAdapter = new AlbumGroupAdapter(activity);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        final YLRecyclerAdapter lRecyclerViewAdapter = new YLRecyclerAdapter(groupAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setOnRefreshListener(this::fetchGroups);
        recyclerView.setNestedScrollingEnabled(false);
        lRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            onGroupItemClick(view, position);
        });

        // Albums inside a group row are tapped through this separate listener, while the row click
        // above opens the group's detail list.
        groupAdapter.setAlbumItemAdapterListener(albumBean -> {
            onAlbumClick(albumBean);
        });

    }


    public final void fetchGroups() {
        // Same signing scheme as fetchAlbums: the signature covers app, uuid, speid and a seconds
        // timestamp, and it is appended to the URL with the common parameters.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        params.put("speid", listKey);
        params.put("_t", t);
        String sign = SignUtil.sign(params.toSignString());
        String url = ApiUrls.specialUrl + "?sign=" + sign + "&" + SignUtil.getCommonParams();
        HttpUtil.post(url, params, new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isDetached() || recyclerView == null) return;
                // Stops the refresh indicator with the current group count; skipped if the
                // fragment is detached or the list view is gone.
                recyclerView.refreshComplete((getGroups() == null ? 0 : getGroups().size()));
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.logDebug(desc);
            }

            @Override
            public void onSuccess(String apiResult) {
                if (TextUtils.isEmpty(apiResult)) {
                    return;
                }
                // The full SpecialBean is parsed, and its frames become the groups, replacing the
                // placeholders.
                SpecialBean specialBean = JSON.parseObject(apiResult, SpecialBean.class);
                getGroups().clear();
                getGroups().addAll(specialBean.getFrames());

                if (getGroupAdapter() != null) {
                    getGroupAdapter().clear();
                    getGroupAdapter().addAll(getGroups());
                }
            }
        });

    }

    public final void fetchAlbums() {

        String t = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        // listKey is sent here as given, while DetailsListFragment sends its integer id as a
        // string.
        params.put("listid", listKey);
        params.put("_t", t);
        String sign = SignUtil.sign(params.toSignString());
        String url = ApiUrls.listUrl + "?sign=" + sign + "&" + SignUtil.getCommonParams();
        HttpUtil.post(url, params, new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isDetached() || recyclerView == null) return;
                recyclerView.refreshComplete((getAlbums() == null ? 0 : getAlbums().size()));

            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.logDebug(desc);
            }

            @Override
            public void onSuccess(String apiResult) {
                if (TextUtils.isEmpty(apiResult)) {
                    return;
                }
                LogUtil.logDebug(apiResult);
                SpecialBean.FramesBean frames = JSON.parseObject(apiResult, SpecialBean.FramesBean.class);
                getAlbums().clear();
                // Server items replace the ten placeholders in both the backing list and the
                // adapter.
                getAlbums().addAll(frames.getItems());
                if (getSingleAdapter() != null) {
                    getSingleAdapter().clear();
                    getSingleAdapter().addAll(getAlbums());
                }
            }
        });

    }

    // 用于显示列表项的占位
    public final void showGroupPlaceholder() {

        // Four placeholder groups of three placeholder albums each; group id -1 makes
        // onGroupItemClick ignore a group, and item id -1 makes onAlbumClick ignore an album.
        List<SpecialBean.FramesBean> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            SpecialBean.FramesBean framesBean = new SpecialBean.FramesBean();

            List<AlbumBean> albums = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                AlbumBean albumBean = new AlbumBean();
                albumBean.setItemid(-1);
                albums.add(albumBean);
            }
            framesBean.setListid(-1);
            framesBean.setListtitle("Loading…");
            framesBean.setItems(albums);
            list.add(framesBean);
        }
        groups.clear();
        groups.addAll(list);
        if (groupAdapter != null) {
            groupAdapter.clear();
            groupAdapter.addAll(groups);

        }
        // The request goes out right after the placeholders are in place, and its success replaces
        // them.
        fetchGroups();

    }


    // 用于显示列表项的占位
    public final void showAlbumPlaceholder() {

        // Ten placeholder albums with id -1, which onSingleItemClick ignores.
        List<AlbumBean> list = new ArrayList<>();
        for (int j = 0; j < 10; j++) {
            AlbumBean albumBean = new AlbumBean();
            albumBean.setItemid(-1);
            list.add(albumBean);
        }
        getAlbums().clear();
        getAlbums().addAll(list);
        if (singleAdapter != null) {
            singleAdapter.clear();
            singleAdapter.addAll(getAlbums());

        }
        fetchAlbums();

    }


    private void onGroupItemClick(View view, final int i) {
        // Any exception, such as a position outside the adapter's list or a host activity that is
        // not a FrameActivity, ends the click without navigating.
        try {
            if (groupAdapter == null) return;
            final String listTitle = groupAdapter.getDataList().get(i).getListtitle();
            if (TextUtils.isEmpty(listTitle)) {
                return;
            }
            final int listId = groupAdapter.getDataList().get(i).getListid();
            // -1 marks a placeholder group.
            if (listId == -1) {
                return;
            }
            // The group's albums travel as JSON so the detail screen can show them before its own
            // request completes; null items leave json null, and the detail screen then shows
            // placeholders.
            List<AlbumBean> items = groupAdapter.getDataList().get(i).getItems();
            String json = null;
            if (items != null) {
               json = JSON.toJSONString(items);
            }
            ((FrameActivity) activity).showFragment(DetailsListFragment.newInstance(listTitle, listId, json));
        } catch (Exception ex) {
        }
    }


    private void onAlbumClick(AlbumBean albumBean) {

        // Null or placeholder albums are ignored.
        if (albumBean == null || albumBean.getItemid() == -1) return;
        AlbumLauncher.getInstance().openAlbum(activity, albumBean.getItemid(), true);
    }


    private List<SpecialBean.FramesBean> getGroups() {
        return groups;
    }

    private AlbumGroupAdapter getGroupAdapter() {
        return groupAdapter;
    }

    private List<AlbumBean> getAlbums() {
        return albums;
    }

    private AlbumSingleAdapter getSingleAdapter() {
        return singleAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept rootView must leave its parent here, because a view that still has a parent
        // cannot be added to another one when onCreateView returns it again.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
    }
}

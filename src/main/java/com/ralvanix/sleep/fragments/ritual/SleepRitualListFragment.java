/*
 * A lazily loaded page that fetches a list of albums by id and shows them either as a single
 * column or as a two-column grid. When an album is tapped, it starts that album playing. On
 * inflation it reads its arguments, builds the list, and posts ten placeholder entries. fetchList
 * runs from initViews and from pull-to-refresh; it sends a signed request and replaces the shared
 * albums list with the response items. A tap pauses playback and requests the album's details. The
 * result either opens DialogHelper's dialog, or marks the item, posts a RitualChooseModel on the
 * event bus, and hands the album to PlaybackController.
 */
package com.ralvanix.sleep.fragments.ritual;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.common.base.LazyFragment;
import com.ralvanix.sleep.adapter.SleepRitualListAdapter;
import com.ralvanix.sleep.bean.AlbumBean;
import com.ralvanix.sleep.bean.RitualChooseModel;
import com.ralvanix.sleep.bean.SpecialBean;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.EventMessage;
import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.AlbumApi;
import unnamed.PlaybackController;
import unnamed.PlayerCallback;
import unnamed.DensityUtil;
import unnamed.LogUtil;
import unnamed.HttpUtil;
import unnamed.RequestParams;
import unnamed.ToastUtil;
import unnamed.ApiUrls;
import unnamed.AbTestManager;
import unnamed.SignUtil;

public class SleepRitualListFragment extends LazyFragment implements PlayerCallback {
    /**
     * Item id that is passed to selectByItemId after each successful load.
     */
    public int bundleTag;
    public int tagType;//0单列  其他为两列网格
    /**
     * When this is null or empty, fetchList returns at once and nothing is loaded.
     */
    public String listId;
    public YLRecyclerView recyclerView;
    public SleepRitualListAdapter adapter;

    public List<AlbumBean> albums;//列表数组

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_ritual_list;
    }

    @Override
    public void initViews() {
        fetchList();//读取列表数据
    }

    @Override
    public void initData() {

    }

    /**
     * Arguments map as follows: album becomes listId, tagForTag becomes tagType, and tagBundle
     * becomes bundleTag.
     */
    public static SleepRitualListFragment newInstance(String album, int tagForTag, int tagBundle) {
        SleepRitualListFragment fragment = new SleepRitualListFragment();
        Bundle args = new Bundle();
        args.putString("tagStr", album);
        args.putInt("tagForTag", tagForTag);
        args.putInt("tagBundle", tagBundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewInflated(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        albums = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the fields keep their defaults: listId stays null, so nothing is
            // fetched, and tagType stays 0, which gives a single column.
            listId = bundle.getString("tagStr", "");
            tagType = bundle.getInt("tagForTag");
            bundleTag = bundle.getInt("tagBundle");
        }
        // Must run after tagType is read, since it chooses the layout manager from tagType.
        setupRecyclerView();
        // Posted so it runs after the view is laid out. The placeholders carry item id -1.
        rootView.post(this::showPlaceholders);
    }


    @Override
    public void onDestroy() {
        // Dismisses the dialog that playAlbumAt may have shown.
        DialogHelper.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * The user has just subscribed through the paywall shown here, so the albums' locks go.
     */
    @Override
    public void onSubscribed() {
        if (adapter != null) {
            // Rebinds every row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 8 is the value of View.GONE, so the bar is hidden while this page is shown.
        PlaybackController.getInstance().setBarVisibility(8);//将音乐主项目关掉
    }

    private void onItemClick(View view, int position) {
        try {
            // Any exception is caught and ignored, so a failed tap does not reach the click
            // dispatcher.
            playAlbumAt(position);
        } catch (Exception e) {
        }
    }

    public final void playAlbumAt(int position) {
        //先暂停正在播放的音频 再播放助眠音频
        PlaybackController.getInstance().pause();

        if (adapter == null || adapter.getDataList() == null) {
            return;
        }
        // Positions past the end of the data are ignored.
        if (adapter.getDataList().size() <= position) return;
        AlbumBean album = adapter.getDataList().get(position);
        // Placeholder entries with item id -1 cannot be played, so tapping them before the list
        // loads only pauses playback.
        if (album == null || album.getItemid() == -1) {
            return;
        }
        AlbumApi.getInstance().requestAlbum(album.getItemid(), new HttpCallback(getActivity()) {
            @Override
            public void onError(int statusCode, String content) {
                ToastUtil.getInstance().showToast(R.string.txt_album_exception);
            }

            @Override
            public void onSuccess(String content) {
                // An empty body returns silently, with no toast.
                if (TextUtils.isEmpty(content))
                    return;
                AlbumBean albumBean = JSON.parseObject(content, AlbumBean.class);
                if (albumBean != null && albumBean.getAudios() != null && albumBean.getAudios().size() > 0) {

                    // The dialog opens when AbTestManager reports the album's vip value as under
                    // the limit and variant B equals 1. Registering this fragment makes
                    // onSubscribed refresh the rows later.
                    if (AbTestManager.getInstance().isUnderLimit(albumBean.getVip(), AbTestManager.getInstance().getVariantA()) && AbTestManager.getInstance().getVariantB() == 1) {
                        DialogHelper.getInstance().show(getParentFragmentManager());
                        DialogHelper.getInstance().onListen(SleepRitualListFragment.this);
                    } else {


                        //添加全局播放音乐选中效果
                        adapter.selectPosition(position);
                        // Carries the fetched album, -1, and the layout tag.
                        RitualChooseModel ritualChooseModel = new RitualChooseModel(albumBean, -1, tagType);
                        // The event is tagged with this class's hash code, which the chooser waits for.
                        EventBusUtil.post(new EventMessage<>(SleepRitualListFragment.class.hashCode(), ritualChooseModel));

                        //主项目  底部音频控制条
                        PlaybackController.getInstance().notifyMusicListener(music -> {
                            PlaybackController.getInstance().setCurrentMusic(music);
                            PlaybackController.getInstance().setAutoPlay(true);
                            PlaybackController.getInstance().setBarVisibility(View.VISIBLE);
                            BaseApplication.getInstance().getMainHandler().postDelayed(() -> PlaybackController.getInstance().play(), 350);
                        });
                        // Visible events do nothing. On a hidden event the bar is set GONE at
                        // once, then playback is paused and the bar hidden 700 ms later.
                        PlaybackController.getInstance().setOnMusicViewListener(visible -> {
                            if (visible) {
                                return;
                            }
                            //延迟消失音乐条
                            BaseApplication.getInstance().getMainHandler().postDelayed(() -> {
                                PlaybackController.getInstance().pause();
                                PlaybackController.getInstance().hideBar();
                            }, 700);
                            PlaybackController.getInstance().setBarVisibility(View.GONE);
                        });

                        //通知 音乐条控制器 播放
                        PlaybackController.getInstance().playAlbum(albumBean, 0);
                    }
                } else {
                    // An album with no audios gets the same toast as a failed request.
                    ToastUtil.getInstance().showToast(R.string.txt_album_exception);
                }

            }
        });
    }

    public final void setupRecyclerView() {
        boolean tiledLayout = tagType == 0;
        adapter = new SleepRitualListAdapter(getActivity(), tiledLayout);
        if (tiledLayout) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
        } else {

            // With dpToPx(20) returning 60 on a 1080 px wide screen, the list gets 30 px of side
            // padding and each image is 540 - 60 = 480 px.
            int itemPadding = DensityUtil.dpToPx(20f);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setPadding(itemPadding / 2, 0, itemPadding / 2, 0);
            int itemSize = DensityUtil.getScreenWidth() / 2 - itemPadding;
            adapter.setImageSize(itemSize);
            recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(itemPadding / 2, itemPadding / 2, 2, 0));
        }


        // The click listener is set on this wrapper, not on the inner adapter.
        YLRecyclerAdapter recordListAdapter = new YLRecyclerAdapter(adapter);
        recyclerView.setAdapter(recordListAdapter);
        recyclerView.setHasFixedSize(true);
        // Pull-to-refresh reloads the whole list. Load-more is off because the list arrives in one
        // response.
        recyclerView.setOnRefreshListener(SleepRitualListFragment.this::fetchList);
        recyclerView.setLoadMoreEnabled(false);
        recordListAdapter.setOnItemClickListener(this::onItemClick);

    }

    public final void fetchList() {
        if (TextUtils.isEmpty(this.listId)) {
            return;
        }
        // The timestamp is in seconds.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("uuid", SignUtil.getUuid());
        params.put("listid", this.listId);
        params.put("_t", timeStamp);
        // The signature covers the body params as they are at this point, so any change to params
        // after this line would not be covered by it. The signature and the common params go in
        // the query string, while params are sent in the POST body.
        String signature = SignUtil.sign(params.toSignString());
        StringBuilder url = new StringBuilder(ApiUrls.listUrl);
        url.append("?").append("sign=").append(signature);

        url.append("&").append(SignUtil.getCommonParams());
        HttpUtil.post(url.toString(), params, new HttpCallback() {
            @Override
            public void onError(int statusCode, String content) {
                LogUtil.logDebug(content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Skipped once the fragment is detached. Otherwise the refresh indicator is ended
                // and given the current number of albums.
                if (isDetached()) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.refreshComplete(albums == null ? 0 : albums.size());
                }
            }

            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content))
                    return;
                // Items replace the contents of albums in place, then the album whose id is
                // bundleTag is selected again.
                SpecialBean.FramesBean framesBean = JSON.parseObject(content, SpecialBean.FramesBean.class);
                if (albums == null) {
                    albums = new ArrayList<>();
                }
                albums.clear();
                albums.addAll(framesBean.getItems());
                if (adapter != null) {
                    adapter.clear();
                    adapter.setDataList(albums);
                    adapter.selectByItemId(bundleTag);
                }
            }
        });
    }

    /**
     * Builds ten entries with item id -1, which playAlbumAt treats as unplayable.
     */
    public final void showPlaceholders() {
        List<AlbumBean> placeholders = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AlbumBean album = new AlbumBean();
            album.setItemid(-1);
            placeholders.add(album);
        }

        // Cleared in place, so albums keeps the same list reference that fetchList later refills.
        albums.clear();
        albums.addAll(placeholders);
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(albums);
        }
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }
}

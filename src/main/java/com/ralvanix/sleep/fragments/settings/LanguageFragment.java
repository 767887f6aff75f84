/*
 * Offers a list of languages built from the language_text string array, paired with locale codes;
 * only one entry, code "en", is built. Picking a language whose code starts the current language
 * only shows a toast. Otherwise LanguageManager switches to it and SplashActivity starts in a
 * fresh task so the screens are rebuilt in the new language.
 */
package com.ralvanix.sleep.fragments.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseSwipeBackFragment;
import com.ralvanix.sleep.activities.SplashActivity;
import com.ralvanix.sleep.adapter.LanguageAdapter;
import com.ralvanix.sleep.bean.LanguageBean;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.YLRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.YLRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LanguageManager;
import unnamed.ResourceUtil;
import unnamed.ToastUtil;

/**
 * @Description 语言
 */
public class LanguageFragment extends BaseSwipeBackFragment {

    public YLRecyclerView recyclerView;
    public List<LanguageBean> languages;

    public LanguageFragment() {
    }

    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_language;
    }

    @Override
    public void initData() {
        findView(R.id.iv_back).setOnClickListener(this::goBack);
        setTextByString(R.id.tv_title, ResourceUtil.getString(R.string.txt_language));
        recyclerView = (YLRecyclerView) findView(R.id.recyclerview);
        languages = new ArrayList<>();
        // The array must have at least as many entries as the loop below reads, or get throws.
        List<String> texts = ResourceUtil.getStringList(R.array.language_text);
        String[] laArr = new String[]{
                "en"
        };
        // The bound 1 matches the length of laArr. Adding a language means extending laArr, this
        // bound and the language_text array together, in the same order.
        for (int p = 0; p < 1; p++) {
            LanguageBean bean = new LanguageBean();
            bean.setName(texts.get(p));
            bean.setLocal(laArr[p]);
            languages.add(bean);
        }
        initRecyclerView();
    }

    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LanguageAdapter adapter = new LanguageAdapter(getContext(), languages);
        YLRecyclerAdapter yLRecyclerAdapter = new YLRecyclerAdapter(adapter);
        recyclerView.setAdapter(yLRecyclerAdapter);
        recyclerView.setHasFixedSize(true);
        // The value 20 goes to the decoration as is, with no dp conversion.
        int spaceY = 20;
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(0, spaceY, 1, 0));
        // The list is fixed once built, so pull-to-refresh and load-more are both off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        yLRecyclerAdapter.setOnItemClickListener(this::selectLanguage);
    }

    private void selectLanguage(View view, int position) {
        String cu = LanguageManager.getInstance().getCurrentLanguage();
        String lan = languages.get(position).getLocal();
        if (TextUtils.isEmpty(lan)) {
            return;
        }
        // The test is a prefix match. For example, a current language of "en-US" starts with "en",
        // so the toast is shown. An empty current language always leads to a change.
        if (!TextUtils.isEmpty(cu) && cu.startsWith(lan)) {
            ToastUtil.getInstance().showToast("It's already in " + languages.get(position).getName());
        } else {
            LanguageManager.getInstance().changeLanguage(activity, lan);
            //刷新主界面
            Intent intent = new Intent(activity, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK finishes every activity in the existing task and makes
            // SplashActivity the new root, so no old screen keeps the previous language.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void goBack(View view) {
        getParentFragmentManager().popBackStack();
    }

}

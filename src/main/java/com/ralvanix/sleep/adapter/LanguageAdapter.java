/*
 * Lists languages and marks the row whose local code is a prefix of the saved current language.
 * That row gets a check icon and the shape_4a_white background; every other row gets the
 * shape_a30_oval ring and shape_12_white. The hint text is hidden on every row. The saved language
 * is re-read on each bind, so a change shows once the list is rebound.
 */
package com.ralvanix.sleep.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.LanguageBean;
import com.github.jdsjlzx.factory.ListBaseAdapter;
import com.github.jdsjlzx.factory.YLViewHolder;

import java.util.List;

import unnamed.SpUtil;

public class LanguageAdapter extends ListBaseAdapter<LanguageBean> {


    public LanguageAdapter(Context context, List<LanguageBean> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_language;
    }

    /**
     * 此处绑定数据
     */
    @Override
    public void onBindItemHolder(YLViewHolder helper, int position) {
        LanguageBean bean = getDataList().get(position);
        if (bean == null) return;
        // A row with a null or empty name returns before binding and keeps what a recycled holder
        // showed.
        if (TextUtils.isEmpty(bean.getName())) return;
        helper.setText(R.id.tv_language_name, bean.getName());
        // 获取当前语言
        String currentLanguage = (String) SpUtil.get("SP_CURRENT_LANGUAGE", "en");

        // A prefix match, so a saved "pt-BR" marks a row whose local is "pt".
        if (currentLanguage.startsWith(bean.getLocal())) {
            helper.setImageResource(R.id.iv_check, R.drawable.ic_baseline_check_circle_24);
            helper.setBackgroundRes(R.id.rl_language_parent, R.drawable.shape_4a_white);
        } else {
            helper.setImageResource(R.id.iv_check, R.drawable.shape_a30_oval);
            helper.setBackgroundRes(R.id.rl_language_parent, R.drawable.shape_12_white);
        }
        if ("en".equals(bean.getLocal())) {
            helper.setVisible(R.id.tv_language_hint, false);
        } else {
            helper.setVisible(R.id.tv_language_hint, false);
        }
    }
}

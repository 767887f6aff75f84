/*
 * Promotion dialog variant that reads a JSON list of entries from the config_promotions.json asset
 * and shows one row per entry, an icon followed by its name and date, in a ViewFlipper that cycles
 * through them. Everything else, including the countdown and the purchase flow, is inherited. The
 * dialog dismisses itself if the asset text is empty or no entries are parsed. It reports under
 * page id "d2".
 */
package com.ralvanix.sleep.fragments.promotion;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.bean.PromotionsEmailBean;

import java.util.List;

import unnamed.AssetConfigReader;
import unnamed.DensityUtil;

public class Promotion2DialogFragment extends AbsPromotionDialogFragment {
    public List<PromotionsEmailBean> promotionList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read in onCreate, so it is ready when initViews runs from onCreateView.
        String promotions = AssetConfigReader.readAssetText("config_promotions.json");
        if (TextUtils.isEmpty(promotions)) {
            dismiss();
            return;
        }
        // fastjson parses the text as a JSON array into PromotionsEmailBean objects.
        promotionList = JSON.parseArray(promotions, PromotionsEmailBean.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_promotion_2;
    }

    @Override
    public void initViews() {
        // The base setup runs first, so contentView is inflated and the countdown and listener are
        // already in place.
        super.initViews();

        ViewFlipper vfMsg = contentView.findViewById(R.id.vf_msg);

        if (promotionList != null && promotionList.size() > 0) {
            for (int i = 0; i < promotionList.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                // The flipper is a FrameLayout, so each row takes FrameLayout parameters and is
                // centered horizontally.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(params);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(13)
                        , DensityUtil.dpToPx(13));
                imgLayoutParams.topMargin = DensityUtil.dpToPx(1.5f);
                imageView.setLayoutParams(imgLayoutParams);
                imageView.setImageResource(R.mipmap.icon_buy);
                linearLayout.addView(imageView);
                TextView textView = new TextView(getContext());
                // A value of -2 is WRAP_CONTENT for both dimensions.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
                textParams.setMarginStart(DensityUtil.dpToPx(8));
                textView.setLayoutParams(textParams);
                // The name and date are joined with a tab and kept to a single line, with the
                // middle ellipsized when the text is too long.
                textView.setText(String.format("%s\t%s", promotionList.get(i).getName(), promotionList.get(i).getDate()));
                textView.setTextSize(11);
                textView.setLines(1);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setTextColor(Color.WHITE);
                linearLayout.addView(textView);
                vfMsg.addView(linearLayout);
            }
            // Starts cycling through the added rows automatically.
            vfMsg.startFlipping();
            return;
        }
        // Reached only when the list is null or empty; in that case the dialog closes instead of
        // showing an empty flipper.
        dismiss();
    }

    @Override
    public String getPageId() {
        return "d2";
    }
}

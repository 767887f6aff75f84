/*
 * Concrete promotion dialog using the dialog_promotion_1 layout and the page id "d1", with all
 * behavior inherited.
 */
package com.ralvanix.sleep.fragments.promotion;

import com.androidsleep.deeprelax.R;

public class Promotion1DialogFragment extends AbsPromotionDialogFragment {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_promotion_1;
    }

    @Override
    public String getPageId() {
        return "d1";
    }
}

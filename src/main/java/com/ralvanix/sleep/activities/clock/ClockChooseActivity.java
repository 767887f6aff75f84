/*
 * Screen that only supplies its layout, with empty view and data setup, and gets event bus
 * handling from AbsActivity.
 */
package com.ralvanix.sleep.activities.clock;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.activities.abs.AbsActivity;

public class ClockChooseActivity extends AbsActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_colck_choose;
    }
}

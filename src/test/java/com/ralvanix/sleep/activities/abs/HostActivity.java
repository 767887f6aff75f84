/*
 * A minimal AbsActivity with the framework's one-line list-item layout and empty init hooks. Its
 * MAIN-thread subscriber records the data of every EventMessage it receives.
 */
package com.ralvanix.sleep.activities.abs;

import android.os.Bundle;

import com.androidsleep.deeprelax.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventMessage;

/** The smallest screen built on AbsActivity, for the tests: it writes down the events it hears. */
public class HostActivity extends AbsActivity {

    /**
     * Filled on the main thread in delivery order. Tests clear it and compare it whole.
     */
    public final List<Object> heard = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so the window created there uses AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage<Object> message) {
        heard.add(message.getData());
    }
}

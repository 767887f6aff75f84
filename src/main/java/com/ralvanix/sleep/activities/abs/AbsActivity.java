/*
 * Registers the activity on the event bus from creation to destruction and reacts to one sticky
 * main-thread message whose code equals the hash of SubscribeEvent's class. On that message it
 * shows the shared dialog with an empty listener, then removes the sticky message so it is not
 * delivered again.
 */
package com.ralvanix.sleep.activities.abs;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralvanix.common.base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DialogHelper;
import unnamed.EventBusUtil;
import unnamed.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SubscribeEvent;

public abstract class AbsActivity extends BaseActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventForeground(EventMessage<Integer> eventMessage) {
        // Other integer-coded messages share this subscriber type, so they are ignored here and
        // left on the bus untouched.
        if (eventMessage.getCode() != SubscribeEvent.class.hashCode()) {
            return;
        }
        // Sticky messages can arrive right after registration, so a finishing or destroyed
        // activity is skipped; in that case the message stays sticky for the next subscriber.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        DialogHelper.getInstance().show(getSupportFragmentManager());
        DialogHelper.getInstance().onListen(() -> {
        });
        EventBusUtil.removeStickyEvent(eventMessage);
    }
}

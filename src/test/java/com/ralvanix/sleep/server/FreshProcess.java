package com.ralvanix.sleep.server;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import unnamed.DialogHelper;
import unnamed.FloatingWidgetManager;
import unnamed.SubscribeManager;

/**
 * Every test starts the app as a new process would: with a new default EventBus and new
 * subscription and dialog singletons. Those of an earlier test keep its subscribers, sticky
 * events and windows otherwise.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(EventBus.class, "defaultInstance");
        clear(SubscribeManager.class, "instance");
        clear(DialogHelper.class, "instance");
        clear(FloatingWidgetManager.class, "instance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * A Robolectric lifecycle plugin that, before each test's application is set up, sets static
 * singleton fields to null by reflection and revokes billing. The getters of those types then
 * build new instances. clear works on any static field, given its declaring class and exact name.
 */
package com.ralvanix.sleep.server;

import com.ralvanix.sleep.billing.BillingStore;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import unnamed.DialogHelper;
import unnamed.FloatingWidgetManager;
import unnamed.SubscribeManager;

/**
 * Every test starts the app as a new process would: with a new default EventBus, new
 * subscription and dialog singletons and a billing store that holds no purchase. Those of an
 * earlier test keep its subscribers, sticky events, windows and purchases otherwise.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // With the field null, EventBus.getDefault builds a new bus the next time it is called.
        clear(EventBus.class, "defaultInstance");
        clear(SubscribeManager.class, "instance");
        clear(DialogHelper.class, "instance");
        clear(FloatingWidgetManager.class, "instance");
        BillingStore.revokeForTest();
    }

    private static void clear(Class<?> type, String name) {
        try {
            // getDeclaredField looks only in the named class, so a renamed field throws, and the
            // IllegalStateException stops the run instead of letting state leak silently.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

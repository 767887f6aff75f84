/*
 * Keeps the process's Application in a static field and holds a Handler on the main looper, so
 * callers can post UI work from any thread.
 */
package com.ralvanix.common.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The application base: keeps the running instance and one main-thread handler for delayed work.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}

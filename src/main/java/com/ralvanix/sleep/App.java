/*
 * Sets up process-wide services when the app starts. These are a lazily built video proxy cache
 * shared through a static getter, and LeakCanary. Outside LeakCanary's analyzer process it also
 * sets up preferences, language, the Kochava tracker and a listener that reports foreground and
 * background changes. When memory trimming reaches level 60, playback resources are released.
 */
package com.ralvanix.sleep;

import com.danikula.videocache.HttpProxyCacheServer;
import com.ralvanix.common.base.BaseApplication;
import com.kochava.base.Tracker;
import com.squareup.leakcanary.LeakCanary;

import unnamed.CacheFileNameGenerator;
import unnamed.EventMessage;
import unnamed.EventBusUtil;
import unnamed.ForegroundMonitor;
import unnamed.PlaybackController;
import unnamed.SpUtil;
import unnamed.SubscribeEvent;
import unnamed.LanguageManager;
import unnamed.EventReporter;

public class App extends BaseApplication {

    /**
     * Null until the first getProxyCache call, then holds the one server that later calls reuse.
     */
    public HttpProxyCacheServer proxyCache;

    /**
     * Reaches the field through the application context of BaseApplication's instance, which must
     * be this App for the cast to succeed.
     */
    public static HttpProxyCacheServer getProxyCache() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        App app = (App) baseApplication.getApplicationContext();
        HttpProxyCacheServer httpProxyCacheServer = app.proxyCache;
        if (httpProxyCacheServer == null) {
            httpProxyCacheServer = app.buildProxyCache();
            app.proxyCache = httpProxyCacheServer;
        }
        return httpProxyCacheServer;
    }

    public final HttpProxyCacheServer buildProxyCache() {
        // Caps cached media at 512 MiB (536,870,912 bytes); CacheFileNameGenerator decides the
        // file name for each cached URL.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(512L * 1024 * 1024)
                .fileNameGenerator(new CacheFileNameGenerator())
                .build();
    }

    public final void installLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary is set up first; in its analyzer process nothing else is set up.
        installLeakCanary();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        SpUtil.init(this, getPackageName());

        LanguageManager.getInstance().init(this);

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                //Enter the App's GUID by which Kochava can associate data with the App
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                //Set an optional log level for debugging
                .setLogLevel(3));

        ForegroundMonitor.setListener(this, new ForegroundMonitor.Listener() {
            @Override
            public void onForeground() {
                // On return to the foreground, posts an event keyed by SubscribeEvent's class hash
                // and then reports mode 0; going to the background reports 2, and the splash
                // screen reports 1.
                EventBusUtil.post(new EventMessage<>(SubscribeEvent.class.hashCode()));
                EventReporter.sendModeActive(0);
            }

            @Override
            public void onBackground() {
                EventReporter.sendModeActive(2);
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels 60 and above are TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE; an exception from
        // the release is only printed and does not propagate.
        if (level >= 60) {
            try {
                PlaybackController.getInstance().releaseResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Counts activities that are started and not yet stopped. The step from zero to one reports
 * foreground, and the step back to zero reports background. Each setListener call registers a new
 * monitor with its own counter, so two calls give two monitors that both report.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports the app coming to the foreground (first activity started) and going to the background
 * (last activity stopped).
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private final Listener listener;
    /**
     * Lifecycle callbacks arrive on the main thread, so this plain int is only touched there.
     */
    private int startedCount;

    private ForegroundMonitor(Listener listener) {
        this.listener = listener;
    }

    public static void setListener(Application application, Listener listener) {
        application.registerActivityLifecycleCallbacks(new ForegroundMonitor(listener));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value: the first start (0 to 1) fires onForeground, and a
        // second start (1 to 2) fires nothing.
        if (startedCount++ == 0) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new value, so only the stop that takes the count from 1 to 0
        // fires onBackground.
        if (--startedCount == 0) {
            listener.onBackground();
        }
    }

    /**
     * The remaining callbacks play no part in the count.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

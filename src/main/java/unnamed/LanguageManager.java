/*
 * Stores a language tag through SpUtil and applies it by updating Resources configurations. init
 * applies the stored tag to the application once, then applies it again to each activity as it is
 * created. changeLanguage stores the new tag and updates the given context and the application, so
 * activities created afterwards use it, while views already inflated keep their text.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Keeps the chosen language in the preferences and applies it to the application and to every
 * activity as it is created.
 */
public class LanguageManager {

    private static final String KEY_LANGUAGE = "SP_CURRENT_LANGUAGE";
    private static LanguageManager instance;

    public static LanguageManager getInstance() {
        // Created on first use and kept for the life of the process.
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public void init(Application application) {
        // Applied before any activity exists, so lookups through the application already use the
        // stored language.
        applyLanguage(application, getCurrentLanguage());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each activity's own Resources get the stored tag as it is created.
                applyLanguage(activity, getCurrentLanguage());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The stored language code, "en" until one is chosen. */
    public String getCurrentLanguage() {
        // The cast expects a String to be stored under this key.
        return (String) SpUtil.get(KEY_LANGUAGE, "en");
    }

    /** Stores the code and applies it to the context and to the application. */
    public void changeLanguage(Context context, String language) {
        SpUtil.put(KEY_LANGUAGE, language);
        applyLanguage(context, language);
        // The application is updated too, because the given context may be an activity with
        // Resources of its own.
        applyLanguage(context.getApplicationContext(), language);
    }

    @SuppressWarnings("deprecation")
    private void applyLanguage(Context context, String language) {
        // forLanguageTag parses tags such as "en" or "zh-TW"; an ill-formed tag yields a locale
        // with an empty language.
        Locale locale = Locale.forLanguageTag(language);
        // Also sets the JVM-wide default, which any formatting that does not name a Locale will
        // use.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration, so only the locale changes and the other settings are
        // kept.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // Changes these Resources in place, unlike createConfigurationContext, which returns a new
        // context.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

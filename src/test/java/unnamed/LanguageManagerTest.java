/*
 * Checks that changeLanguage stores the chosen code under SP_CURRENT_LANGUAGE in the package-named
 * preferences and applies it to the given activity, to the application and to activities created
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    private static String language(android.content.Context context) {
        // Takes the first locale of the context's configuration, the one its resources resolve
        // against.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void changeLanguagePersistsTheCodeAndAppliesItToTheAppAndLaterActivities() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageManager manager = LanguageManager.getInstance(); // App has set it up
        assertEquals("en", manager.getCurrentLanguage());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.changeLanguage(activity, "fr");

        assertEquals("fr", app.getSharedPreferences(app.getPackageName(), 0).getString("SP_CURRENT_LANGUAGE", null));
        assertEquals("fr", manager.getCurrentLanguage());
        assertEquals("fr", language(activity));
        assertEquals("fr", language(app));
        // A freshly built activity must already carry the new language without another
        // changeLanguage call.
        assertEquals("fr", language(Robolectric.buildActivity(Activity.class).setup().get()));
    }
}

/*
 * A static wrapper over one SharedPreferences file: the type of the default chooses the typed
 * getter, and put picks the editor method from the value's type. init must run before any call,
 * because prefs is null until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, in one file named at {@link #init}. A value is read with the type of
 * its default; a null value removes the key.
 */
public class SpUtil {

    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object def) {
        if (def instanceof Boolean) {
            // A stored value of another type than the default makes the typed getter throw
            // ClassCastException.
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return prefs.getFloat(key, (Float) def);
        }
        // Any default not matched above is cast to String, so a null default reads a string with a
        // null fallback.
        return prefs.getString(key, (String) def);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text and can be read back only as strings.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, while get sees the new value at once.
        editor.apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}

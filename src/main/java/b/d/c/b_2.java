/*
 * Opens the app_settings SharedPreferences file in private mode, once per instance; a reads and b
 * writes, keyed by plain strings.
 */
package b.d.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept as strings in one SharedPreferences file.
 */
public class b_2 {
    private static final String FILE = "app_settings";
    private final SharedPreferences preferences;

    public b_2(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when the key is unset.
     */
    public String a(String key) {
        return preferences.getString(key, "");
    }

    public void b(String key, String value) {
        // apply changes the in-memory copy at once, so a read right after sees the value; the disk
        // write follows in the background.
        preferences.edit().putString(key, value).apply();
    }
}

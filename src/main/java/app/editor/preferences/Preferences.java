/*
 * Gives read-only lookups by key through its own b_2, so values b_2 writes are seen here, with ""
 * for an unset key.
 */
package app.editor.preferences;

import android.content.Context;

import b.d.c.b_2;

/**
 * Reads the app's settings; the same file as b.d.c.b_2.
 */
public class Preferences {
    private final b_2 settings;

    public Preferences(Context context) {
        settings = new b_2(context);
    }

    public String getString(String key) {
        return settings.a(key);
    }
}

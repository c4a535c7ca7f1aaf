package brameza.commerce.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of string values.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public String get(String key) {
        return preferences.getString(key, "");
    }
}

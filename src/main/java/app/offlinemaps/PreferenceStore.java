/*
 * Wraps one named private SharedPreferences file with typed getters and setters, and reports key
 * changes to onValueChanged, which subclasses override to react. The constructor runs the
 * subclass's init before the preferences field is assigned. It then registers a listener, so edits
 * made anywhere through the same preferences file also reach onValueChanged.
 */
package app.offlinemaps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * Base class to persist and load preferences using {@link SharedPreferences}.
 */
public class PreferenceStore {

    public final SharedPreferences preferences;
    public Resources resources;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; without
     * this strong reference the lambda could be collected and change callbacks would stop.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener = this::onPreferenceChanged;

    public PreferenceStore(Context context, String name, int keyResourceId) {
        resources = context.getResources();
        // Runs before preferences is assigned, so an overriding init must not read or write
        // values; the base init throws.
        init();
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.preferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        onValueChanged(key);
    }

    public void onValueChanged(String key) {}

    // Subclasses must override this; the base version always throws.
    public void init() {
        throw new NullPointerException();
    }


    /**
     * Each setter commits asynchronously with apply() and then calls onValueChanged at once, so
     * subclasses see the key even when the value is unchanged, and may see it again when the
     * listener fires.
     */
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        onValueChanged(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        onValueChanged(key);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        onValueChanged(key);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Stored as a float, so only about seven significant digits survive: 51.507412345 reads back
     * as roughly 51.50741.
     */
    public void setDouble(String key, double value) {
        preferences.edit().putFloat(key, (float)value).apply();
        onValueChanged(key);
    }

    public double getDouble(String key, double defaultValue) {
        return preferences.getFloat(key, (float)defaultValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        onValueChanged(key);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}

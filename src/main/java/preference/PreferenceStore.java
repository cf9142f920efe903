/*
 * Gives typed reads and writes over one SharedPreferences file, opened on first use and cached in
 * the instance. Every getter and setter goes through getPreferences, which takes the file name
 * from the config, or the package's default file when it is null, and gets the context from
 * AppManager. Each single put makes its own editor and applies it, while putValues and the remove
 * overloads batch many keys into one edit.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppManager;

import java.util.Collection;

/** Typed access to one SharedPreferences file of the app; writes are applied asynchronously. */
public class PreferenceStore {
    private final String name;
    /**
     * Null until getPreferences first finds a context; after that the same instance serves every
     * call.
     */
    private SharedPreferences preferences;

    public PreferenceStore(PreferenceConfig config) {
        this(config.name);
    }

    public PreferenceStore(String name) {
        this.name = name;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppManager.getInstance().getContext();
            // Without a context nothing is cached, so a later call tries again once AppManager has
            // one.
            if (context == null) {
                return null;
            }
            // A null name selects packageName + "_preferences", the file Android's default shared
            // preferences use, so both read the same values.
            String file = name != null ? name : context.getPackageName() + "_preferences";
            preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return getPreferences().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    /** setBoolean/setInt are the names some callers use for putBoolean/putInt. */
    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    /** Turns a one-time feature flag off: disableFeature(k) is putBoolean(k, false). */
    public void disableFeature(String key) {
        putBoolean(key, false);
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    /** Removes the key, so its getter answers the default again. */
    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public void remove(String... keys) {
        // Varargs go to the Collection overload, so all keys leave in one edit.
        remove(java.util.Arrays.asList(keys));
    }

    /** Writes every entry (Integer, Long, Float, Boolean or String values) in one edit. */
    public void putValues(java.util.Map<String, ?> values) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (java.util.Map.Entry<String, ?> e : values.entrySet()) {
            Object v = e.getValue();
            // Types are tested in this order, and anything unmatched, such as a Double 2.5, is
            // stored as the string "2.5"; a null value goes through putString(key, null), which
            // SharedPreferences treats as removing the key.
            if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else editor.putString(e.getKey(), v == null ? null : String.valueOf(v));
        }
        // One apply commits the whole map together.
        editor.apply();
    }

    public void remove(Collection<String> keys) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // An empty collection still applies an empty edit, which changes nothing.
        editor.apply();
    }
}

/*
 * Opens private SharedPreferences files by name through the application context. Every method
 * resolves its file anew, and getInstance makes a fresh wrapper each time, so nothing is kept
 * between calls.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/**
 * The app's shared preferences, by file name; an event's own preferences are the file "event_" + its id.
 */
public class PreferenceStore {
    private final Context context;

    private PreferenceStore(Context context) {
        // Keeping the application context instead of the caller's means a passed-in activity is
        // not held here.
        this.context = context.getApplicationContext();
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public SharedPreferences getPreferences(String eventId) {
        // E.g. event 42 reads the file event_42.
        return file("event_" + eventId);
    }

    /**
     * Null when the file holds no such key.
     */
    public String getString(String file, String key) {
        return file(file).getString(key, null);
    }

    /**
     * Empty when the file holds no such key.
     */
    public Set<String> getStringSet(String file, String key) {
        // The empty default is immutable, so adding to it throws.
        return file(file).getStringSet(key, Collections.<String>emptySet());
    }

    /**
     * The caller applies the returned editor.
     */
    public SharedPreferences.Editor putString(String file, String key, String value) {
        return file(file).edit().putString(key, value);
    }

    private SharedPreferences file(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

package magic.movement.flaseonclap.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole app, such as the exit screen's cached app list.
 */
public class PrefStore {

    private static PrefStore instance;
    private final SharedPreferences preferences;

    private PrefStore(Context context) {
        // Holds the application context, so the static singleton never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("PrefStore", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        // apply() updates memory at once, so getString sees the value right away, and writes the
        // file in the background.
        preferences.edit().putString(key, value).apply();
    }
}

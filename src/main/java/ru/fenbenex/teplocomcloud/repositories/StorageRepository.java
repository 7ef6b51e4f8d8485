/*
 * Keeps the login token and a config entry in the app's private "storage" preferences. The single
 * instance fetches the preferences anew on each call through App's context.
 */
package ru.fenbenex.teplocomcloud.repositories;

import android.content.Context;
import android.content.SharedPreferences;

import ru.fenbenex.teplocomcloud.App;

public class StorageRepository {
    private static final String PREFERENCES = "storage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CONFIG = "config";
    private static final StorageRepository sInstance = new StorageRepository();

    public static StorageRepository getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Null when no token is stored.
     */
    public String getToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public void clearToken() {
        // apply writes to disk in the background, but the in-memory value is gone at once.
        getPreferences().edit().remove(KEY_TOKEN).apply();
    }

    public void clearConfig() {
        getPreferences().edit().remove(KEY_CONFIG).apply();
    }
}

/*
 * Stores string values by key in one private SharedPreferences file shared by every instance, with
 * get and set synchronized per instance. Setting null deletes the key, so a deleted key and a key
 * that was never written both read back as null.
 */
package io.braderix.analytics.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is helper for persist data in local.
 */
public class NzStorage {

    private final static String PREFERENCES = "NZ_ANALYTICS_SDK";

    private final SharedPreferences preferences_;

    public NzStorage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("must provide valid context");
        }
        // MODE_PRIVATE restricts the file to this app; instances built from any Context open the
        // same named file.
        preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized String getPreference(String key) {
        return preferences_.getString(key, null);
    }

    public synchronized void setPreference(String key, String value) {
        // Null is stored as a removal; apply() updates memory at once and writes to disk in the
        // background.
        if (value == null) {
            preferences_.edit().remove(key).apply();
        } else {
            preferences_.edit().putString(key, value).apply();
        }
    }
}

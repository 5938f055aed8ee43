/*
 * Wraps the private preferences file. getString reads plain keys, while setExpiry and isExpired
 * store and compare an absolute deadline in milliseconds under the key prefixed with "expiry_".
 */
package com.welvanor.myphotostatus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: plain settings such as "app_lang", and expiry times of cached lists.
 */
public class RefreshHelper {
    private final SharedPreferences prefs;

    public RefreshHelper(Context context) {
        prefs = context.getSharedPreferences("myphotostatus_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key was never written.
        return prefs.getString(key, null);
    }

    // True when no expiry was set for the key, or it has passed
    public boolean isExpired(String key) {
        // 0 is the default for a key never set, so an unset key always counts as expired.
        long expiry = prefs.getLong("expiry_" + key, 0);
        return expiry == 0 || System.currentTimeMillis() >= expiry;
    }

    public void setExpiry(String key, float hours) {
        // The deadline is now plus hours × 3,600,000 ms; 1.5 hours adds 5,400,000 ms, and any
        // fraction of a millisecond is cut off.
        prefs.edit().putLong("expiry_" + key, System.currentTimeMillis() + (long) (hours * 3600000L)).apply();
    }
}

/*
 * Stand-in for the preferences library's BasePrefs (not served here): a small working base class
 * that keeps boolean, long and string values in the SharedPreferences named by getPrefsName().
 */
package com.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePrefs {

    public abstract String getPrefsName();

    public abstract Context getContext();

    SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public void setBooleanKeyValuePrefs(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanKeyValuePrefs(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public void setLongKeyValuePrefs(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public long getLongKeyValuePrefs(String key) {
        return getPrefs().getLong(key, 0);
    }

    public void setStringKeyValuePrefs(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public String getStringKeyValuePrefs(String key) {
        return getPrefs().getString(key, null);
    }

    public void clearPrefsData() {
        getPrefs().edit().clear().apply();
    }
}

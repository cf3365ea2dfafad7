package com.obtator.appupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUpdateUtils {
    public static final String TAG = "AppUpdateUtils";


    static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=%s";
    static final String PLAY_STORE_TAG_CHANGES = "recent-change\">";
    public static final String PLAY_STORE_TAG_RELEASE = "itemprop=\"softwareVersion\">";

    /**
     * True when the text has at least one digit anywhere. For example, "v2" passes and "beta" does
     * not.
     */
    static Boolean isStringAVersion(String source) {
        return source.matches(".*\\d+.*");
    }

    static String getPlayStoreUrl(Context mContext) {
        return String.format(PLAY_STORE_URL, getAppPackageName(mContext));
    }

    /**
     * Method that gets the name of the app.
     *
     * @return the app's name.
     */
    static String getAppName(Context mContext) {
        return mContext.getString(mContext.getApplicationInfo().labelRes);
    }

    /**
     * Method that gets the package name of the app.
     *
     * @return the apps package name.
     */
    static String getAppPackageName(Context mContext) {
        return mContext.getPackageName();
    }

    /**
     * Method that gets the installed version of the app.
     *
     * @return the current installed version.
     */
    public static String getAppInstalledVersion(Context mContext) {
        String version = "0.0.0.0";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getAppPackageName(mContext), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Method that gets the installed version code of the app.
     *
     * @return Returns the current version code.
     */
    public static Integer getAppInstalledVersionCode(Context mContext) {
        // Stays 0 when the lookup fails, so any positive online version code then counts as newer.
        int versionCode = 0;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getAppPackageName(mContext), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Method that parses the version from the Play Store page data.
     *
     * @return Returns the current on Playstore version.
     */
    static synchronized String getVersion(Boolean isPageLoaded, String data) {
        String value = "0.0.0.0";
        if (isPageLoaded) {
            String[] parts = data.split(PLAY_STORE_TAG_RELEASE);
            if (parts.length > 1) {
                value = parts[1].split("(<)")[0].trim();
            }
        }
        return value;
    }

    /**
     * Method that parses the recent changes from the Play Store page data.
     *
     * @return Returns the recent changes of playstore version.
     */
    static synchronized String getRecentChanges(Boolean isPageLoaded, String data) {
        String recentChanges = "";
        if (isPageLoaded) {
            // Every chunk after a changes tag adds its text up to the next '<' plus a newline. Two
            // tags holding "A" and "B" give "A\nB\n". An unloaded page gives "".
            String[] parts = data.split(PLAY_STORE_TAG_CHANGES);
            StringBuilder changes = new StringBuilder();
            for (int i = 1; i < parts.length; i++) {
                changes.append(parts[i].split("(<)")[0]).append("\n");
            }
            recentChanges = changes.toString();
        }
        return recentChanges;
    }

    public static void printLog(String msg) {
    }

}

/*
 * Checks the server for a newer build and tells a listener when one exists. checkForUpdate posts
 * the signed-in user's id, the platform and the installed version code through NetworkManager,
 * passing this object as the callback. NetworkManager answers through onSuccess, which passes the
 * reply to handleAppUpdateResponse. That method turns the JSON into an AppUpdatemodal with
 * parseOurServerResponse, compares it with the installed build in isUpdateAvailable, and hands it
 * to the onAppUpdateAvaliable listener only when it is newer. Failed requests and unreadable
 * replies end without calling the listener.
 */
package com.obtator.appupdater;

import android.app.Activity;
import android.text.TextUtils;

import com.obtator.LockApplication;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AppUpdateChecker implements NetworkManager.onCallback {
    /**
     * Used both to read the installed version and as the context for the network call.
     */
    Activity context;
    onAppUpdateAvaliable onAppUpdateAvaliable;

    /**
     * Replaces the listener passed to the constructor; a null listener makes a found update go
     * unreported.
     */
    public void setOnAppUpdateAvaliable(AppUpdateChecker.onAppUpdateAvaliable onAppUpdateAvaliable) {
        this.onAppUpdateAvaliable = onAppUpdateAvaliable;
    }

    public AppUpdateChecker(Activity context, onAppUpdateAvaliable onAppUpdateAvaliable) {
        this.context = context;
        this.onAppUpdateAvaliable = onAppUpdateAvaliable;
    }

    public interface onAppUpdateAvaliable {
        void appUpdateAvaliable(AppUpdatemodal appUpdatemodal);
    }

    /**
     * Does nothing until a user is stored in LockApplication with a non-blank user_id, so no
     * request goes out before sign-in.
     */
    public void checkForUpdate() {
        if (LockApplication.getInstance().getUserDetailsBean() == null) {
            return;
        }

        String user_id = LockApplication.getInstance().getUserDetailsBean().user_id;
        if (user_id == null || user_id.trim().isEmpty()) {
            return;
        }

        RequestParams requestParams = CmdParams.CreateCheckAppUpdate(
                user_id,
                "ANDROID",
                String.valueOf(AppUpdateUtils.getAppInstalledVersionCode(context))
        );

        // Sent as a POST with request code 103; the reply comes back to onSuccess or onFailure on
        // this object.
        new NetworkManager().callAPI(context, Constants.VAL_POST, AppUrls.USER_CHECK_APP_UPDATE + "/YOUR_API_KEY", requestParams, "Updating...", this, false, 103);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        handleAppUpdateResponse(response);
    }

    /**
     * A failed request is dropped, so the listener hears nothing and no retry is made.
     */
    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
    }

    private void handleAppUpdateResponse(String res) {
        if (res == null || res.trim().isEmpty()) {
            return;
        }

        AppUpdatemodal appUpdatemodal = parseOurServerResponse(res);
        if (appUpdatemodal == null)
            return;

        AppUpdateUtils.printLog(appUpdatemodal.toString());
        Boolean available = isUpdateAvailable(appUpdatemodal);
        if (available) {
            if (onAppUpdateAvaliable != null) {
                onAppUpdateAvaliable.appUpdateAvaliable(appUpdatemodal);
            }
        }
    }

    /**
     * Returns a model only when status is 1 and data has version_name, version_code and
     * version_desc, with version_code numeric. A missing field, a non-numeric code or malformed
     * JSON throws inside the try, and the caught exception leaves the result null.
     */
    private AppUpdatemodal parseOurServerResponse(String res) {
        if (res == null || res.trim().isEmpty()) {
            return null;
        }

        AppUpdatemodal appUpdatemodal = null;
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getInt("status") == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                String version_name = data.getString("version_name");
                String version_code = data.getString("version_code");
                String version_desc = data.getString("version_desc");

                // Only the exact text "FORCEFULLY" marks a forced update; any other update_type
                // gives an optional one.
                String versionStatus = data.getString("update_type");
                Boolean isForceUpdate = false;
                if (versionStatus != null) {
                    isForceUpdate = versionStatus.equals("FORCEFULLY");
                }

                appUpdatemodal = new AppUpdatemodal(version_name, Integer.valueOf(version_code), isForceUpdate, version_desc);
            }
        } catch (Exception e) {

        }

        return appUpdatemodal;
    }

    /**
     * Check is update available or not .
     *
     * @param onlineVersion version get online.
     * @return true or false.
     */
    Boolean isUpdateAvailable(AppUpdatemodal onlineVersion) {
        AppUpdatemodal installedVersion = new AppUpdatemodal();
        installedVersion.setVersionCode(AppUpdateUtils.getAppInstalledVersionCode(context));
        installedVersion.setVersion(AppUpdateUtils.getAppInstalledVersion(context));

        Boolean isAvailable = false;
        // Example: an online code of 42 against an installed 41 gives true, and against 42 gives
        // false.
        if (onlineVersion.getVersionCode() != null && onlineVersion.getVersionCode() > 0) {
            // a positive version code takes precedence over the version name
            isAvailable = onlineVersion.getVersionCode() > installedVersion.getVersionCode();
        } else if (!TextUtils.equals(installedVersion.getVersion(), "0.0.0.0")
                && (!TextUtils.equals(onlineVersion.getVersion(), "0.0.0.0"))) {
            VersionValidator appVersion1 = new VersionValidator(installedVersion.getVersion());
            VersionValidator appVersion2 = new VersionValidator(onlineVersion.getVersion());

            // Both names must contain at least one digit; a name such as "beta" yields false.
            if (AppUpdateUtils.isStringAVersion(appVersion1.get()) &&
                    AppUpdateUtils.isStringAVersion(appVersion2.get())) {
                // True when the installed name sorts below the online name in VersionValidator's
                // ordering.
                isAvailable = appVersion1.compareTo(appVersion2) < 0;
            } else {
                isAvailable = false;
            }
        }

        return isAvailable;
    }

}

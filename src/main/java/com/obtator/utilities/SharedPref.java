/*
 * Stores app flags and cached server models in one preferences file named by getPrefsName, with
 * typed getters and setters built on the string, boolean and long accessors inherited from
 * BasePrefs. Model objects are stored as Gson JSON strings. Each model reader returns null when
 * the stored string is null, whitespace-only or not parseable as its class, so callers must handle
 * null. The User, HomeModel, CmsModel and NetworkTemp writers ignore a null model and keep the old
 * value. The parent-member and ad-setting writers store an empty string on null, which their
 * readers then report as null.
 */
package com.obtator.utilities;

import android.content.Context;

import com.app.preferences.BasePrefs;
import com.obtator.modelTemp.NetworkTemp;
import com.obtator.models.AdSettingModel;
import com.obtator.models.CmsModel;
import com.obtator.models.HomeModel;
import com.obtator.models.ParentMemberModel;
import com.obtator.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SharedPref extends BasePrefs {

    /**
     * Handed back to BasePrefs through getContext; it is whatever the constructor received and is
     * never reassigned here.
     */
    Context context;
    /**
     * Preferences file name given to BasePrefs; changing it points every key below at a different
     * store, so values saved earlier would no longer be read.
     */
    static final String Prefsname = "ObtaTor";
    /**
     * The key text is what identifies the stored value, so renaming a key makes values saved under
     * the old text unreachable.
     */
    static final String KEY_ASK_BATTERY_MANAGER = "ask_battery_manager1";
    /**
     * Unlike the two keys above, these are not final; each getter and its setter read the field at
     * call time, so both must still see the same text.
     */
    static String KEY_SOUND_INFO = "sound_info";
    static String KEY_LOGIN_CALL_TIME = "login_call_time";
    static String KEY_HAD_JACKPOT = "had_jackpot";
    static String KEY_USER_MODEL_JSON = "userModelJson";
    static String KEY_PARENT_MEMBER = "parent_member";
    static String KEY_AD_SETTING = "ad_setting";
    static String KEY_HOME_MODEL_JSON = "homeModelJson";
    static String KEY_CMS_MODEL_JSON = "cmsModelJson";
    static String KEY_NETWORK_MODEL_JSON = "networkModelJson";

    public SharedPref(Context context) {
        this.context = context;
    }

    @Override
    public String getPrefsName() {
        return Prefsname;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setAskBatteryManager(boolean askBatteryManager) {
        setBooleanKeyValuePrefs(KEY_ASK_BATTERY_MANAGER, askBatteryManager);
    }

    public boolean getAskBatteryManager() {
        return getBooleanKeyValuePrefs(KEY_ASK_BATTERY_MANAGER);
    }

    public void setSoundInfo(boolean val) {
        setBooleanKeyValuePrefs(KEY_SOUND_INFO, val);
    }

    public boolean getSoundInfo() {
        return getBooleanKeyValuePrefs(KEY_SOUND_INFO);
    }

    public void setLoginCallTime(long val) {
        setLongKeyValuePrefs(KEY_LOGIN_CALL_TIME, val);
    }

    public long getLoginCallTime() {
        return getLongKeyValuePrefs(KEY_LOGIN_CALL_TIME);
    }

    public void setHadJackpot(boolean val) {
        setBooleanKeyValuePrefs(KEY_HAD_JACKPOT, val);
    }

    public boolean getHadJackpot() {
        return getBooleanKeyValuePrefs(KEY_HAD_JACKPOT);
    }

    /**
     * Reads the JSON written by setUserModelJSON. A missing, blank or malformed value gives null
     * instead of an exception.
     */
    public User getUserModelJSON() {
        String userModelJSON = getStringKeyValuePrefs(KEY_USER_MODEL_JSON);
        if (userModelJSON == null || userModelJSON.trim().isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            // A new Gson is built on every call; a JsonSyntaxException is swallowed and falls
            // through to the null return below.
            return gson.fromJson(userModelJSON, User.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    public void setUserModelJSON(User model) {

        // A null model is ignored and the previously stored user is kept, so this method cannot
        // clear the entry.
        if (model == null)
            return;

        Gson gson = new Gson();
        String modelJSON = gson.toJson(model);
        setStringKeyValuePrefs(KEY_USER_MODEL_JSON, modelJSON);
    }

    public ParentMemberModel getParentMember() {
        String parentMemberJSON = getStringKeyValuePrefs(KEY_PARENT_MEMBER);
        if (parentMemberJSON == null || parentMemberJSON.trim().isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(parentMemberJSON, ParentMemberModel.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    /**
     * Follows the same read rules as getUserModelJSON; the empty string that setAdSetting stores
     * for null is caught by the blank check.
     */
    public AdSettingModel getAdSetting() {
        String adSettingJson = getStringKeyValuePrefs(KEY_AD_SETTING);
        if (adSettingJson == null || adSettingJson.trim().isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(adSettingJson, AdSettingModel.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    /**
     * Unlike setUserModelJSON, null clears the entry by storing an empty string, which
     * getParentMember's blank check turns back into null.
     */
    public void setParentMember(ParentMemberModel parentMemberModel) {
        if (parentMemberModel == null) {
            setStringKeyValuePrefs(KEY_PARENT_MEMBER, "");
        } else {
            Gson gson = new Gson();
            String modelJSON = gson.toJson(parentMemberModel);
            setStringKeyValuePrefs(KEY_PARENT_MEMBER, modelJSON);
        }
    }

    /**
     * Same clearing rule as setParentMember: null writes an empty string rather than leaving the
     * old settings in place.
     */
    public void setAdSetting(AdSettingModel adSettingModel) {
        if (adSettingModel == null) {
            setStringKeyValuePrefs(KEY_AD_SETTING, "");
        } else {
            Gson gson = new Gson();
            String modelJSON = gson.toJson(adSettingModel);
            setStringKeyValuePrefs(KEY_AD_SETTING, modelJSON);
        }
    }

    /**
     * Same null-skipping rule as setUserModelJSON: a null argument keeps the last cached home
     * model.
     */
    public void setHomeModelJSON(HomeModel model) {

        if (model == null)
            return;

        Gson gson = new Gson();
        String modelJSON = gson.toJson(model);
        setStringKeyValuePrefs(KEY_HOME_MODEL_JSON, modelJSON);
    }

    public HomeModel getHomeModelJSON() {
        String homeModelJSON = getStringKeyValuePrefs(KEY_HOME_MODEL_JSON);
        if (homeModelJSON == null || homeModelJSON.trim().isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(homeModelJSON, HomeModel.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    public void setCmsModelJSON(CmsModel model) {

        if (model == null)
            return;

        Gson gson = new Gson();
        String modelJSON = gson.toJson(model);
        setStringKeyValuePrefs(KEY_CMS_MODEL_JSON, modelJSON);
    }

    public CmsModel getCmsModelJSON() {
        String cmsModelJSON = getStringKeyValuePrefs(KEY_CMS_MODEL_JSON);
        if (cmsModelJSON == null || cmsModelJSON.trim().isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(cmsModelJSON, CmsModel.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

    /**
     * A null argument leaves the previously cached network model untouched.
     */
    public void setNetworkModelJSON(NetworkTemp model) {

        if (model == null)
            return;

        Gson gson = new Gson();
        String modelJSON = gson.toJson(model);
        setStringKeyValuePrefs(KEY_NETWORK_MODEL_JSON, modelJSON);
    }

    public NetworkTemp getNetworkModelJSON() {
        String networkModelJSON = getStringKeyValuePrefs(KEY_NETWORK_MODEL_JSON);
        if (networkModelJSON == null || networkModelJSON.trim().isEmpty())
            return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(networkModelJSON, NetworkTemp.class);
        } catch (JsonSyntaxException ignored) {
        }
        return null;
    }

}

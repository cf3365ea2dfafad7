/*
 * Drives Dashboard start-up against the test backend: the version check that shows
 * DialogAppUpdater, the auto-start prompt through AutoStartPermissionActivity, the daily login
 * refresh and the double-Back exit. serveVersion rewrites the app_version block of the served data
 * and sets reseeded, so the @After hook restores the stock data only after tests that changed it.
 * Start-up work finishes in the background, so the tests poll with waitFor before asserting.
 * Activities started for a result are not run by Robolectric, so each test builds them from the
 * recorded intent and hands results back itself.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtator.activity.AutoStartPermissionActivity;
import com.obtator.activity.Dashboard;
import com.obtator.appupdater.DialogAppUpdater;
import com.obtator.appupdater.VersionValidator;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.utilities.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The update check, the auto-start prompt and the Dashboard start-up. */
public class StartupTest extends AppTestBase {
    /**
     * The Xiaomi auto-start screen: added to the package manager so the prompt counts it as
     * installed, and compared with the intent the prompt's card starts.
     */
    private static final ComponentName MIUI = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    /**
     * JUnit makes a new instance per test, so app and prefs belong to the application Robolectric
     * set up for that test.
     */
    private final LockApplication app = (LockApplication) RuntimeEnvironment.getApplication();
    private final SharedPref prefs = app.getSharedPref();
    private boolean reseeded;

    /** Serves a copy of the data file whose current app version is the one given. */
    private void serveVersion(String code, String name, String type) throws Exception {
        // update_type picks the dialog's behaviour: OPTIONAL keeps the Later button and lets it
        // dismiss, while FORCEFULLY hides Later and ignores Back, as the two tests below show.
        reseed(data -> {
            JsonObject version = data.getAsJsonObject("app_version");
            version.addProperty("version_name", name);
            version.addProperty("version_code", code);
            version.addProperty("version_desc", "Faster spins.");
            version.addProperty("update_type", type);
        });
        reseeded = true;
    }

    @After
    public void serveTheStockDataAgain() throws Exception {
        // An empty edit reseeds the stock data unchanged; tests that never called serveVersion
        // skip the reseed.
        if (reseeded)
            reseed(data -> { });
    }

    private static Dashboard openDashboard() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    private static DialogAppUpdater updateDialog() {
        // The version check ends after start-up returns, so this waits until an updater dialog is
        // among the shown dialogs. Dialogs of other types shown earlier are passed over by the
        // filter.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogAppUpdater));
        return (DialogAppUpdater) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogAppUpdater).findFirst().get();
    }

    @Test
    public void dashboardOffersTheServersNewerVersion() throws Exception {
        serveVersion("2", "1.1", "OPTIONAL");
        logIn("9000000001", "admin123");
        Dashboard dashboard = openDashboard();
        Dialog dialog = updateDialog();
        assertEquals("Version 1.1 is available.", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("Faster spins.", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());

        // Update starts an ACTION_VIEW intent for the package's store page. getNextStartedActivity
        // pops it, so it has to be read before anything else is started from the Dashboard.
        dialog.findViewById(R.id.tv_update).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obtator", store.getDataString());
        dialog.findViewById(R.id.tv_later).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionsCompareAsNumbersAndAForcedUpdateCannotBePutOff() throws Exception {
        // Parts compare as numbers. 10 > 9 makes 1.10 newer though it sorts lower as text; 1.9.9
        // against 2 is settled by the first part, 1 < 2; and a missing part counts as 0, so 1.2
        // equals 1.2.0.
        assertTrue(new VersionValidator("1.10").compareTo(new VersionValidator("1.9")) > 0);
        assertTrue(new VersionValidator("1.9.9").compareTo(new VersionValidator("2")) < 0);
        assertEquals(0, new VersionValidator("1.2").compareTo(new VersionValidator("1.2.0")));

        // Version code 0 with type FORCEFULLY; the dialog is still expected, and the test then
        // checks that it cannot be put off.
        serveVersion("0", "1.0.1", "FORCEFULLY");
        logIn("9000000001", "admin123");
        openDashboard();
        Dialog dialog = updateDialog();
        assertEquals("Version 1.0.1 is available.", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        // Later is hidden for a forced update, and neither a click on it nor Back closes the
        // dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_later).getVisibility());
        dialog.findViewById(R.id.tv_later).performClick();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void autoStartPromptOnAVendorWithTheScreenUntilTheUserSaysItIsOn() {
        // The upper-case name still brings the prompt up, and the next test uses Xiaomi and Honor,
        // so the vendor match ignores case.
        ShadowBuild.setManufacturer("XIAOMI");
        // Without the screen installed no prompt is started, as the next test checks.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(MIUI);
        logIn("9000000001", "admin123");
        Dashboard dashboard = openDashboard();
        ShadowActivity.IntentForResult prompt = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AutoStartPermissionActivity.class.getName(), prompt.intent.getComponent().getClassName());
        // The prompt is started for a result under BATTERY_MANAGER_REQUEST; the same intent is
        // answered at the end of the test.
        assertEquals(BaseAppCompactActivity.BATTERY_MANAGER_REQUEST, prompt.requestCode);

        ActivityController<AutoStartPermissionActivity> controller = Robolectric.buildActivity(AutoStartPermissionActivity.class, prompt.intent).setup();
        AutoStartPermissionActivity autoStart = controller.get();
        assertEquals("Xiaomi phones need one more setting", ((TextView) autoStart.findViewById(R.id.tv_special_permission)).getText().toString());
        autoStart.findViewById(R.id.cv_enable_autostart).performClick();
        assertEquals(MIUI, shadowOf(autoStart).getNextStartedActivity().getComponent());
        // Pause and resume stand for the user coming back from the vendor screen; on resume the
        // activity asks whether auto-start was turned on.
        controller.pause().resume();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Did you turn on auto-start for Obtator?", ((TextView) asked.findViewById(R.id.tv_message)).getText().toString());
        asked.findViewById(R.id.tv_btn_yes).performClick();
        assertTrue(autoStart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(autoStart).getResultCode());

        // Feeding RESULT_OK back to Dashboard stores the answer, so getAskBatteryManager becomes
        // true.
        shadowOf(dashboard).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getAskBatteryManager());
    }

    @Test
    public void noAutoStartPromptElsewhereWithoutTheScreenAfterYesAndAgainAfterCancel() {
        logIn("9000000001", "admin123");
        Dashboard dashboard = openDashboard();
        // With Robolectric's default manufacturer no prompt is started during start-up.
        assertNull("other vendors", shadowOf(dashboard).getNextStartedActivityForResult());
        ShadowBuild.setManufacturer("Xiaomi");
        // openBatteryManagerActivity reruns the check by hand after the manufacturer changes,
        // because start-up has already run.
        dashboard.openBatteryManagerActivity();
        assertNull("screen not installed", shadowOf(dashboard).getNextStartedActivityForResult());

        ShadowBuild.setManufacturer("Honor");
        // Honor is served by the Huawei system manager's protect screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        dashboard.openBatteryManagerActivity();
        ShadowActivity.IntentForResult prompt = shadowOf(dashboard).getNextStartedActivityForResult();
        // A cancel stores nothing, so the next check prompts again; only the stored flag, set
        // below, silences it.
        shadowOf(dashboard).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        dashboard.openBatteryManagerActivity();
        assertEquals("asked again after cancel", AutoStartPermissionActivity.class.getName(), shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());
        prefs.setAskBatteryManager(true);
        dashboard.openBatteryManagerActivity();
        assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
    }

    @Test
    public void dashboardStartUpRefreshesLoginAdSettingsAndParentAndBackTwiceExits() {
        // The third argument links the new member to a parent. The checks below expect that parent
        // to be member 9000000001, named Ravi Sharma in the stock data.
        register("9105000001", "secret1", "OBT100001");
        logIn("9105000001", "secret1");
        Dashboard dashboard = openDashboard();
        // Login, ad settings and parent are fetched in the background; a login call time of 0
        // means no login call has finished yet.
        waitFor(() -> prefs.getLoginCallTime() != 0 && app.getAdSettingModel() != null && app.getParentMemberModel() != null);
        assertEquals(3, prefs.getAdSetting().getData().getLock_no_of_ad());
        assertEquals("Ravi Sharma", prefs.getParentMember().name);
        assertEquals("9000000001", app.getParentMemberModel().mobile);
        // The stock data serves the app's own version, so no updater dialog may appear.
        assertFalse("same version", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogAppUpdater));

        // The first Back only warns with a toast, and the second one, pressed at once, finishes
        // the activity.
        dashboard.onBackPressed();
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void loginIsRefreshedOnlyOnceADayAndBackPressesFarApartDoNotExit() throws InterruptedException {
        logIn("9000000001", "admin123");
        // anHourAgo is now minus 3,600,000 ms, which is within LOGIN_CALL_INTERVAL. Start-up
        // therefore skips the login call and leaves the stored time as it was.
        long anHourAgo = Calendar.getInstance().getTimeInMillis() - 3600000L;
        prefs.setLoginCallTime(anHourAgo);
        Dashboard dashboard = openDashboard();
        // Waiting on the ad settings lets start-up finish before the login time is checked.
        waitFor(() -> app.getAdSettingModel() != null);
        assertEquals(anHourAgo, prefs.getLoginCallTime());
        // Moving the time back one more full interval makes its age the interval plus an hour, so
        // needLoginCall turns true.
        prefs.setLoginCallTime(anHourAgo - LockApplication.LOGIN_CALL_INTERVAL);
        assertTrue(app.needLoginCall());

        // The second press comes 2.1 s after the first, outside the exit window, so the activity
        // stays open.
        dashboard.onBackPressed();
        Thread.sleep(2100); // the exit compares System.currentTimeMillis(), the wall clock here
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
    }
}

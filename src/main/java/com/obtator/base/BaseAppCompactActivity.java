/*
 * Shared base for the app's screens: it prepares ad, user and display state in onCreate, then
 * gives subclasses helpers for dialogs, toasts, navigation, permissions and data held on the
 * LockApplication object. Lifecycle callbacks pair up: onStart registers the SMS and phone-state
 * receivers and onStop unregisters them, while a delayed runnable posted in onCreate asks the
 * application to load an interstitial unless the screen has paused, a call is active or the
 * activity is finishing. Subclasses opt in through overridable hooks: needSmsReceiver,
 * onOtpReceived, showAddOnThisScreen and onPermissionsGranted.
 */
package com.obtator.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.activity.AutoStartPermissionActivity;
import com.obtator.activity.LoginActivity;
import com.obtator.dialogs.InfoDialog;
import com.obtator.dialogs.MessageDialog;
import com.obtator.lockScreen.utils.LockScreenService;
import com.obtator.models.AdSettingModel;
import com.obtator.models.BannerAdModel;
import com.obtator.models.ParentMemberModel;
import com.obtator.models.User;
import com.obtator.receiver.SmsReceiveListener;
import com.obtator.receiver.SmsReceiver;
import com.obtator.utilities.AdIdGenerator;
import com.obtator.utilities.SharedPref;
import com.obtator.utilities.Util;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.List;
import java.util.Locale;

public class BaseAppCompactActivity extends AppCompatActivity implements SmsReceiveListener {
    /**
     * 1000 * 60 * 4 = 240000 ms, that is four minutes.
     */
    public static final long RESEND_OTP_TIMER = 1000 * 60 * 4;
    /**
     * Request code for AutoStartPermissionActivity; onActivityResult matches it to record that the
     * user finished that screen.
     */
    public static final int BATTERY_MANAGER_REQUEST = 1006;
    /**
     * Static, so every activity's onCreate overwrites it and all screens read the value from the
     * most recently created one.
     */
    public static String IMEI_NUMBER = "";
    public String rupeesSymbol = "";
    Dialog apiCallingProgressDialog;
    InfoDialog infoDialog;
    /**
     * Static and read from the system display metrics, so it holds one density for the whole
     * process; dpToPx depends on it.
     */
    static int densityDpi;
    SmsReceiver smsReceiver;
    /**
     * Maps each permission request code to the string resource that requestAppPermissions was
     * given, so the result callback can show the matching message.
     */
    SparseIntArray mErrorString;
    /**
     * Set true in onPause and onStop and false in onStart, so showInterstitial can tell whether
     * the screen is still in front.
     */
    boolean isScreenStop = false;
    /**
     * Starts idle and changes only when PhoneStateReceiver gets a broadcast, which happens only
     * between onStart and onStop.
     */
    int callState = TelephonyManager.CALL_STATE_IDLE;
    PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();

    /**
     * Called from onStart; onStop unregisters it, so each registration is paired within one
     * visible period.
     */
    private void registerPhoneStateReceiver() {
        IntentFilter phoneState = new IntentFilter();
        phoneState.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, phoneState);
    }

    private void unRegisterPhoneStateReceiver() {
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK's own splash and automatic interstitials are turned off here; interstitial
        // loading then goes through showInterstitial.
        StartAppSDK.init(this, getResources().getString(R.string.StartAppAppId), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();


        mErrorString = new SparseIntArray();
        rupeesSymbol = getResources().getString(R.string.rupee) + " ";
        IMEI_NUMBER = Util.getIMEI(this);
        densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

        // Loads the user only when the application holds none yet, so later getUserDetail calls
        // from subclasses find it already populated.
        if (getUserDetail() == null) {
            LockApplication application = (LockApplication) getApplication();
            application.loadUserDetail();
        }
        // The receiver is built only when a subclass overrides needSmsReceiver to return true; the
        // register and unregister methods skip a null receiver.
        if(needSmsReceiver())
            smsReceiver = new SmsReceiver(this);

        // Runs showInterstitial one second after creation; onPause and onStop remove it, so
        // leaving within that second cancels the call.
        handler.postDelayed(interstiatialRunnable, 1000);
    }


    @Override
    protected void onStart() {
        super.onStart();
        isScreenStop = false;
        // Registration is repeated on every onStart because onStop unregisters both receivers.
        registerSmsReceiver();
        registerPhoneStateReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isScreenStop = true;
        // Dropping the pending runnable keeps showInterstitial from running while the screen is in
        // the background.
        handler.removeCallbacks(interstiatialRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(interstiatialRunnable);
        isScreenStop = true;
        unRegisterSmsReceiver();
        unRegisterPhoneStateReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the lock screen service's showing flag whenever any screen built on this class
        // comes to the front.
        LockScreenService.isShowing = false;
        if (isScreenStop) {
            isScreenStop = false;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * This getter and the ones below read or write state held on the LockApplication instance, so
     * every activity sees the same user, parent member and ad settings; the update methods ask the
     * application to write its current models to preferences.
     */
    public SharedPref getSharedPref() {
        LockApplication application = (LockApplication) getApplication();
        return application.getSharedPref();
    }

    public User.UserDetailsBean getUserDetail() {
        LockApplication application = (LockApplication) getApplication();
        return application.getUserDetailsBean();

    }

    public ParentMemberModel getParentMember() {
        LockApplication application = (LockApplication) getApplication();
        return application.getParentMemberModel();
    }

    public void setParentMember(ParentMemberModel parentMember) {
        LockApplication application = (LockApplication) getApplication();
        application.setParentMemberModel(parentMember);

    }

    public AdSettingModel getAdSetting() {
        LockApplication application = (LockApplication) getApplication();
        return application.getAdSettingModel();
    }

    public void setAdSettingModel(AdSettingModel adSettingModel) {
        LockApplication application = (LockApplication) getApplication();
        application.setAdSettingModel(adSettingModel);
    }


    public User getUserModel() {
        LockApplication application = (LockApplication) getApplication();
        return application.getUserModel();
    }

    public void updateUserInPrefs() {
        LockApplication application = (LockApplication) getApplication();
        application.updateUserInPrefs();
    }


    public void updateLoginCallTime() {
        LockApplication application = (LockApplication) getApplication();
        application.updateLoginCallTime();
    }

    /**
     * A finishing activity always answers false; otherwise the application decides whether a new
     * login call is due.
     */
    public boolean needLoginCall() {
        if (isFinishing()) {
            return false;
        }
        LockApplication application = (LockApplication) getApplication();
        return application.needLoginCall();
    }

    public void updateParentMemberInPrefs() {
        LockApplication application = (LockApplication) getApplication();
        application.updateParentMemberInPrefs();
    }

    public void updateAdSettingInPrefs() {
        LockApplication application = (LockApplication) getApplication();
        application.updateAdSettingInPrefs();
    }

    public void registerSmsReceiver() {
        if (smsReceiver != null) {
            IntentFilter filter = new IntentFilter();
            // The high priority puts this receiver ahead of lower-priority receivers of the same
            // SMS broadcast.
            filter.setPriority(9999);
            filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            registerReceiver(smsReceiver, filter);
        }
    }

    public void unRegisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Default is false, so no SMS receiver exists unless a subclass overrides this before onCreate
     * runs.
     */
    public boolean needSmsReceiver() {
        return false;
    }

    /**
     * Called by SmsReceiver with the message text; empty here, so subclasses override it to read
     * the code.
     */
    @Override
    public void onOtpReceived(String message) {

    }

    public void openBatteryManagerActivity() {
        // Once the preference flag is set the screen is never offered again; the flag is set only
        // in onActivityResult, so a cancelled screen is offered next time.
        if (getSharedPref().getAskBatteryManager()) return;
        if (hasBatteryManager()) {
            Intent intent = new Intent(this, AutoStartPermissionActivity.class);
            startActivityForResult(intent, BATTERY_MANAGER_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK stores the flag; any other result leaves it unset.
        if (requestCode == BATTERY_MANAGER_REQUEST && resultCode == Activity.RESULT_OK) {
            getSharedPref().setAskBatteryManager(true);
        }
    }

    // Checks whether the device vendor ships an auto-start / battery manager screen
    public boolean hasBatteryManager() {
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("huawei".equalsIgnoreCase(manufacturer) || "Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // Only the listed manufacturers get a component set; a non-empty list from the package
            // manager means that settings screen is installed. Any exception falls through to
            // false.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Locale.ENGLISH keeps a dot as the decimal separator; 12.5 gives "12.50" and 3.456 rounds to
     * "3.46".
     */
    public String getFormatedPrice(double price) {
        return String.format(Locale.ENGLISH, "%.2f", price);
    }


    public void showLog(String message) {
        Util.showLog(message);
    }

    public void showLog(String title, String message) {
        Util.showLog(title, message);
    }

    /**
     * Subclasses return false to stop interstitials on their screen; showInterstitial then passes
     * false to the application.
     */
    public boolean showAddOnThisScreen() {
        return true;
    }

    Handler handler = new Handler();

    Runnable interstiatialRunnable = new Runnable() {
        @Override
        public void run() {
            showInterstitial();
        }
    };

    /**
     * Passes true to loadInterstitialAd only when the screen allows ads, is not paused or stopped,
     * no call is ringing or off hook, and the activity is not finishing; every other case passes
     * false.
     */
    public void showInterstitial() {
        if (showAddOnThisScreen()) {
            if (isScreenStop || callState != TelephonyManager.CALL_STATE_IDLE || isFinishing()) {
                ((LockApplication) getApplication()).loadInterstitialAd(false);
            } else {
                ((LockApplication) getApplication()).loadInterstitialAd(true);
            }
        } else {
            ((LockApplication) getApplication()).loadInterstitialAd(false);
        }
    }

    /**
     * False when either the settings model or its data is missing, so callers need no null checks.
     */
    public boolean isCashOutVideoEnable() {
        AdSettingModel adSettingModel = getAdSetting();
        if (adSettingModel != null && adSettingModel.getData() != null) {
            return adSettingModel.getData().isCashOutVideoEnable();
        }
        return false;
    }


    public boolean isValidString(String message) {
        return message != null && !message.trim().isEmpty();
    }

    public void startActivityWithFinish(Class<?> clss) {
        Intent intent = new Intent();
        // CLEAR_TASK with NEW_TASK makes the new activity the only one in its task, and finish
        // closes this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, clss);
        startActivity(intent);
        finish();
    }

    public void startActivity(Class<?> clss) {
        startActivity(clss, null);
    }


    public void startActivity(Class<?> clss, Bundle b) {
        Intent intent = new Intent();
        intent.setClass(this, clss);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }


    /**
     * Preferences are cleared before navigation so the login screen starts without stored data.
     */
    public void logout() {
        getSharedPref().clearPrefsData();
        startActivityWithFinish(LoginActivity.class);
    }

    public void setRadioGroup(RadioGroup radioGroup, String radioButtonText) {
        try {
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = radioGroup.getChildAt(i);
                RadioButton rb = radioGroup.findViewById(child.getId());
                // Text is compared exactly and case-sensitively; a null child lookup throws a
                // NullPointerException that is caught, leaving the group unchanged from that child
                // on.
                if (rb.getText().toString().equals(radioButtonText)) {
                    rb.setChecked(true);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    public String getTextfromRadioGroup(RadioGroup radioGroup) {
        // With nothing checked the id is -1, the lookup returns null and the caught exception
        // leaves the four-letter string "null", not a null reference, as the result.
        String selText = "null";
        try {
            int selId = radioGroup.getCheckedRadioButtonId();
            RadioButton radioButton = radioGroup.findViewById(selId);
            selText = radioButton.getText().toString();

        } catch (NullPointerException e) {
        }
        return selText;
    }

    public void shareWithFriends() {
        try {
            if (getUserDetail() == null) {
                return;
            }
            // Arguments fill the refer_message format in order: package name, mobile, a fixed
            // figure, sponsor code and "5". Any exception here or while starting the chooser is
            // swallowed, so sharing then does nothing.
            String strLinkToSend = String.format(getResources().getString(R.string.refer_message), getPackageName(), getUserDetail().mobile, "2.7 Lakh", getUserDetail().user_sponsor_code, "5");

            String strShareSubject = getResources().getString(R.string.app_name);


            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, strShareSubject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, strLinkToSend);
            startActivity(Intent.createChooser(sharingIntent, "Share Via :"));
        } catch (Exception e) {
        }
    }


    /**
     * A null message or a finishing activity shows nothing; the single neutral OK button runs
     * okListener, which may be null.
     */
    public void showMessageAlert(String message, DialogInterface.OnClickListener okListener) {
        if (isFinishing() || message == null) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getResources().getString(R.string.app_name)).setMessage(message);
        alertBuilder.setCancelable(true).setNeutralButton(android.R.string.ok, okListener);
        alertBuilder.setIcon(R.mipmap.ic_launcher).show();

    }

    /**
     * Uses the platform yes and no strings as button labels.
     */
    public void showConfirmationAlert(String message, DialogInterface.OnClickListener positive,
                                      DialogInterface.OnClickListener negativeListener) {
        showConfirmationAlert(message, getResources().getString(android.R.string.yes), getResources().getString(android.R.string.no), positive, negativeListener);
    }

    public void showConfirmationAlert(String message, String positiveText, String nagativeText,
                                      DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negativeListener) {

        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.app_name);
        alertBuilder.setTitle(title).setMessage(message);

        alertBuilder.setCancelable(true).setPositiveButton(positiveText, positive);
        alertBuilder.setNegativeButton(nagativeText, negativeListener).setIcon(R.mipmap.ic_launcher).show();


    }


    /**
     * Null or empty messages and finishing activities produce no toast; showToast below differs
     * only in placing the toast at the bottom.
     */
    public void showCenterToast(String message) {
        if (!isFinishing() && !TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void showToast(String message) {
        if (!isFinishing() && !TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }
    }

    /**
     * Scales by densityDpi over 160; at 480 dpi, 10 dp gives 10 × 3 = 30 px.
     */
    public int dpToPx(float dp) {
        return Math.round(dp * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public boolean isProgressAlreadyShowing() {
        return apiCallingProgressDialog != null && apiCallingProgressDialog.isShowing();
    }

    public void progressDialog(String msg) {
        // Any dialog already showing is hidden first, so repeated calls just refresh the message
        // on one dialog.
        dismissProgressDialog();

        if (isFinishing()) {
            return;
        }
        // The dialog is created once per activity and reused; onDestroy sets the field back to
        // null.
        if (apiCallingProgressDialog == null) {
            apiCallingProgressDialog = new Dialog(this);
            apiCallingProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            apiCallingProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            apiCallingProgressDialog.getWindow().setDimAmount(0.65f);
            apiCallingProgressDialog.setContentView(R.layout.progress_alert);
        }
        TextView loaderMessage = apiCallingProgressDialog.findViewById(R.id.tv_loader_msg);
        // A null or blank message hides the text view, leaving only the loader layout visible.
        if (msg == null || msg.trim().isEmpty()) {
            loaderMessage.setVisibility(View.GONE);
        } else {
            loaderMessage.setVisibility(View.VISIBLE);
            loaderMessage.setText(msg);
        }


        // Not cancelable, so Back cannot close it; only dismissProgressDialog or onDestroy can.
        apiCallingProgressDialog.setCancelable(false);

        if (isFinishing()) {
            return;
        }

        apiCallingProgressDialog.show();
    }

    /**
     * Dismissing after the window has been detached can throw IllegalArgumentException, which is
     * caught here.
     */
    public void dismissProgressDialog() {
        if (apiCallingProgressDialog != null && apiCallingProgressDialog.isShowing()) {
            try {
                apiCallingProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        dismissProgressDialog();
        apiCallingProgressDialog = null;
        super.onDestroy();
    }

    /**
     * The instanceof check makes any other Application type answer false instead of throwing a
     * ClassCastException.
     */
    public boolean isDebugBuild() {
        return getApplication() != null && getApplication() instanceof LockApplication &&
                ((LockApplication) getApplication()).isDebugBuild();
    }


    /*--------------------------Permission Handling----------------------*/
    //request permissions if there is any changes
    public void requestAppPermissions(final String[] requestedPermissions, final int errorStringId, final int requestCode) {

        // Stored before checking, so onRequestPermissionsResult can show this message for the same
        // request code.
        mErrorString.put(requestCode, errorStringId);

        // Granted is 0 and denied is -1, so the sum stays 0 only when all permissions are granted;
        // with one of two denied, 0 + 0 + -1 = -1 triggers a request.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck += ContextCompat.checkSelfPermission(this, permission);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }


        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // If any permission wants a rationale, a lasting snackbar shows the message and its
            // GRANT action asks again; otherwise the system dialog appears at once.
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(findViewById(android.R.id.content), errorStringId,
                        Snackbar.LENGTH_INDEFINITE).setAction("GRANT",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ActivityCompat.requestPermissions(BaseAppCompactActivity.this, requestedPermissions, requestCode);

                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            // With everything already granted the hook runs synchronously, with no system dialog.
            onPermissionsGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same summing as above: the hook runs only when every result is granted. An empty result
        // array, as from an interrupted request, goes to the refusal branch.
        int permissionCheck = 0;
        for (final int grantResult : grantResults) {
            permissionCheck = permissionCheck + grantResult;
        }
        if ((grantResults.length > 0) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else if (mErrorString.indexOfKey(requestCode) >= 0) {
            // Shows the string id stored for this request code by requestAppPermissions. Requests
            // made another way show their own refusal.
            Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode),
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
        }
    }


    /**
     * Empty hook called with the request code once permissions are held; subclasses override it to
     * go on with the guarded action.
     */
    public void onPermissionsGranted(final int requestCode) {
    }

    /**
     * Changes visibility only when it differs from the current value; a null view is ignored.
     */
    public void updateViewVisiblity(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void showInfoDialog(String message) {
        // A visible earlier info dialog is closed first, so only the newest message stays on
        // screen.
        if (infoDialog != null && infoDialog.getDialog() != null && infoDialog.getDialog().isShowing()) {
            try {
                infoDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (isFinishing()) {
            return;
        }
        infoDialog = new InfoDialog();
        infoDialog.setMessage(message);
        if (isFinishing()) return;
        // The dialog's class name is the fragment tag.
        infoDialog.show(getSupportFragmentManager(), infoDialog.getClass().getSimpleName());

    }

    /**
     * Null messages and finishing activities show nothing.
     */
    public void showAppIsDown(String message) {
        if (isFinishing() || message == null) {
            return;
        }
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setMessage(message);
        messageDialog.setMessageDialogListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onOkClick(BaseDialog pDialog) {
                // OK closes the dialog and then finishes this activity, so the user cannot stay on
                // the screen.
                pDialog.dismiss();
                finish();
            }
        });
        if (isFinishing()) return;
        messageDialog.show(getSupportFragmentManager(), messageDialog.getClass().getSimpleName());


    }

    /**
     * Both overloads return null while the activity is finishing; callers must handle that null.
     */
    public BannerAdModel getBannerAdDetail(Fragment fragment) {
        if (isFinishing()) {
            return null;
        }
        return AdIdGenerator.getBannerAdDetail(fragment);
    }

    public BannerAdModel getBannerAdDetail() {
        if (isFinishing()) {
            return null;
        }
        return AdIdGenerator.getBannerAdDetail(this);
    }

    /**
     * Turns the broadcast's state string into a TelephonyManager call-state constant stored in
     * callState; a null intent or an unrecognised state counts as idle.
     */
    private class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    callState = TelephonyManager.CALL_STATE_IDLE;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    callState = TelephonyManager.CALL_STATE_RINGING;
                } else {
                    callState = TelephonyManager.CALL_STATE_IDLE;
                }
            } else {
                callState = TelephonyManager.CALL_STATE_IDLE;
            }
        }
    }

}

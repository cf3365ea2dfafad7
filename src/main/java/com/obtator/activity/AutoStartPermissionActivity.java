/*
 * Walks the user through turning on a manufacturer-specific auto-start setting and reports back to
 * the caller. onCreate normalizes Build.MANUFACTURER and fills the explanatory texts. Tapping the
 * card sets isClicked and tries to open the vendor's settings screen through an explicit
 * component. Each later onResume then shows a non-cancelable dialog: "yes" finishes with
 * RESULT_OK, "no" reopens the settings screen. The card and both dialog buttons share this
 * activity as their click listener, and back presses are swallowed.
 */
package com.obtator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;

public class AutoStartPermissionActivity extends BaseAppCompactActivity implements View.OnClickListener {
    TextView tv_special_permission,tv_special_permission1,tv_enable;
    CardView cv_enable_autostart;
    private String manufacturer;
    private Dialog alertDialog;
    private boolean isClicked=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autostart_permission);
        manufacturer = Build.MANUFACTURER;

        // Capitalizes only the first letter, e.g. "XIAOMI" becomes "Xiaomi", and assumes a
        // non-empty name; the manufacturer checks below use equalsIgnoreCase, so this casing only
        // affects the displayed text.
        manufacturer = manufacturer.substring(0, 1).toUpperCase()
                + manufacturer.substring(1).toLowerCase();
        tv_special_permission=findViewById(R.id.tv_special_permission);
        tv_special_permission1=findViewById(R.id.tv_special_permission1);
        tv_enable=findViewById(R.id.tv_enable);
        tv_special_permission.setText(String.format(getResources().getString(R.string.text_special_setting),manufacturer));
        tv_special_permission1.setText(String.format(getResources().getString(R.string.text_special_setting1),getResources().getString(R.string.app_name)));

        cv_enable_autostart=findViewById(R.id.cv_enable_autostart);
        cv_enable_autostart.setOnClickListener(this);
        // The title is trimmed and every space removed before being put into the enable-button
        // text.
        String message=String.format(getResources().getString(R.string.text_enable_auto_start),getAutoStartTitle().trim().replaceAll(" ",""));
       tv_enable.setText(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isClicked is never reset, so every resume after the first card tap shows the dialog
        // again; dialogAutoStart skips this while one is already showing.
        if(isClicked){
            dialogAutoStart();
        }
    }
    @Override
    public void onClick(View view) {

        // Card and dialog-button ids arrive here because dialogAutoStart registers this activity
        // as the listener for tv_btn_no and tv_btn_yes.
        switch (view.getId()){
            case R.id.cv_enable_autostart:{
                isClicked=true;
                callBatterManager();
            }
            break;
            case R.id.tv_btn_no:{
                // Answering "no" reopens the settings screen; since isClicked stays true, coming
                // back shows the dialog again, repeating until "yes".
                alertDialog.dismiss();
                callBatterManager();
            }
            break;
            case R.id.tv_btn_yes:{
                alertDialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
            break;
        }

    }
    public void callBatterManager() {

        try {
            Intent intent = new Intent();

            // The names are matched case-insensitively against the normalized manufacturer; a
            // manufacturer with no branch gets no component set.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
                // This call replaces the component set on the previous line, so for vivo the
                // intent targets BgStartUpManagerActivity.
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("huawei".equalsIgnoreCase(manufacturer)||"Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // Starting only when the package manager resolves the intent keeps startActivity from
            // being called for a component missing on this device; any exception is caught and
            // ignored, leaving the user on this screen.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    // show dialog
    private void dialogAutoStart() {
        // Prevents stacking a second dialog on top of one that is still visible when onResume
        // fires again.
        if (alertDialog == null || !alertDialog.isShowing()) {
            LayoutInflater.from(this).inflate(R.layout.dialog_auto_launch, null);
            alertDialog = new Dialog(this) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);

                    // requestFeature has to run before setContentView, otherwise the window
                    // rejects it.
                    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    setContentView(R.layout.dialog_auto_launch);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.dimAmount = 0.5f;

                    setTitle(null);
                    // With cancel and outside-touch disabled, the dialog closes only through the
                    // yes or no buttons.
                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                    TextView title_msg = findViewById(R.id.tv_title_msg);

                    TextView message = findViewById(R.id.tv_message);

                    title_msg.setText(getAutoStartTitle());
                    message.setText(getAutoStartMessage());
                    TextView no = findViewById(R.id.tv_btn_no);
                    TextView yes = findViewById(R.id.tv_btn_yes);
                    no.setOnClickListener(AutoStartPermissionActivity.this);
                    yes.setOnClickListener(AutoStartPermissionActivity.this);
                }
            };
            alertDialog.show();

        }
    }
    /**
     * Chooses the setting's label by manufacturer: Letv, Huawei or Honor, or the default text for
     * everyone else; getAutoStartMessage follows the same three branches.
     */
    public String getAutoStartTitle(){
        String text;
        if ("Letv".equalsIgnoreCase(manufacturer)){
           text= getResources().getString(R.string.text_auto_launch);
        } else if ("huawei".equalsIgnoreCase(manufacturer)||"Honor".equalsIgnoreCase(manufacturer)) {
            text= getResources().getString(R.string.text_protected_app);
        } else {
            text= getResources().getString(R.string.text_auto_start);
        }
        return text;
    }
    public String getAutoStartMessage(){
        String message;
        if ("Letv".equalsIgnoreCase(manufacturer)){
             // The format string receives the feature name first and the application name second.
             message=String.format(getResources().getString(R.string.text_auto_launch_msg),"auto-launch",getResources().getString(R.string.app_name));
        }else if ("huawei".equalsIgnoreCase(manufacturer)||"Honor".equalsIgnoreCase(manufacturer)){
            message=String.format(getResources().getString(R.string.text_auto_launch_msg),"protected app",getResources().getString(R.string.app_name));
        }else {
            message=String.format(getResources().getString(R.string.text_auto_launch_msg),"auto-start",getResources().getString(R.string.app_name));
        }
        return  message;
    }
    @Override
    public boolean showAddOnThisScreen() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }
}

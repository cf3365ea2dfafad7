/*
 * Shows an app update dialog from an AppUpdatemodal: it fills the version and description texts
 * and wires the Update and Later buttons to onClick. For a forced update the dialog cannot be
 * cancelled and Later is hidden, so Update is the only action left. Update opens the store page
 * URL from AppUpdateUtils and leaves the dialog open.
 */
package com.obtator.appupdater;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obtator.R;

/**
 * Offers the new version with its description. Update opens the store page; Later closes the
 * dialog only when the update is not forced.
 */
public class DialogAppUpdater extends Dialog implements View.OnClickListener {
    private Activity activity;
    private AppUpdatemodal appUpdatemodal;

    public DialogAppUpdater(Activity activity, AppUpdatemodal appUpdatemodal) {
        super(activity);
        this.activity = activity;
        this.appUpdatemodal = appUpdatemodal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature has to come before setContentView, or the window feature
        // request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_updater);
        // When the update is forced, back presses and outside touches do not close the dialog.
        setCancelable(!appUpdatemodal.isForceUpdate());
        ((TextView) findViewById(R.id.tv_update_version)).setText(activity.getString(R.string.app_update_version, appUpdatemodal.getVersion()));
        ((TextView) findViewById(R.id.tv_update_desc)).setText(appUpdatemodal.getDescription());
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
        findViewById(R.id.tv_later).setVisibility(appUpdatemodal.isForceUpdate() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Update opens the store URL in whatever app handles ACTION_VIEW; if none does, the
        // exception is swallowed, nothing happens and the dialog stays open.
        if (v.getId() == R.id.tv_update) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUpdateUtils.getPlayStoreUrl(activity))));
            } catch (ActivityNotFoundException e) {
            }
        } else if (!appUpdatemodal.isForceUpdate()) {
            dismiss();
        }
    }
}

/*
 * Change-password form. It checks the old password, the new password and the confirmation locally,
 * posts the change for the signed-in user, and on a success status saves the new password into the
 * stored user before closing. The new password is kept in a field because the reply arrives later
 * in onSuccess, which needs that value. A reply that cannot be parsed is handled as a failure. A
 * non-success status shows the server's message in a dialog and leaves the form open.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.modelTemp.ChangePassTemp;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

public class ChangePassword extends BaseAppCompactActivity implements NetworkManager.onCallback {

    private Toolbar toolbar;
    private TextView title;
    private EditText eTextOldPassword, eTextNewPassword, eTextConfirmPassword;
    private Button btnChangePassword;

    /**
     * Copied at each button press, so onSuccess stores the exact value that was sent even if the
     * field is edited while the request runs.
     */
    private String newPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        eTextOldPassword = findViewById(R.id.eTextOldPassword);
        eTextNewPassword = findViewById(R.id.eTextNewPassword);
        eTextConfirmPassword = findViewById(R.id.eTextConfirmPassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.ChangePassword));

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordProcess();
            }
        });
    }

    private void changePasswordProcess() {
        String oldPassword = eTextOldPassword.getText().toString();
        String confirmPassword = eTextConfirmPassword.getText().toString();
        newPassword = eTextNewPassword.getText().toString();
        // Without a signed-in user there is no user_id to send, so the press does nothing and
        // shows nothing.
        if (getUserDetail() == null) return;

        // The checks run in order and each must pass before the next one runs. The request goes
        // out only when all three pass.
        if (Util.isValidPassword(this, oldPassword))
            if (Util.isValidPassword(this, newPassword))
                if (Util.isPasswordMatch(this, newPassword, confirmPassword)) {
                    RequestParams params = CmdParams.createChangePassCmd(getUserDetail().user_id, oldPassword, newPassword);
                    // The reply comes back to this activity through onSuccess or onFailure.
                    new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_CHANGE_PASSWORD_URL + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nUpdating Password",
                            this, true, 0);
                }
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        ChangePassTemp model = JsonDeserializer.deserializeJson(response, ChangePassTemp.class);
        if (model == null) {
            // A reply that cannot be parsed is reported the same way as a network failure.
            onFailure(false, response, requestCode);
            return;
        }
        // A reply that arrives after the screen started closing is dropped without touching the
        // stored user.
        if (isFinishing())
            return;
        if (model.status == 1) {
            // The login refresh sends the stored password, so it must follow the change.
            if (getUserDetail() != null) {
                getUserDetail().password = newPassword;
                updateUserInPrefs();
            }
            // The screen closes only on success. On failure the typed values stay for another try.
            Toast.makeText(this, model.message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showMessageAlert(model.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (isFinishing())
            return;
        Toast.makeText(this, "Failure", Toast.LENGTH_SHORT).show();
    }
}

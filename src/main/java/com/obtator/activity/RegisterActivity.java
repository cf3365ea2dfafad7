/*
 * Registration form. It validates each field in turn, posts the sign-up, and on success opens
 * OtpActi with the new user_id plus the mobile number and password typed here. Mobile and password
 * are kept in fields because onSuccess reads them after the reply arrives, to pass them on. A
 * reply that cannot be parsed goes to onFailure. A non-success status, or a reply without
 * user_details, shows the server's message in a dialog. This screen answers false to
 * showAddOnThisScreen.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

/**
 * Sign up form. On success the server has sent an OTP, and OtpActi verifies it by logging in.
 */
public class RegisterActivity extends BaseAppCompactActivity implements NetworkManager.onCallback {

    private Toolbar toolbar;
    private TextView title;
    private EditText eTextFName, eTextLName, eTextEmail, eTextMobile, eTextPassword, eTextConfirmPassword, eTextSponsorCode;
    private Button btnRegister;

    /**
     * Copied from the form at each press, so onSuccess forwards exactly what was sent.
     */
    private String mobile = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        eTextFName = findViewById(R.id.eTextFName);
        eTextLName = findViewById(R.id.eTextLName);
        eTextEmail = findViewById(R.id.eTextEmail);
        eTextMobile = findViewById(R.id.eTextMobile);
        eTextPassword = findViewById(R.id.eTextPassword);
        eTextConfirmPassword = findViewById(R.id.eTextConfirmPassword);
        eTextSponsorCode = findViewById(R.id.eTextSponsorCode);
        btnRegister = findViewById(R.id.btnRegister);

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
        title.setText(getString(R.string.register_title));

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerProcess();
            }
        });
    }

    private void registerProcess() {
        // The names, email, mobile number and sponsor code are trimmed, but the passwords are not,
        // so leading or trailing spaces in a password count.
        String fName = eTextFName.getText().toString().trim();
        String lName = eTextLName.getText().toString().trim();
        String email = eTextEmail.getText().toString().trim();
        String confirmPassword = eTextConfirmPassword.getText().toString();
        String sponsorCode = eTextSponsorCode.getText().toString().trim();
        mobile = eTextMobile.getText().toString().trim();
        password = eTextPassword.getText().toString();

        // The checks run top to bottom and stop at the first one that fails. The request is sent
        // only when all seven pass.
        if (Util.isValidName(this, fName))
            if (Util.isValidNameLName(this, lName))
                if (Util.isValidEmail(this, email))
                    if (Util.isValidMobileNumber(this, mobile))
                        if (Util.isValidPassword(this, password))
                            if (Util.isPasswordMatch(this, password, confirmPassword))
                                if (Util.isValidReferralCode(this, sponsorCode)) {
                                    // The mobile number is also the user name.
                                    RequestParams params = CmdParams.CreateRegisterCmd(mobile, fName, lName, mobile, password, sponsorCode, email, IMEI_NUMBER);
                                    // The reply comes back to this activity through onSuccess or
                                    // onFailure.
                                    new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_REGISTER_URL + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nSending Request",
                                            this, true, 0);
                                }
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        User model = JsonDeserializer.deserializeJson(response, User.class);
        if (model == null) {
            onFailure(false, response, requestCode);
            return;
        }
        if (isFinishing())
            return;
        // Both conditions are needed because the OTP screen is given user_details.user_id.
        if (model.status == 1 && model.user_details != null) {
            Intent intent = new Intent(this, OtpActi.class);
            intent.putExtra(Constants.FLD_USER_ID, model.user_details.user_id);
            intent.putExtra(Constants.FLD_MOBILE, mobile);
            intent.putExtra(Constants.FLD_PASSWORD, password);
            // This activity is not finished here, so it stays on the back stack under OtpActi.
            startActivity(intent);
        } else {
            // A success status without user_details also ends up here, showing whatever message
            // the server sent.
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

    @Override
    public boolean showAddOnThisScreen() {
        return false;
    }
}

/*
 * Lets the user request a password reset by mobile number and, when the server accepts, opens the
 * OTP confirmation screen with that number. The submit button validates the trimmed number and
 * posts it; the activity itself receives the reply through onSuccess and onFailure. A status of 1
 * shows the server message and starts ForgotPasswordOtpActi, any other status shows the message in
 * an alert, and an unparseable reply is treated as a failure.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.ForgotPassModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

/**
 * Acts as its own network callback, so every request started here reports to onSuccess and
 * onFailure below.
 */
public class ForgotPassActi extends BaseAppCompactActivity implements NetworkManager.onCallback {
    private TextView activityTitle, tv_mobile_number;
    private Toolbar toolbar;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pass);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        activityTitle = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);

        tv_mobile_number = findViewById(R.id.tv_mobile_number);

        btn_submit = findViewById(R.id.btn_submit);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The custom back icon closes this screen with finish rather than through the action bar's
        // up handling.
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        activityTitle.setText(getResources().getString(R.string.forgotPass_heading));

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi();
            }
        });
    }

    /**
     * The number is trimmed before validation; if it fails Util.isValidMobileNumber an alert is
     * shown and no request is sent.
     */
    private void callApi() {
        String mobile_number = tv_mobile_number.getText().toString().trim();
        if (!Util.isValidMobileNumber(this, mobile_number)) {
            showMessageAlert("Please enter valid mobile number", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        RequestParams requestParams = CmdParams.createForgotPassCmd(mobile_number);
        // Passes this activity as the callback with request code 0 and shows the given progress
        // text while waiting.
        new NetworkManager().callAPI(this, Constants.VAL_POST
                , AppUrls.USER_FORGOT_PASSWORD_URL + "/SECURITY_CODE_PLACEHOLDER", requestParams, "Please Wait...\nSending Request", this, true, 0);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // A reply that cannot be parsed into ForgotPassModel is sent to onFailure.
        ForgotPassModel forgotPassModel = JsonDeserializer.deserializeJson(response, ForgotPassModel.class);

        if (forgotPassModel == null) {
            onFailure(false, response, requestCode);
            return;
        }

        if (forgotPassModel.status == 1) {
            // Both branches return early once the activity is finishing, so nothing is shown and
            // no screen is started from a closing activity.
            if (isFinishing()) return;
            // Success

            Toast.makeText(ForgotPassActi.this, forgotPassModel.message, Toast.LENGTH_SHORT).show();

            // Open forgot otp confirmation screen
            Intent intent = new Intent(ForgotPassActi.this,ForgotPasswordOtpActi.class);
            // The OTP screen gets the number under FLD_MOBILE, read again from the input field.
            intent.putExtra(Constants.FLD_MOBILE, tv_mobile_number.getText().toString().trim());
            startActivity(intent);

        } else {
            if (isFinishing()) return;

            showMessageAlert(forgotPassModel.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        // The failure toast is also skipped once the activity is finishing.
        if (isFinishing()) return;
        Toast.makeText(ForgotPassActi.this, "Failure", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean showAddOnThisScreen() {
        return false;
    }
}

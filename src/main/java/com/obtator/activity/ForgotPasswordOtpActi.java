/*
 * Finishes a password reset for the mobile number passed in the launching intent: the user enters
 * a four-digit code, a new password and its confirmation, and one POST sends all three. A
 * countdown keeps the resend link disabled until it runs out, and a successful resend POST starts
 * the countdown again. Both requests share one callback and are told apart by request code, 0 for
 * verify and 1 for resend. A successful verify leads to LoginActivity, and a code delivered
 * through onOtpReceived is written into the pin view.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.custome.Pinview;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.ResendOTPModel;
import com.obtator.models.VerifyModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

public class ForgotPasswordOtpActi extends BaseAppCompactActivity implements NetworkManager.onCallback {

    private TextView tv_mobile_number;
    private ImageView iv_edit_mobile;
    private Pinview pinview;
    private TextView tv_resend_code;
    /**
     * Empty when the intent carries no mobile extra; both requests check it with isValidString
     * before sending anything.
     */
    String mobile = "";
    private EditText et_new_password, et_confirm_password;
    Button btn_submit;
    /**
     * Current countdown; null until startCounter first runs, and cancelCounter does nothing in
     * that case.
     */
    CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_otp);


        Intent intent = getIntent();
        if (intent.hasExtra(Constants.FLD_MOBILE))
            mobile = intent.getStringExtra(Constants.FLD_MOBILE);

        initialize();

    }

    private void initialize() {
        tv_mobile_number =  findViewById(R.id.tv_mobile_number);
        iv_edit_mobile =  findViewById(R.id.iv_edit_mobile);
        pinview =  findViewById(R.id.pinview);
        tv_resend_code =  findViewById(R.id.tv_resend_code);
        et_new_password =  findViewById(R.id.et_new_password);
        et_confirm_password =  findViewById(R.id.et_confirm_password);
        btn_submit =  findViewById(R.id.btn_submit);

        tv_mobile_number.setText(mobile);
        iv_edit_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callResendApi();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVerificationApi();
            }
        });
        // Runs after the listeners are set, because setOnClickListener makes the view clickable
        // again and startCounter must turn that off.
        startCounter(RESEND_OTP_TIMER);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update views once the screen is being destroyed.
        cancelCounter();
        super.onDestroy();
    }

    public void cancelCounter() {
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    public void startCounter(long millisInFuture) {
        if (isFinishing())
            return;
        // Splits the time for the label: 90000 ms gives 90000 / 60000 = 1 minute and (90000 -
        // 60000) / 1000 = 30 seconds, shown as 01:30.
        long longMinutes = millisInFuture / 60000;
        long longSeconds = (millisInFuture - (longMinutes * 60 * 1000)) / 1000;
        tv_resend_code.setClickable(false);
        tv_resend_code.setText(String.format("%02d:%02d", longMinutes, longSeconds));
        // The resend link only accepts clicks after onFinish has run, so a new timer from a resend
        // normally starts after the previous one ended.
        downTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {

                long minutes = millisUntilFinished / 60000;
                long seconds = (millisUntilFinished - (minutes * 60 * 1000)) / 1000;

                if (isFinishing()){
                    cancelCounter();
                    return;
                }

                tv_resend_code.setClickable(false);
                tv_resend_code.setText(String.format("%02d:%02d", minutes, seconds));
                tv_resend_code.setTextColor(getResources().getColor(R.color.black));
            }

            public void onFinish() {

                if (isFinishing())
                    return;

                // At zero the label changes to the resend text in the primary colour and accepts
                // clicks again.
                tv_resend_code.setText(getResources().getString(R.string.resentOTP));
                tv_resend_code.setClickable(true);
                tv_resend_code.setTextColor(getResources().getColor(R.color.colorPrimary));


            }
        };
        downTimer.start();

    }

    private void callResendApi() {
        if (isValidString(mobile)) {
            String id = "0";
            RequestParams params = CmdParams.CreateResentOtpCmd(id, mobile);


            // Request code 1 sends the reply to the resend branch of onSuccess.
            new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_RESEND_FORGOT_PASSWORD_URL + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nSending Request",
                    this, true, 1);

        }
    }

    private void callVerificationApi() {
        String otpNumber = pinview.getValue();
        // Only a code of exactly four characters after trimming passes: "123" or "12345" shows
        // Invalid Otp and nothing is sent.
        if (otpNumber == null || otpNumber.trim().length() != 4) {
            Toast.makeText(this, "Invalid Otp", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPassword = et_new_password.getText().toString();
        String confirmPassword = et_confirm_password.getText().toString();
        // Each check runs only if the one before passed, so the request goes out only when the
        // password is valid, matches its confirmation and a mobile number is known.
        if (Util.isValidPassword(this, newPassword)) {
            if (Util.isPasswordMatch(this, newPassword, confirmPassword)) {
                if (isValidString(mobile)) {
                    RequestParams params = CmdParams.createForgotPasswordUpdateCmd(mobile, otpNumber, newPassword);


                    new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_FORGOT_PASSWORD_VERIFY + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nVerifying And Updating Password",
                            this, true, 0);

                }
            }
        }
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // Request code 0 is the verify call made by callVerificationApi.
        if (requestCode == 0) {
            VerifyModel model = JsonDeserializer.deserializeJson(response, VerifyModel.class);
            // A reply that cannot be parsed is treated as a failure and only shows the Failure
            // toast.
            if (model == null) {
                onFailure(false, response, requestCode);

                return;
            }
            if (model.status == 1) {
                if (isFinishing())
                    return;
                Toast.makeText(this, model.message, Toast.LENGTH_SHORT).show();
                // On status 1 the server message is shown as a toast and LoginActivity is opened.
                startActivityWithFinish(LoginActivity.class);
            } else {
                if (isFinishing())
                    return;
                showMessageAlert(model.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (requestCode == 1) {
            ResendOTPModel model = JsonDeserializer.deserializeJson(response, ResendOTPModel.class);
            if (model == null) {
                onFailure(false, response, requestCode);

                return;
            }
            if (model.status == 1) {
                // A successful resend restarts the full countdown, which disables the link again.
                startCounter(RESEND_OTP_TIMER);

            } else {
                if (isFinishing())
                    return;
                showMessageAlert(model.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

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

    @Override
    public boolean needSmsReceiver() {
        return false;
    }

    @Override
    public void onOtpReceived(String otp) {
        super.onOtpReceived(otp);
        if (isFinishing())
            return;
        // pinview is assigned only in initialize, so a code arriving before that is dropped.
        if (pinview != null) {
            pinview.setValue(otp);
        }
    }
}

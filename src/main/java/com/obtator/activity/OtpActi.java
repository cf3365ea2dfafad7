/*
 * Verifies a one-time code for a mobile number and, when the server accepts it, stores the
 * returned user and opens Dashboard. The user id, mobile number and password arrive as intent
 * extras. A four-character entry in the Pinview sends a login request with request code 0, and
 * tapping the resend label sends a resend request with code 1. Both replies come back to
 * onSuccess, which branches on that code. A CountDownTimer keeps the resend label unclickable
 * until it runs out; it restarts after a successful resend and is cancelled in onDestroy.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.custome.Pinview;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.ResendOTPModel;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

public class OtpActi extends BaseAppCompactActivity implements Pinview.PinViewEventListener, NetworkManager.onCallback {

    /**
     * These stay empty unless the intent carries both the user id and the mobile extras; password
     * is read in the same branch but is not part of that check.
     */
    String mobile = "", password = "";
    private TextView tv_mobile_number;
    private Pinview pinview;
    private ImageView iv_edit_mobile;
    private TextView tv_resend_code;
    private String userId = "";
    /**
     * Holds the running countdown so cancelCounter and onDestroy can stop it; each startCounter
     * call reassigns it.
     */
    CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Intent intent = getIntent();
        if (intent.hasExtra(Constants.FLD_USER_ID) && intent.hasExtra(Constants.FLD_MOBILE)) {
            userId = intent.getStringExtra(Constants.FLD_USER_ID);
            mobile = intent.getStringExtra(Constants.FLD_MOBILE);
            password = intent.getStringExtra(Constants.FLD_PASSWORD);
        }
        initialize();
    }

    @Override
    public boolean showAddOnThisScreen() {
        return false;
    }

    private void initialize() {
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        iv_edit_mobile = findViewById(R.id.iv_edit_mobile);
        pinview = findViewById(R.id.pinview);
        tv_resend_code = findViewById(R.id.tv_resend_code);
        pinview.setPinViewEventListener(this);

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

        // The resend label starts locked, so the countdown must finish before a new code can be
        // requested.
        startCounter(RESEND_OTP_TIMER);
    }

    @Override
    public void onOtpReceived(String otpReceived) {
        super.onOtpReceived(otpReceived);
        if (isFinishing()) {
            return;
        }
        if (pinview != null) {
            pinview.setValue(otpReceived);
        }
    }

    /**
     * Requests a new code only when both userId and mobile pass isValidString; the trailing 1 is
     * the request code that sends the reply to the resend branch of onSuccess.
     */
    private void callResendApi() {
        if (isValidString(userId) && isValidString(mobile)) {
            RequestParams params = CmdParams.CreateResentOtpCmd(userId, mobile);
            NetworkManager networkManager = new NetworkManager();
            networkManager.callAPI(this, Constants.VAL_POST, AppUrls.USER_RESEND_OTP + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nSending Request", this, true, 1);
        }
    }

    public void cancelCounter() {
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        cancelCounter();
        super.onDestroy();
    }

    /**
     * Shows the remaining time as mm:ss, locks the resend label, then ticks once per second. For
     * 90000 ms, minutes is 1 and seconds is (90000 - 60000) / 1000 = 30, giving "01:30".
     */
    public void startCounter(long millisInFuture) {
        if (isFinishing()) {
            return;
        }
        long minutes = millisInFuture / 60000;
        long seconds = (millisInFuture - minutes * 60L * 1000) / 1000L;
        tv_resend_code.setClickable(false);
        tv_resend_code.setText(String.format("%02d:%02d", minutes, seconds));
        downTimer = new CountDownTimer(millisInFuture, 1000) {

            public void onTick(long millisUntilFinished) {

                long minutes = millisUntilFinished / 60000;
                long seconds = (millisUntilFinished - minutes * 60L * 1000) / 1000L;
                // When the activity is closing, the timer stops itself from inside its own tick,
                // so no further view updates are made.
                if (isFinishing()) {
                    cancelCounter();
                    return;
                }
                tv_resend_code.setClickable(false);
                tv_resend_code.setText(String.format("%02d:%02d", minutes, seconds));
                tv_resend_code.setTextColor(getResources().getColor(R.color.black));
            }

            // When time runs out, the label switches to the resend text, becomes clickable and
            // turns the primary colour.
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                tv_resend_code.setText(getResources().getString(R.string.resentOTP));
                tv_resend_code.setClickable(true);
                tv_resend_code.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }.start();
    }

    @Override
    public void onDataEntered(Pinview pinview, boolean fromUser) {
        String otp = pinview.getValue();
        if (otp != null && otp.trim().length() == 4) {
            callVerificationApi();
        } else {
            if (isFinishing()) {
                return;
            }
            Toast.makeText(this, "Invalid Otp", Toast.LENGTH_SHORT).show();
        }
    }


    private void callVerificationApi() {
        // All four values must pass isValidString or the request is skipped without a message;
        // request code 0 sends the reply to the login branch of onSuccess.
        if (isValidString(mobile) && isValidString(password) && isValidString(IMEI_NUMBER) && isValidString(pinview.getValue())) {
            if (isFinishing()) {
                return;
            }
            RequestParams params = CmdParams.createLoginCmd(mobile, password, IMEI_NUMBER, pinview.getValue());
            NetworkManager networkManager = new NetworkManager();
            networkManager.callAPI(this, Constants.VAL_POST, AppUrls.USER_LOGIN_URL + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nVerifying OTP", this, true, 0);
        }
    }

    @Override
    public boolean needSmsReceiver() {
        return false;
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        if (requestCode == 0) {
            // A reply that cannot be parsed is handled the same way as a network failure.
            User user = JsonDeserializer.deserializeJson(response, User.class);
            if (user == null) {
                onFailure(false, response, requestCode);
                return;
            }
            if (user.status == 1) {
                if (isFinishing()) {
                    return;
                }
                // The password from the intent is set on the user details before the model is
                // saved. The save happens before LockApplication.loadUserDetail is called, and
                // Dashboard replaces this screen last.
                user.user_details.password = password;
                getSharedPref().setUserModelJSON(user);
                getSharedPref().setSoundInfo(true);
                ((LockApplication) getApplication()).loadUserDetail();
                startActivityWithFinish(Dashboard.class);
            } else {
                if (isFinishing()) {
                    return;
                }
                showMessageAlert(user.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (requestCode == 1) {
            ResendOTPModel resendOTPModel = JsonDeserializer.deserializeJson(response, ResendOTPModel.class);
            if (resendOTPModel == null) {
                onFailure(false, response, requestCode);
                return;
            }
            // Status 1 restarts the countdown from RESEND_OTP_TIMER, locking the label again; any
            // other status shows the server message in an alert.
            if (resendOTPModel.status == 1) {
                //start counter again
                startCounter(RESEND_OTP_TIMER);
            } else {
                if (isFinishing()) {
                    return;
                }
                showMessageAlert(resendOTPModel.message, new DialogInterface.OnClickListener() {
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
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, "Failure", Toast.LENGTH_SHORT).show();
    }
}

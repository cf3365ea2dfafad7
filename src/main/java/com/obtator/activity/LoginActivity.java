/*
 * Signs a user in with mobile number, password and a picture code. A click on login reads the
 * fields and checks both values, then compares the typed code with the one drawn. After that it
 * POSTs the credentials together with IMEI_NUMBER. A parsed reply with status 1 saves the user
 * through the shared preferences, turns sound on, reloads user details in LockApplication and
 * moves to Dashboard; any other status shows the server message. The sign-up link inside a line of
 * text and the forgot-password link open their own screens.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.captcha.CaptchaImageView;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends BaseAppCompactActivity implements View.OnClickListener, NetworkManager.onCallback {

    private TextView activityTitle, txtForgotPass, txtDontAccount;
    private EditText eTextMobileLogin, eTextPasswordLogin, eTextCaptcha;
    private Button btnLogin;
    private ImageView imvRefresh;
    private CaptchaImageView capatchImage;

    /**
     * Filled by loginProcess from the fields right before callLoginApi reads them.
     */
    private String mobile = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialize();
    }

    private void initialize() {
        activityTitle = findViewById(R.id.activityTitle);
        txtForgotPass =  findViewById(R.id.txtForgotPass);
        txtDontAccount =  findViewById(R.id.txtDontAccount);
        eTextMobileLogin =  findViewById(R.id.eTextMobileLogin);
        eTextPasswordLogin =  findViewById(R.id.eTextPasswordLogin);
        eTextCaptcha =  findViewById(R.id.eTextCaptcha);
        btnLogin =  findViewById(R.id.btnLogin);
        imvRefresh =  findViewById(R.id.imvRefresh);
        capatchImage =  findViewById(R.id.capatchImage);

        // One listener serves these three views, told apart by id in onClick; the sign-up text is
        // handled by a span instead.
        btnLogin.setOnClickListener(this);
        txtForgotPass.setOnClickListener(this);
        imvRefresh.setOnClickListener(this);

        activityTitle.setText(getString(R.string.login));

        customTextView();
    }

    private void customTextView() {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.dont_have_an_account));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isFinishing())
                    return;
                startActivity(RegisterActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // The span covers characters 23 to 29 of the string resource, so that string must be at
        // least 30 characters long or setSpan throws; the same range is made bold and
        // primary-coloured.
        spannableString.setSpan(clickableSpan, 23, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 23, 30, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 23, 30, 0);
        txtDontAccount.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight hides the tap colour.
        txtDontAccount.setMovementMethod(LinkMovementMethod.getInstance());
        txtDontAccount.setHighlightColor(Color.TRANSPARENT);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            loginProcess();
        } else if (v.getId() == R.id.imvRefresh) {
            if (isFinishing())
                return;
            if (capatchImage == null)
                return;
            // Draws a new code, so any code typed before the refresh no longer matches.
            capatchImage.regenerate();
        } else if (v.getId() == R.id.txtForgotPass) {
            if (isFinishing())
                return;
            startActivity(ForgotPassActi.class);

        }
    }

    private void loginProcess() {

        mobile = eTextMobileLogin.getText().toString();
        password = eTextPasswordLogin.getText().toString();
        callLoginApi();
    }

    private void callLoginApi() {
        // If isValidString rejects either value nothing below runs, so the picture code is neither
        // checked nor redrawn.
        if (isValidString(mobile) && isValidString(password)) {
            // The code shown is good for one try: a new one is drawn whether the answer matched or not.
            boolean captchaSolved = eTextCaptcha.getText().toString().trim().equalsIgnoreCase(capatchImage.getCaptchaCode());
            capatchImage.regenerate();
            if (!captchaSolved) {
                showMessageAlert("Please enter the code shown in the picture.", (dialog, which) -> dialog.dismiss());
                return;
            }
            // This screen makes only one kind of request, so request code 0 is not checked in
            // onSuccess.
            RequestParams params = CmdParams.createLoginCmd(mobile, password, IMEI_NUMBER, "");
            new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_LOGIN_URL + "/API_KEY_PLACEHOLDER", params, "Please Wait...",
                    this, true, 0);
        }
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        User model = JsonDeserializer.deserializeJson(response, User.class);
        // An unparsable reply is handled as a failure, which shows the raw response text.
        if (model == null) {
            onFailure(false, response, requestCode);
            return;
        }
        if (model.status == 1) {
            if (isFinishing())
                return;
            model.user_details.password = password;
            getSharedPref().setUserModelJSON(model);
            getSharedPref().setSoundInfo(true);
            ((LockApplication) getApplication()).loadUserDetail();
            // Dashboard opens only after the user, the sound setting and the application's user
            // details have been updated.
            startActivityWithFinish(Dashboard.class);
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


    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (isFinishing())
            return;
        // Shows the response text when there is one, otherwise the word Failure.
        Toast.makeText(this, response == null ? "Failure" : response, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean showAddOnThisScreen() {
        return false;
    }
}

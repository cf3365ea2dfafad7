/*
 * Exercises sign-in, registration with OTP and password reset through the real screens, then
 * checks the backend's rules directly. Screen tests type into fields, click, and wait until the
 * screen starts its next activity; started peeks at that intent without consuming it. The OTP is
 * taken from the test server's lastOtp. The resend timer is passed by moving the looper clock four
 * minutes. Tests end on what the app stored, or on a login against the backend.
 */
package com.obtator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtator.activity.Dashboard;
import com.obtator.activity.ForgotPassActi;
import com.obtator.activity.ForgotPasswordOtpActi;
import com.obtator.activity.LoginActivity;
import com.obtator.activity.OtpActi;
import com.obtator.activity.RegisterActivity;
import com.obtator.captcha.CaptchaImageView;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.models.User;
import com.obtator.utilities.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in, register with OTP, forgot password; and the backend's OTP and login rules. */
public class AuthTest extends AppTestBase {

    @Test
    public void logInWithMobileAndPasswordOpensDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.eTextMobileLogin, "9000000001");
        type(login, R.id.eTextPasswordLogin, "admin123");
        // The captcha view exposes the code it drew, so the test can type it without reading the
        // image.
        type(login, R.id.eTextCaptcha, ((CaptchaImageView) login.findViewById(R.id.capatchImage)).getCaptchaCode());
        login.findViewById(R.id.btnLogin).performClick();

        waitFor(() -> started(login) != null);
        assertEquals(Dashboard.class.getName(), started(login).getComponent().getClassName());
        // The stored user carries the typed password as well as the mobile.
        User.UserDetailsBean user = ((LockApplication) RuntimeEnvironment.getApplication()).getUserDetailsBean();
        assertEquals("9000000001", user.mobile);
        assertEquals("admin123", user.password);
    }

    @Test
    public void loginSendsNothingBlankNorWithAWrongCaptchaShowsTheServersRefusalAndRefreshesTheCaptcha() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CaptchaImageView captcha = login.findViewById(R.id.capatchImage);
        // The first click has every field blank and the second has only the mobile; neither may
        // open any dialog within 200 ms.
        login.findViewById(R.id.btnLogin).performClick();
        type(login, R.id.eTextMobileLogin, "9000000001");
        login.findViewById(R.id.btnLogin).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull("blank fields must send nothing", ShadowDialog.getLatestDialog());

        type(login, R.id.eTextPasswordLogin, "wrong1");
        String code = captcha.getCaptchaCode();
        type(login, R.id.eTextCaptcha, code + "x");
        // A wrong captcha is refused on the device with its own message, before any request, and
        // the captcha then shows a new code.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter the code shown in the picture.", message(ShadowDialog.getLatestDialog()));
        assertNotEquals(code, captcha.getCaptchaCode());
        // The lower-cased code is accepted, so the captcha check ignores case; this time the
        // request goes out.
        type(login, R.id.eTextCaptcha, captcha.getCaptchaCode().toLowerCase());
        login.findViewById(R.id.btnLogin).performClick();
        // The progress dialog closes when the answer arrives, and the latest dialog is then the
        // server's refusal.
        waitFor(() -> !login.isProgressAlreadyShowing());
        assertEquals("Wrong password", message(ShadowDialog.getLatestDialog()));
        assertNull(started(login));

        // The drawable may be set only after layout, so the test waits for it; the refresh must
        // put a different drawable object in place.
        waitFor(() -> captcha.getDrawable() != null);
        Drawable before = captcha.getDrawable();
        login.findViewById(R.id.imvRefresh).performClick();
        assertNotSame(before, captcha.getDrawable());
    }

    @Test
    public void registerVerifiesTheResentOtpAndOpensDashboard() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegisterForm(register, "9111111111", "secret1", "secret1");
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> started(register) != null);
        // getNextStartedActivity removes the intent that started only peeked at. It is passed on
        // so that OtpActi gets the same extras.
        Intent otpIntent = shadowOf(register).getNextStartedActivity();
        assertEquals(OtpActi.class.getName(), otpIntent.getComponent().getClassName());

        OtpActi otp = Robolectric.buildActivity(OtpActi.class, otpIntent).setup().get();
        TextView resend = otp.findViewById(R.id.tv_resend_code);
        // The resend link stays disabled while the timer runs; four minutes of looper time lets
        // the timer finish and show the resend text.
        assertFalse(resend.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(otp.getString(R.string.resentOTP), resend.getText().toString());
        assertTrue(resend.isClickable());
        resend.performClick();
        // The link is disabled again once the resend has been handled.
        waitFor(() -> !resend.isClickable());

        // lastOtp now gives the resent code, and the pin view takes it one digit at a time.
        typePin(otp, server.lastOtp("9111111111"));
        waitFor(() -> started(otp) != null);
        assertEquals(Dashboard.class.getName(), started(otp).getComponent().getClassName());
        assertEquals("9111111111", ((LockApplication) RuntimeEnvironment.getApplication()).getUserDetailsBean().mobile);
    }

    @Test
    public void registerFormStopsOnMismatchedPasswords() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegisterForm(register, "9222222222", "secret1", "secret2");
        register.findViewById(R.id.btnRegister).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(register.getString(R.string.error_password_match),
                ((TextView) dialog.findViewById(R.id.txtRAMsg)).getText().toString());
        // A null lastOtp shows that no register request reached the backend.
        assertNull("nothing sent", server.lastOtp("9222222222"));
        assertNull(started(register));
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheResentOtp() {
        // The member is created through the backend first so the mobile is known to it.
        register("9666666666", "secret1", "OBT100001");
        ForgotPassActi forgot = Robolectric.buildActivity(ForgotPassActi.class).setup().get();
        type(forgot, R.id.tv_mobile_number, "9666666666");
        forgot.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> started(forgot) != null);
        Intent otpIntent = shadowOf(forgot).getNextStartedActivity();
        assertEquals(ForgotPasswordOtpActi.class.getName(), otpIntent.getComponent().getClassName());
        // The mobile is passed to the OTP screen as FLD_MOBILE.
        assertEquals("9666666666", otpIntent.getStringExtra(Constants.FLD_MOBILE));

        ForgotPasswordOtpActi reset = Robolectric.buildActivity(ForgotPasswordOtpActi.class, otpIntent).setup().get();
        TextView resend = reset.findViewById(R.id.tv_resend_code);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(resend.isClickable());
        resend.performClick();
        waitFor(() -> !resend.isClickable());

        typePin(reset, server.lastOtp("9666666666"));
        type(reset, R.id.et_new_password, "newpass1");
        type(reset, R.id.et_confirm_password, "newpass1");
        reset.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> started(reset) != null);
        assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());
        assertEquals("Password changed. Please login.", ShadowToast.getTextOfLatestToast());
        // The backend now accepts the new password (status 1) and refuses the old one (status 0),
        // with no OTP needed because register already verified him.
        assertEquals(1, answer("user/login", "username", "9666666666", "password", "newpass1", "otp", "").status);
        assertEquals(0, answer("user/login", "username", "9666666666", "password", "secret1", "otp", "").status);
    }

    @Test
    public void backendOtpAndLoginRules() {
        User repeated = answer("user/register", "username", "9000000001", "f_name", "A", "mobile", "9000000001",
                "password", "secret1", "by_sponsor_code", "OBT100001");
        // Registering a mobile that already exists in the data is refused with status 0.
        assertEquals(0, repeated.status);
        assertTrue(repeated.message, repeated.message.contains("already registered"));
        User badSponsor = answer("user/register", "username", "9333333333", "f_name", "A", "mobile", "9333333333",
                "password", "secret1", "by_sponsor_code", "NOPE42");
        assertEquals(0, badSponsor.status);
        assertTrue(badSponsor.message, badSponsor.message.contains("not valid"));
        User unknown = answer("user/login", "username", "9333333333", "password", "secret1", "otp", "");
        assertEquals("Mobile number is not registered", unknown.message);

        // The sponsor code is matched regardless of case.
        assertEquals(1, answer("user/register", "username", "9444444444", "f_name", "A", "mobile", "9444444444",
                "password", "secret1", "by_sponsor_code", "obt100001").status);
        String otp = server.lastOtp("9444444444");
        // Until the OTP has been given, a correct password alone returns status 2 instead of
        // logging in.
        assertEquals(2, answer("user/login", "username", "9444444444", "password", "secret1", "otp", "").status);
        // Any code but the real one will do: 0000, or 1111 when 0000 is the real code.
        String wrongOtp = otp.equals("0000") ? "1111" : "0000";
        User wrong = answer("user/login", "username", "9444444444", "password", "secret1", "otp", wrongOtp);
        assertEquals("Wrong OTP", wrong.message);
        // The right OTP with a wrong password is refused and does not verify the account, since
        // the next login still gets status 2.
        assertEquals(0, answer("user/login", "username", "9444444444", "password", "secret2", "otp", otp).status);
        assertEquals(2, answer("user/login", "username", "9444444444", "password", "secret1", "otp", "").status);
        // The right OTP with the right password gives status 1, and from then on the password
        // alone logs in.
        assertEquals(1, answer("user/login", "username", "9444444444", "password", "secret1", "otp", otp).status);
        assertEquals(1, answer("user/login", "username", "9444444444", "password", "secret1", "otp", "").status);

        // Forgot password for an unknown mobile fails with status 0.
        assertEquals(0, answer("user/forgot_password", "mobile", "9555555555").status);
        post("user/forgot_password", "mobile", "9444444444");
        String resetOtp = server.lastOtp("9444444444");
        // A wrong reset OTP changes nothing: the old password still logs in below.
        assertEquals("Wrong OTP", answer("user/forgot_password_verify", "mobile", "9444444444",
                "otp", resetOtp.equals("0000") ? "1111" : "0000", "password", "other11").message);
        assertEquals(1, answer("user/login", "username", "9444444444", "password", "secret1", "otp", "").status);
    }

    private static User answer(String path, String... keyValues) {
        // Login and register answers both deserialize to User, which carries status and message.
        return JsonDeserializer.deserializeJson(post(path, keyValues), User.class);
    }

    private static Intent started(Activity activity) {
        // Peeking leaves the intent in the queue, so waiting with this helper and later reading
        // with getNextStartedActivity both see the same intent.
        return shadowOf(activity).peekNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void typePin(Activity activity, String pin) {
        ViewGroup pinview = activity.findViewById(R.id.pinview);
        // Each child EditText of the pin view gets one digit, filled in order.
        for (int i = 0; i < pin.length(); i++)
            ((EditText) pinview.getChildAt(i)).setText(pin.substring(i, i + 1));
    }

    private static void fillRegisterForm(Activity activity, String mobile, String password, String confirm) {
        type(activity, R.id.eTextFName, "Asha");
        type(activity, R.id.eTextLName, "Rao");
        type(activity, R.id.eTextEmail, "asha@example.com");
        type(activity, R.id.eTextMobile, mobile);
        type(activity, R.id.eTextPassword, password);
        type(activity, R.id.eTextConfirmPassword, confirm);
        type(activity, R.id.eTextSponsorCode, "OBT100001");
    }

    private static String message(Dialog dialog) {
        // This reads the standard AlertDialog message view, which the captcha and server messages
        // use, unlike the retry dialog's txtRAMsg.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

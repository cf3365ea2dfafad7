/*
 * Walks a withdrawal through the three withdraw screens and checks the refusals on the device and
 * on the backend. Robolectric does not chain activities, so each test takes the intent a screen
 * starts, builds the next screen from it, and hands the results back by hand to Dashboard.
 * memberWithRupees seeds a wallet through backend endpoints. The alert helpers read ShadowDialog's
 * latest dialog, so each check has to follow directly the action that showed it.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.obtator.activity.Dashboard;
import com.obtator.activity.WithdrawActivityNew;
import com.obtator.activity.WithdrawActivityNewStep2;
import com.obtator.activity.WithdrawActivityNewStep3;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.models.AdSettingModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The withdrawal and the refusals it rests on. */
public class WithdrawTest extends AppTestBase {

    /** A member with a wallet: spin points redeemed on the backend, 1 point = Rs 0.01. */
    private static String memberWithRupees(String mobile, int rupees) {
        // Points are rupees times 100: 300 rupees are saved and redeemed as 30000 points, which
        // the wallet shows as 300.00.
        String id = register(mobile, "pass1234", "OBT100001").user_details.user_id;
        post("spin/save_spin_data", "user_id", id, "amount", String.valueOf(rupees * 100));
        post("spin/redeem_spin_points", "user_id", id, "amount", String.valueOf(rupees * 100));
        return id;
    }

    private static String alertMessage() {
        // Fails unless the newest dialog is a showing AlertDialog, then reads the platform's
        // message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Casts the newest dialog, so it throws if the latest dialog is not an AlertDialog.
     */
    private static void clickAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int amountId, String amount, int passwordId, String password) {
        ((EditText) activity.findViewById(amountId)).setText(amount);
        ((EditText) activity.findViewById(passwordId)).setText(password);
    }

    @Test
    public void withdrawFromHomeLinksPaytmWatchesTheVideoAndShowsTheServersMessageOnTheRefreshedWallet() {
        memberWithRupees("9100000171", 300);
        logIn("9100000171", "pass1234");
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The null check lets the wait run before the balance view exists. It ends once the
        // balance reads 300.00 and the ad settings are loaded.
        waitFor(() -> dashboard.findViewById(R.id.txtMotanBalance) != null
                && text(dashboard, R.id.txtMotanBalance).endsWith("300.00") && application.getAdSettingModel() != null);

        dashboard.findViewById(R.id.lLayoutBalance).performClick();
        Intent toFirst = shadowOf(dashboard).getNextStartedActivity();
        WithdrawActivityNew first = Robolectric.buildActivity(WithdrawActivityNew.class, toFirst).setup().get();
        assertTrue(text(first, R.id.txtAvailableBalance).endsWith("300.00"));
        // 120 is a whole number within the 300 balance and the password is right, so step one
        // starts step two.
        type(first, R.id.eTextAmount, "120", R.id.eTextPassword, "pass1234");
        first.findViewById(R.id.btnWithdrawNext).performClick();

        Intent toSecond = shadowOf(first).getNextStartedActivity();
        // Clearing the settings makes the wait below see Step2's own refresh rather than the value
        // Dashboard loaded.
        application.setAdSettingModel(null);
        WithdrawActivityNewStep2 second = Robolectric.buildActivity(WithdrawActivityNewStep2.class, toSecond).setup().get();
        assertTrue(text(second, R.id.txtWithdrawal).endsWith("120"));
        // Step2 refreshes the ad settings; this member's settings then ask for the cash-out video.
        waitFor(() -> application.getAdSettingModel() != null);
        // The refreshed settings are then replaced with ones holding only cashout_video Y, so the
        // video prompt appears whatever the server sent.
        application.setAdSettingModel(JsonDeserializer.deserializeJson("{\"status\":1,\"data\":{\"cashout_video\":\"Y\"}}", AdSettingModel.class));

        // No account is linked yet, so Paytm opens the link dialog; submit, then the positive
        // button, sends the number.
        second.findViewById(R.id.btn_paytm).performClick();
        FragmentManager fragments = second.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag("PaymentAccountLinkDialog") != null);
        View link = fragments.findFragmentByTag("PaymentAccountLinkDialog").getView();
        ((TextView) link.findViewById(R.id.et_payment_number)).setText("9876543210");
        link.findViewById(R.id.btn_submit).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Waits until the number is stored on the user details and a new dialog is up, which is
        // the video prompt checked next.
        waitFor(() -> "9876543210".equals(application.getUserDetailsBean().paytm) && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(second.getString(R.string.withdraw_video_msg), alertMessage());
        // Neutral goes on to step three, which starts later, hence the wait.
        clickAlert(DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);

        Intent toThird = shadowOf(second).getNextStartedActivity();
        WithdrawActivityNewStep3 third = Robolectric.buildActivity(WithdrawActivityNewStep3.class, toThird).setup().get();
        assertEquals("Mobile Number : 9876543210", text(third, R.id.tv_payment_number));
        // Submit sends the withdrawal; the screen finishes with RESULT_OK only after the server
        // answers, so the test waits.
        third.findViewById(R.id.btn_submit).performClick();
        waitFor(third::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        Intent result = shadowOf(third).getResultIntent();

        // Each screen finishes on OK and its result code and intent are passed to the screen
        // before it, so Dashboard gets step three's result and shows the server's message.
        shadowOf(second).receiveResult(toThird, Activity.RESULT_OK, result);
        assertTrue(second.isFinishing());
        shadowOf(first).receiveResult(toSecond, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
        shadowOf(dashboard).receiveResult(toFirst, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        assertEquals("Withdrawal of Rs 120 to your paytm account requested", alertMessage());
        // The balance is 300 − 120 = 180, and the withdrawn total reads 120.00.
        waitFor(() -> text(dashboard, R.id.txtMotanBalance).endsWith("180.00"));
        assertTrue(text(dashboard, R.id.txtWithdrawal).endsWith("120.00"));
    }

    @Test
    public void withdrawalIsRefusedForAWrongPasswordAnAmountNotAWholeNumberOrOverTheBalanceAndAnUnlinkedMethod() {
        // A balance of 2 rupees with Paytm linked on the backend, so step three finds a linked
        // method.
        String id = memberWithRupees("9100000172", 2);
        post("income/verify_withdraw_account", "user_id", id, "paytm", "9876543210");
        logIn("9100000172", "pass1234");

        WithdrawActivityNew first = Robolectric.buildActivity(WithdrawActivityNew.class).setup().get();
        // 1.5, abc and the empty string all fail step one's whole-number check with the same
        // alert.
        for (String amount : new String[]{"1.5", "abc", ""}) {
            type(first, R.id.eTextAmount, amount, R.id.eTextPassword, "pass1234");
            first.findViewById(R.id.btnWithdrawNext).performClick();
            assertEquals(first.getString(R.string.withdraw_valid_amount), alertMessage());
        }
        // A whole amount with a wrong password is refused on the device. None of these four clicks
        // started step two.
        type(first, R.id.eTextAmount, "1", R.id.eTextPassword, "pass12345");
        first.findViewById(R.id.btnWithdrawNext).performClick();
        assertEquals(first.getString(R.string.withdraw_wrong_password), alertMessage());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Over the balance: the server's refusal is shown on the last step, which stays open.
        Intent over = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivityNewStep3.class)
                .putExtra("amount", "3").putExtra("password", "pass1234").putExtra("method", "paytm");
        // Step three is built straight from the extras it reads (amount, password and method),
        // skipping the earlier screens.
        WithdrawActivityNewStep3 third = Robolectric.buildActivity(WithdrawActivityNewStep3.class, over).setup().get();
        third.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // 3 exceeds the balance of 2, and the server's message names the allowed range of 1 to 2.
        assertEquals("Amount must be a whole number from 1 to 2", alertMessage());
        assertFalse(third.isFinishing());
        // A method with nothing linked is named on the screen, not sent.
        Intent unlinked = new Intent(over).putExtra("method", "phonepe");
        WithdrawActivityNewStep3 phonepe = Robolectric.buildActivity(WithdrawActivityNewStep3.class, unlinked).setup().get();
        phonepe.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your PhonePe UPI.", alertMessage());
        // No progress is showing, so nothing was sent for the unlinked method.
        assertFalse(phonepe.isProgressAlreadyShowing());

        // Pairs of field names and values shared by the direct calls; index 5 holds the
        // payment_type value and is switched to bank below.
        String[] base = {"user_id", id, "mobile", "9100000172", "payment_type", "paytm"};
        // The server refuses on its own a wrong password, a fraction, a zero amount and an
        // unlinked bank, each with its own message.
        assertTrue(withdraw(base, "2", "wrong").contains("\"Wrong password\""));
        assertTrue(withdraw(base, "1.5", "pass1234").contains("\"amount must be a whole number\""));
        assertTrue(withdraw(base, "0", "pass1234").contains("\"Amount must be a whole number from 1 to 2\""));
        base[5] = "bank";
        assertTrue(withdraw(base, "2", "pass1234").contains("\"Link your bank account first\""));
        // None of the refused calls touched the wallet, so total_income is still the 2.0 seeded
        // above.
        assertTrue(post("income/daily_income", "user_id", id).contains("\"total_income\":2.0,"));
    }

    /**
     * Sends base's pairs in order, then amount and password, and returns the raw response text
     * that the asserts search.
     */
    private static String withdraw(String[] base, String amount, String password) {
        return post("income/withdraw_amount", base[0], base[1], base[2], base[3], base[4], base[5],
                "amount", amount, "password", password);
    }
}

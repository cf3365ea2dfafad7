/*
 * Drives the balance, change-password, refer, advertise, page-viewer and inquiry screens under
 * Robolectric against the test backend. Each test seeds data through post and logs in through the
 * base class, so the screen finds a stored user. It then opens the screen through its full
 * lifecycle and checks views, dialogs, toasts or started intents. Form errors are read from the
 * retry dialog's own message view, and network answers are awaited with waitFor.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtator.activity.AdvertiseActivity;
import com.obtator.activity.ChangePassword;
import com.obtator.activity.InquiryActivity;
import com.obtator.activity.MyBalanceActivity;
import com.obtator.activity.ReferActivity;
import com.obtator.activity.WebviewAcitivity;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.models.MyBalanceModel;
import com.obtator.utilities.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the drawer opens besides the profile. */
public class AccountScreensTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume and makes the window visible, so the screen is in
        // the state of one the user has just opened.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String retryMessage() {
        // The retry dialog uses its own layout, so its text sits in txtRAMsg rather than the
        // standard message view; this reads the most recent alert dialog.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtRAMsg)).getText().toString();
    }

    @Test
    public void myBalanceListsTheWalletsTransactionsPageByPage() {
        // Only the new member's id is needed. The wallet history below is built for him through
        // direct backend calls before the app logs in.
        String id = register("9000000911", "secret9", "OBT100001").user_details.user_id;
        for (int i = 0; i < 5; i++)
            post("spin/save_spin_data", "user_id", id, "amount", "10000");
        for (int i = 0; i < 12; i++)
            post("spin/redeem_spin_points", "user_id", id, "amount", "200");
        post("income/verify_withdraw_account", "user_id", id, "paytm", "9000000911");
        post("income/withdraw_amount", "user_id", id, "mobile", "9000000911", "amount", "5", "payment_type", "paytm",
                "password", "secret9", "account_number", "", "bank_holder_name", "", "ifsc_code", "");
        logIn("9000000911", "secret9");

        MyBalanceActivity balance = open(MyBalanceActivity.class, null);
        RecyclerView list = balance.findViewById(R.id.rvMyBalance);
        // Laying the list out scrolls it: near its end it asks for the next page, until one comes back empty.
        waitFor(() -> {
            // Robolectric views start at zero size. An exact 480 by 800 measure and layout gives
            // the list room to bind rows, and repeating it every round binds rows from pages that
            // arrived since the last round.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Thirteen rows matches the twelve redemptions plus the one withdrawal; reaching that
            // count means every page has been appended.
            return list.getAdapter().getItemCount() == 13;
        });
        assertEquals("\u20B9 19.00", text(balance, R.id.txtTotalBalance));
        // Child 0 is the top row, so the list runs newest first: the withdrawal, made last, sits
        // above the redemptions.
        View newest = list.getChildAt(0);
        assertEquals("Withdraw to paytm", ((TextView) newest.findViewById(R.id.txtHeadingMBR)).getText().toString());
        assertEquals("\u20B9 5.000", ((TextView) newest.findViewById(R.id.txtAmountMBR)).getText().toString());
        assertEquals("Spin points redeemed", ((TextView) list.getChildAt(1).findViewById(R.id.txtHeadingMBR)).getText().toString());
        // A row with no amount still formats through the model's getter, as zero with three
        // decimals.
        assertEquals("0.000", JsonDeserializer.deserializeJson("{\"id\":\"1\"}", MyBalanceModel.DataBean.class).getAmount());
    }

    @Test
    public void changePasswordRefusesAMismatchedConfirmationThenChangesIt() {
        register("9000000912", "secret9", "OBT100001");
        logIn("9000000912", "secret9");
        ChangePassword screen = open(ChangePassword.class, null);
        type(screen, R.id.eTextOldPassword, "secret9");
        type(screen, R.id.eTextNewPassword, "newpass7");
        type(screen, R.id.eTextConfirmPassword, "newpass8");
        // The mismatch is caught on the device: the retry dialog appears and no progress dialog is
        // showing, so no request went out.
        screen.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("The passwords do not match.", retryMessage());
        assertFalse(screen.isProgressAlreadyShowing());

        type(screen, R.id.eTextConfirmPassword, "newpass7");
        screen.findViewById(R.id.btnChangePassword).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The new password must be in both places: the first check reads the shared preferences
        // copy, the second logs in to the backend with it.
        assertEquals("newpass7", ((LockApplication) RuntimeEnvironment.getApplication()).getSharedPref().getUserModelJSON().user_details.password);
        assertEquals(1, DrawerTest.serverUser("9000000912", "newpass7").status);
    }

    @Test
    public void referShowsTheCodeAndSharesTheInvitation() {
        logIn("9000000001", "admin123");
        ReferActivity refer = open(ReferActivity.class, null);
        assertEquals("OBT100001", text(refer, R.id.txtReferralCode));
        refer.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT carries the SEND intent. The
        // invitation text names the member's own referral code and mobile.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join me on Obtator and earn up to 2.7 Lakh! Install it from https://play.google.com/store/apps/details?id=com.obtator"
                + " and sign up with my referral code OBT100001 (mobile 9000000001). It takes only 5 minutes.",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void advertiseShowsItsTextAndABanner() {
        logIn("9000000001", "admin123");
        AdvertiseActivity advertise = open(AdvertiseActivity.class, null);
        assertEquals("Advertise with Us", text(advertise, R.id.activityTitle));
        // The text must appear in a TextView the user can see, not merely exist in resources, so
        // the whole content tree is searched.
        assertTrue(contains(advertise.findViewById(android.R.id.content),
                advertise.getString(R.string.advertise_text)));
        // The banner is a fragment placed in the layout; only its presence is checked here.
        assertNotNull(advertise.getSupportFragmentManager().findFragmentById(R.id.fragment_banner_ad));
    }

    private static boolean contains(View view, String text) {
        // Matches only on exact text and only for views where isShown holds, meaning the view and
        // all its ancestors are visible. The search is depth-first and stops at the first hit.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown())
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (contains(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void pagesShowTheirCmsEntryAndAreServedFromTheCacheNextTime() {
        logIn("9000000001", "admin123");
        // FLD_FOR_WHICH picks the page by its title, which also becomes the screen's title.
        WebviewAcitivity whatIs = open(WebviewAcitivity.class, new Intent().putExtra(Constants.FLD_FOR_WHICH, "What is Obtator?"));
        WebView web = whatIs.findViewById(R.id.webView);
        // The first page comes from the server, so the test waits until the WebView has been
        // handed HTML.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>What is Obtator?</h3>"));
        assertEquals("What is Obtator?", text(whatIs, R.id.activityTitle));

        WebviewAcitivity terms = open(WebviewAcitivity.class, new Intent().putExtra(Constants.FLD_FOR_WHICH, "Terms and Conditions"));
        WebView termsWeb = terms.findViewById(R.id.webView);
        // The first layout shows the stored pages at once, without a loader, before the server answers.
        termsWeb.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(shadowOf(termsWeb).getLastLoadDataWithBaseURL().data.startsWith("<h3>Terms and Conditions</h3>"));
        assertFalse(terms.isProgressAlreadyShowing());
    }

    @Test
    public void inquiryIsSentOnlyOnceEveryFieldIsValid() {
        logIn("9000000001", "admin123");
        InquiryActivity inquiry = open(InquiryActivity.class, null);
        // Each row holds name, email, mobile, message and the expected error. Each row breaks
        // exactly one rule: an email with nothing after the at sign, a nine-digit mobile, or a
        // message of only a space.
        String[][] mistakes = {{"Asha", "asha@", "9876543210", "Hello", "Please enter a valid email address."},
                {"Asha", "asha@example.com", "987654321", "Hello", "Please enter a valid 10-digit mobile number."},
                {"Asha", "asha@example.com", "9876543210", " ", "Please enter a message."}};
        for (String[] m : mistakes) {
            fill(inquiry, m);
            assertEquals(m[4], retryMessage());
            // A refused form never reaches the progress dialog, so nothing is sent.
            assertFalse(inquiry.isProgressAlreadyShowing());
        }
        // Only four values are given because fill reads indices 0 to 3; the expected-message slot
        // is not needed.
        fill(inquiry, new String[]{"Asha", "asha@example.com", "9876543210", "Please call me about ads."});
        waitFor(inquiry::isFinishing);
        assertEquals("Thank you, your enquiry has been sent", ShadowToast.getTextOfLatestToast());
    }

    private static void fill(InquiryActivity inquiry, String[] values) {
        type(inquiry, R.id.eTextName, values[0]);
        type(inquiry, R.id.eTextEmailEnquiry, values[1]);
        type(inquiry, R.id.eTextMobileEnquiry, values[2]);
        type(inquiry, R.id.eTextMessage, values[3]);
        inquiry.findViewById(R.id.btnSubmitInquiry).performClick();
    }
}

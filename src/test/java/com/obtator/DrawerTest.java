/*
 * Drives the navigation drawer of a Dashboard built with Robolectric. openDrawerOf logs in, sets
 * up the activity, takes the drawer fragment's view and throws away every intent started during
 * setup. Each test then clicks drawer rows and pops the next started intent to check its target
 * class and its FLD_FOR_WHICH extra. Other tests toggle the about-help sub-list, read the info
 * dialog stored under InfoDialog's simple name, and check the spin icon's rotation after the
 * activity is destroyed. The last test checks that each switch changes both the application's user
 * details and what a fresh server login returns.
 */
package com.obtator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obtator.activity.AdvertiseActivity;
import com.obtator.activity.ChangePassword;
import com.obtator.activity.Dashboard;
import com.obtator.activity.InquiryActivity;
import com.obtator.activity.MyBalanceActivity;
import com.obtator.activity.ProfileAcitvity;
import com.obtator.activity.ReferActivity;
import com.obtator.activity.WebviewAcitivity;
import com.obtator.dialogs.InfoDialog;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.models.User;
import com.obtator.utilities.Constants;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer (NavMenuFrag) in the Dashboard. */
public class DrawerTest extends AppTestBase {
    /**
     * Kept past setup so the spin test can take the same activity through pause, stop and destroy.
     */
    private ActivityController<Dashboard> controller;
    private Dashboard dashboard;
    private View menu;

    /**
     * Must run before text or any lookup on menu, because it fills controller, dashboard and menu,
     * which start out null. The empty while loop pops every intent started during setup, so the
     * first getNextStartedActivity in a test returns only what a later click started.
     */
    private void openDrawerOf(String mobile, String password) {
        logIn(mobile, password);
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        dashboard = controller.get();
        // The drawer's root view comes from the fragment hosted in fragment_navigation_drawer; all
        // row lookups below search inside it.
        menu = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheUserAndEveryItemOpensItsScreen() {
        openDrawerOf("9000000001", "admin123");
        assertEquals("Ravi Sharma", text(R.id.txtUsername));
        assertEquals("(9000000001)", text(R.id.txtmobile));
        assertEquals("Active", text(R.id.tv_active));

        // Each row is {clickable id, expected activity class, expected FLD_FOR_WHICH extra}. A
        // null third column asserts that the intent has no such extra, because getStringExtra
        // returns null when the extra is absent. The two web rows start the same activity and
        // differ only in that extra.
        Object[][] items = {{R.id.ll_profile, ProfileAcitvity.class, null}, {R.id.lLayoutProfile, ProfileAcitvity.class, null},
                {R.id.lLayoutMyBalance, MyBalanceActivity.class, null}, {R.id.lLayoutLuckySpin, LuckySpinActivity.class, null},
                {R.id.lLayoutChangePass, ChangePassword.class, null}, {R.id.lLayoutAdvertise, AdvertiseActivity.class, null},
                {R.id.lLayoutInviteFrnd, ReferActivity.class, null},
                {R.id.lLayoutWhatIsMotan, WebviewAcitivity.class, "What is Obtator?"},
                {R.id.lLayoutTerms, WebviewAcitivity.class, "Terms and Conditions"},
                {R.id.lLayoutInquiryMail, InquiryActivity.class, null}};
        // Every click must start exactly one activity. getNextStartedActivity pops it, so the next
        // row's check sees only its own intent; a click that starts nothing leaves started null
        // and fails with a NullPointerException.
        for (Object[] item : items) {
            menu.findViewById((Integer) item[0]).performClick();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            assertEquals(item[2], started.getStringExtra(Constants.FLD_FOR_WHICH));
        }
    }

    @Test
    public void aboutHelpExpandsAndCollapsesAndTheInfoRowsOnlyExplain() {
        openDrawerOf("9000000001", "admin123");
        View expand = menu.findViewById(R.id.lLayoutExpand);
        assertEquals(View.GONE, expand.getVisibility());
        // The same row toggles the sub-list: the first click shows it and the second hides it
        // again.
        menu.findViewById(R.id.lLayoutAboutHelp).performClick();
        assertEquals(View.VISIBLE, expand.getVisibility());
        menu.findViewById(R.id.lLayoutAboutHelp).performClick();
        assertEquals(View.GONE, expand.getVisibility());
        // Opening a page from the sub-list folds it again.
        menu.findViewById(R.id.lLayoutAboutHelp).performClick();
        menu.findViewById(R.id.lLayoutTerms).performClick();
        assertEquals(View.GONE, expand.getVisibility());
        // Pops the page intent that the terms row started, so the assertNull below sees only what
        // the downline info row starts.
        shadowOf(dashboard).getNextStartedActivity();

        menu.findViewById(R.id.ll_downline).performClick();
        // The dialog fragment is found by tag, and its view exists only after the fragment
        // transaction has run, so the condition needs both the fragment and its view.
        waitFor(() -> info() != null && info().getView() != null);
        assertEquals("If you don't want to show your number to you downline users, disable it.",
                ((TextView) info().getView().findViewById(R.id.tv_message)).getText().toString());
        // The info row must show an explanation and start no screen.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void theSpinIconStopsTurningOnceTheDashboardIsClosed() {
        openDrawerOf("9000000001", "admin123");
        View spin = menu.findViewById(R.id.iv_animated_spin);
        // The icon has to be attached to the window before the activity is torn down, so the check
        // is made on a view that was actually on screen.
        waitFor(spin::isAttachedToWindow);
        controller.pause().stop().destroy();
        // Sixty steps of 100 ms move the main looper on by six seconds of fake time, so any
        // pending animation frames run before both rotations are read.
        for (int frame = 0; frame < 60; frame++)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // A delta of 0 requires both the Y rotation and the plain rotation to be exactly zero.
        assertEquals(0, spin.getRotationY(), 0);
        assertEquals(0, spin.getRotation(), 0);
    }

    /**
     * Returns null until a dialog has been added under InfoDialog's simple name.
     */
    private Fragment info() {
        return dashboard.getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getSimpleName());
    }

    @Test
    public void eachSwitchSavesItsOwnSettingOnTheServer() {
        // A newly registered user, so the switches start in a known state (both checked, as
        // asserted below) and the changes don't touch the account the other tests log in with.
        register("9000000901", "secret9", "OBT100001");
        openDrawerOf("9000000901", "secret9");
        SwitchButton upline = menu.findViewById(R.id.sw_upline), downline = menu.findViewById(R.id.sw_downline);
        assertTrue(upline.isChecked() && downline.isChecked());
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();

        upline.performClick();
        // The server answer comes back asynchronously. The condition is the application's copy of
        // upline turning to N; only after that are the toast and the stored values checked.
        waitFor(() -> "N".equals(application.getUserDetailsBean().upline));
        assertEquals("Your number is hidden from your upline members", ShadowToast.getTextOfLatestToast());
        // A fresh login reads the stored values back from the server: upline must now be N while
        // downline is still Y.
        User saved = serverUser("9000000901", "secret9");
        assertEquals("N", saved.user_details.upline);
        assertEquals("Y", saved.user_details.downline);

        downline.performClick();
        // The second switch changes only downline; upline keeps the N from the first switch, so
        // each switch saves its own field.
        waitFor(() -> "N".equals(application.getUserDetailsBean().downline));
        assertEquals("N", application.getUserDetailsBean().upline);
        assertEquals("N", serverUser("9000000901", "secret9").user_details.downline);
        assertTrue(!upline.isChecked() && !downline.isChecked());
    }

    /**
     * Posts a login to user/login with an empty device_id and otp, and deserializes the JSON
     * answer into a User, so the test can read what the server stored.
     */
    static User serverUser(String mobile, String password) {
        return JsonDeserializer.deserializeJson(post("user/login", "username", mobile, "password", password,
                "device_id", "", "otp", ""), User.class);
    }
}

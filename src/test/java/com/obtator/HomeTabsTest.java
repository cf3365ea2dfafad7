/*
 * Exercises the Home, Deals and Tube tabs of the Dashboard's pager against the backend that the
 * tests post to. The static helpers open a Dashboard and wait for its stored home model, switch
 * the pager and return that page's fragment, give a RecyclerView a fixed size so its rows exist as
 * children, tap a row with a down and up touch pair, and read or close a message dialog by its
 * tag. NetworkTest reuses these helpers. The tests check the wallet figures and refresh, the share
 * and info rows, an app-down answer that closes the Dashboard, the deal link, and the tube tab's
 * play, link, view-count and attendance flows.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtator.activity.Dashboard;
import com.obtator.activity.VideoActivity;
import com.obtator.utilities.Constants;
import com.obtator.videoplayerhandler.CustomsurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Home, Deals and Tube tabs of the Dashboard's pager. */
public class HomeTabsTest extends AppTestBase {

    /** Opens the Dashboard as the app does after a login and waits for the Home tab's wallet answer. */
    static Dashboard openDashboard() {
        // setup takes the activity through create, start and resume, as the app does when it opens
        // after a login.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Ends either when the home answer has been stored in shared preferences or when the
        // activity is finishing, as in the app-down case, so the helper never waits on a screen
        // that closes without storing anything.
        waitFor(() -> dashboard.getSharedPref().getHomeModelJSON() != null || dashboard.isFinishing());
        return dashboard;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T showPage(Dashboard dashboard, int page) {
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        // Selecting the page makes the pager create its fragment and view. The fragment returned
        // by the adapter's getItem is then cast, unchecked, to whatever type the caller assigns it
        // to.
        pager.setCurrentItem(page);
        return (T) ((Dashboard.ViewPagerAdapter) pager.getAdapter()).getItem(page);
    }

    static RecyclerView laidOut(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // An exact 480 by 1600 pixel measure and layout give the list a real size, so it binds
        // rows as children that getChildAt can index from 0. A list with more rows than fit in
        // 1600 pixels binds only the first ones.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    /** A finger tap on a row, as RecyclerItemClickListener reads it. */
    static void tapRow(RecyclerView rv, int index) {
        View row = rv.getChildAt(index);
        // The touch point is 5 pixels inside the row's left edge at its vertical middle, in the
        // list's coordinates, so the touch falls on that row.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes at the same point 20 ms after the down, which makes a short tap with no
        // movement.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of the showing message dialog under this tag, or null. */
    static String dialogText(Dashboard dashboard, String tag) {
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null unless the fragment exists, its dialog has been created and that dialog is
        // showing; otherwise it reads tv_message from the fragment's view.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null
                : ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Waits for the message dialog, reads it and closes it by its OK as the user does. */
    static String readAndClose(Dashboard dashboard, String tag) {
        waitFor(() -> dialogText(dashboard, tag) != null);
        String shown = dialogText(dashboard, tag);
        dashboard.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.tv_ok).performClick();
        // Waits until the fragment is gone from the manager, so a later call with the same tag
        // can't read the text of this dialog.
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag(tag) == null);
        return shown;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabShowsWalletAndNotificationsRefreshesSharesAndExplains() {
        // Setup through the backend: a new user registers under referral code OBT100001, and user
        // 1 saves and redeems 300 spin points, verifies a withdraw account and withdraws 1, which
        // the wallet figures below depend on.
        register("9000000501", "pass501", "OBT100001");
        post("spin/save_spin_data", "user_id", "1", "amount", "300");
        post("spin/redeem_spin_points", "user_id", "1", "amount", "300");
        post("income/verify_withdraw_account", "user_id", "1", "paytm", "9000000001");
        String[] withdraw = {"user_id", "1", "mobile", "9000000001", "amount", "1", "payment_type", "paytm", "password", "admin123",
                "account_number", "", "bank_holder_name", "", "ifsc_code", ""};
        post("income/withdraw_amount", withdraw);
        logIn("9000000001", "admin123");

        Dashboard dashboard = openDashboard();
        View home = showPage(dashboard, 0).getView();
        // After one withdrawal of 1, the balance reads 2.00 and the withdrawn total reads 1.00.
        waitFor(() -> text(home, R.id.txtMotanBalance).equals("\u20B9 2.00"));
        assertEquals("\u20B9 30.00", text(home, R.id.txtMonthlyExptected));
        assertEquals("\u20B9 1.00", text(home, R.id.txtWithdrawal));
        assertEquals("OBT100001", text(home, R.id.tv_referral_code));
        // The list is laid out so its first notification row can be read.
        RecyclerView notifications = laidOut(home, R.id.rvNotification);
        assertEquals(View.VISIBLE, notifications.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lLayoutNoNoti).getVisibility());
        assertEquals("Welcome to Obtator", text(notifications.getChildAt(0), R.id.txtHeadingNLR));

        post("income/withdraw_amount", withdraw);
        // A second withdrawal of 1 followed by the refresh menu item must move the figures to a
        // balance of 1.00 and a withdrawn total of 2.00. The awaited text proves that the tab
        // fetched again.
        shadowOf(dashboard).clickMenuItem(R.id.action_refresh);
        waitFor(() -> text(home, R.id.txtMotanBalance).equals("\u20B9 1.00"));
        assertEquals("\u20B9 2.00", text(home, R.id.txtWithdrawal));

        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        // The earlier while loop drains prior starts, so the intent popped next is the chooser
        // started by the referral row.
        home.findViewById(R.id.rl_referral_item).performClick();
        // The referral row starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent with
        // the share text.
        Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code OBT100001 (mobile 9000000001)"));

        home.findViewById(R.id.ll_motanad_balance).performClick();
        // readAndClose waits for each info dialog to be removed before the next row is clicked;
        // otherwise the next read under the same tag could return the previous text.
        assertTrue(readAndClose(dashboard, "InfoDialog").contains("Daily Income = Excepted Monthly Income / 30"));
        home.findViewById(R.id.ll_excepted).performClick();
        assertTrue(readAndClose(dashboard, "InfoDialog").startsWith("Excepted income within next 30 days"));
        home.findViewById(R.id.ll_withdraw).performClick();
        assertTrue(readAndClose(dashboard, "InfoDialog").startsWith("Total amount that has been transferred"));
    }

    @Test
    public void appDownAnswerShowsTheServersMessageAndOkClosesTheDashboard() throws Exception {
        // reseed is given a change that sets app_down. The finally block reseeds with no change,
        // so later tests don't run with the flag set.
        reseed(data -> data.addProperty("app_down", true));
        try {
            logIn("9000000001", "admin123");
            Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
            // Pressing OK on the server's message must finish the Dashboard, which is asserted
            // right after.
            assertEquals("The app is down for maintenance. Please try again later.", readAndClose(dashboard, "MessageDialog"));
            assertTrue(dashboard.isFinishing());
        } finally {
            reseed(data -> { });
        }
    }

    @Test
    public void dealsTabListsDealsAndATapOpensTheDealsLink() {
        logIn("9000000001", "admin123");
        Dashboard dashboard = openDashboard();
        View deals = showPage(dashboard, 2).getView();
        // Rows are bound only after the deals answer arrives, so the test waits for an adapter
        // count of 1 before laying the list out.
        waitFor(() -> ((RecyclerView) deals.findViewById(R.id.rvDeal)).getAdapter().getItemCount() == 1);
        RecyclerView rv = laidOut(deals, R.id.rvDeal);
        assertEquals("Recharge offer", text(rv.getChildAt(0), R.id.txtDealTitle));
        assertEquals("5% back on mobile recharges.", text(rv.getChildAt(0), R.id.txtDealDesc));

        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        // A plain click on the row starts an ACTION_VIEW intent for the deal's link.
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/recharge", open.getDataString());
    }

    @Test
    public void tubeTabCountsAViewThenPlaysOrOpensTheLinkAndTakesAttendance() {
        logIn("9000000001", "admin123");
        Dashboard dashboard = openDashboard();
        View tube = showPage(dashboard, 3).getView();
        // The tube list holds two videos: row 1 is an uploaded file and row 0 is an outside link.
        waitFor(() -> ((RecyclerView) tube.findViewById(R.id.rvTube)).getAdapter().getItemCount() == 2);
        RecyclerView rv = laidOut(tube, R.id.rvTube);
        assertEquals("Inviting friends", text(rv.getChildAt(1), R.id.txtVideoName));
        // The view count before any tap is kept as text, so it can later be parsed and checked to
        // have grown by one.
        String views = text(rv.getChildAt(1), R.id.txtViews);

        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        // Row 1 must start VideoActivity with video id 2 and a URL built from BASE by putting the
        // upload path in place of /api/.
        tapRow(rv, 1);
        // The start may follow an asynchronous call. peek leaves the intent in the queue, so
        // getNextStartedActivity can still pop it.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent play = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", play.getStringExtra(Constants.VIDEO_ID));
        String url = play.getStringExtra(Constants.VIDEO_URL);
        assertEquals(BASE.replace("/api/", "/uploads/video2.mp4"), url);

        // Row 0 opens its link with an ACTION_VIEW style data string instead of the player.
        tapRow(rv, 0);
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals("https://www.example.com/watch?v=obtator", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // Moving to page 2 and back to page 3 makes the tube tab show the list again. The awaited
        // count is the old one plus one; for example, 5 must become 6.
        showPage(dashboard, 2);
        showPage(dashboard, 3);
        // The list is laid out again on every check, so the row text reflects the newest binding.
        waitFor(() -> text(laidOut(tube, R.id.rvTube).getChildAt(1), R.id.txtViews).equals(String.valueOf(Integer.parseInt(views) + 1)));

        tube.findViewById(R.id.btnTodayAttendance).performClick();
        waitFor(() -> "Attendance added successfully.".equals(dialogText(dashboard, "InfoDialog")));

        // ShadowMediaPlayer needs media info registered for the data source before a player can
        // prepare it. Here the media is 60000 ms long with a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        CustomsurfaceView surface = (CustomsurfaceView) ((android.view.ViewGroup) video.findViewById(R.id.playercontainer)).getChildAt(0);
        // Calls surfaceCreated on the player's surface view directly, with its own holder. The
        // condition then needs the application's video player handler to report that it is
        // playing.
        surface.surfaceCreated(surface.getHolder());
        waitFor(() -> LockApplication.getInstance().getVideoPlayerHandler().isPlaying());
    }
}

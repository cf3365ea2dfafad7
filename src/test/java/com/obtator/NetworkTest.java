/*
 * Tests the Network tab, a level's member pages, and the backend's network, paging and daily
 * income rules, on a network rebuilt before each test through reseed. seedNetwork gives user 1 the
 * parent 100 and a last credit 84 hours ago, then adds members built by member. Each member's
 * mobile is 9100000000 plus its id, and its last login, when given, is a seconds timestamp. The
 * first test recreates the Dashboard from saved state and follows the tab into LevelAcitvity. The
 * other tests post straight to the endpoints and check the JSON answers.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtator.activity.Dashboard;
import com.obtator.activity.LevelAcitvity;
import com.obtator.fragments.NetworkFrag;
import com.obtator.utilities.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Network tab and a level's members, and the backend's network, paging and daily income
 * rules, on a seeded network (fresh for each test): Ravi (1, parent Tara) has Asha (active, 47 h),
 * Bala (inactive, 49 h, number hidden) and ten idle members at level 1, Chetan at level 2, and
 * Deep (inactive), Esha (active) and an unverified member at level 3; his last credit was 3.5 days
 * ago.
 */
public class NetworkTest extends AppTestBase {

    @Before
    public void seedNetwork() throws Exception {
        // Seconds since the epoch, the unit used by last_credit and last_login below; 84 hours is
        // the three and a half days of the class comment.
        long now = System.currentTimeMillis() / 1000;
        reseed(data -> {
            JsonArray users = data.getAsJsonArray("users");
            JsonObject ravi = users.get(0).getAsJsonObject();
            ravi.addProperty("parent", "100");
            ravi.addProperty("last_credit", now - 84 * 3600);
            users.add(member("100", "Tara Top", null, null, true));
            // Logins 47 and 49 hours ago sit on either side of the 48-hour rule, so member 2
            // counts as active and member 3 as inactive.
            users.add(member("2", "Asha Active", "1", now - 47 * 3600, true));
            JsonObject bala = member("3", "Bala Hidden", "1", now - 49 * 3600, true);
            // upline N hides member 3's mobile from the members above him, until a test posts Y.
            bala.addProperty("upline", "N");
            users.add(bala);
            // Members 4 to 13 sit at level 1 with no login at all, so they count as inactive.
            for (int i = 4; i <= 13; i++)
                users.add(member(String.valueOf(i), "Idle " + i, "1", null, true));
            // Member 14 is under member 2, at level 2. Members 15 to 17 are under him, at level 3;
            // member 17 is unverified and so is left out of the counts.
            users.add(member("14", "Chetan", "2", now - 3600, true));
            users.add(member("15", "Deep", "14", null, true));
            users.add(member("16", "Esha", "14", now - 3600, true));
            users.add(member("17", "Unverified", "14", now - 3600, false));
        });
    }

    /**
     * A null parent is stored as JSON null by addProperty, and a null lastLogin leaves out
     * last_login entirely.
     */
    private static JsonObject member(String id, String name, String parent, Long lastLogin, boolean verified) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("f_name", name);
        // For example, id 14 gives the mobile 9100000014.
        m.addProperty("mobile", String.valueOf(9100000000L + Integer.parseInt(id)));
        m.addProperty("password", "pw" + id);
        m.addProperty("verified", verified);
        m.addProperty("parent", parent);
        if (lastLogin != null)
            m.addProperty("last_login", String.valueOf(lastLogin));
        return m;
    }

    private static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The names on a level page's rows, laid out as on screen (a loading row has none). */
    private static java.util.List<String> names(View page) {
        // Rows without a tv_name, such as a loading row, are skipped, so the list size counts only
        // member rows.
        RecyclerView rv = HomeTabsTest.laidOut(page, R.id.rvLevel);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    private static JsonObject answer(String path, String... keyValues) {
        // Parses the raw answer of post as a JSON object.
        return JsonParser.parseString(post(path, keyValues)).getAsJsonObject();
    }

    @Test
    public void networkTabShowsLevelsAndParentAndLevelOneListsMembersToCall() throws Exception {
        logIn("9000000001", "admin123");
        ActivityController<Dashboard> first = Robolectric.buildActivity(Dashboard.class).setup();
        waitFor(() -> first.get().getSharedPref().getHomeModelJSON() != null);
        // Recreated from its saved state, as on a rotation: the pages that the pager restores are
        // the ones a selection reaches.
        Bundle state = new Bundle();
        // The first Dashboard is paused, stopped, saved into state and destroyed. A second one is
        // set up from that Bundle, as after a rotation.
        first.pause().stop().saveInstanceState(state).destroy();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup(state).get();
        waitFor(() -> dashboard.findViewById(R.id.viewpager).isAttachedToWindow());
        NetworkFrag networkFrag = HomeTabsTest.showPage(dashboard, 1);
        View network = networkFrag.getView();
        // There are 3 active users: member 2 at level 1, member 14 at level 2 and member 16 at
        // level 3. The 12 inactive ones are member 3, the ten idle members and member 15.
        waitFor(() -> HomeTabsTest.text(network, R.id.txtActiveUsers).equals("3")
                && HomeTabsTest.text(network, R.id.tv_parent_member).contains("Tara"));
        assertEquals("12", HomeTabsTest.text(network, R.id.txtDeactiveUsers));
        assertEquals("Parent Member - 9100000100 (Tara Top)", HomeTabsTest.text(network, R.id.tv_parent_member));
        // The balance of 6.51 is three whole days at 2.17 each, as traced in the daily income
        // test.
        assertEquals("\u20B9 6.51", HomeTabsTest.text(network, R.id.txtPriceNetwork));
        // An answer without its total income keeps the balance shown.
        JsonObject noIncome = answer("network/user_child_count", "user_id", "1");
        noIncome.remove("total_income");
        networkFrag.onSuccess(true, noIncome.toString(), 0);
        assertEquals("\u20B9 6.51", HomeTabsTest.text(network, R.id.txtPriceNetwork));
        RecyclerView levels = HomeTabsTest.laidOut(network, R.id.rvNetwork);
        // The laid-out list binds ten level rows, one for each of the ten levels in the answer.
        assertEquals(10, levels.getChildCount());
        // The earnings of the one active member at levels 1, 2 and 3 are 30, 20 and 15, which add
        // up to the expected monthly income of 65.
        String[][] rows = {{"Level1", "1", "\u20B9 30.00"}, {"Level2", "1", "\u20B9 20.00"}, {"Level3", "1", "\u20B9 15.00"}, {"Level4", "0", "\u20B9 0.00"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], rowText(levels, i, R.id.tv_level_no));
            assertEquals(rows[i][1], rowText(levels, i, R.id.tv_level_users));
            assertEquals(rows[i][2], rowText(levels, i, R.id.tv_level_earning));
        }

        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        // Tapping the first level row must open LevelAcitvity with FLD_LEVEL 1; the default of 0
        // would fail the check.
        HomeTabsTest.tapRow(levels, 0);
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LevelAcitvity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(Constants.FLD_LEVEL, 0));

        LevelAcitvity level = Robolectric.buildActivity(LevelAcitvity.class, open).setup().get();
        ViewPager pager = level.findViewById(R.id.viewpager);
        // The level screen uses Dashboard.ViewPagerAdapter: page 0 lists active members and page 1
        // lists inactive ones.
        Fragment activeFragment = ((Dashboard.ViewPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> activeFragment.getView() != null && names(activeFragment.getView()).size() == 1);
        View activePage = activeFragment.getView();
        RecyclerView active = HomeTabsTest.laidOut(activePage, R.id.rvLevel);
        assertEquals("Asha Active", rowText(active, 0, R.id.tv_name));
        assertEquals("9100000002", rowText(active, 0, R.id.tv_mobile));
        // With CALL_PHONE granted, confirming the dialog starts an ACTION_CALL intent for tel:
        // followed by the member's mobile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        active.getChildAt(0).findViewById(R.id.iv_call).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(level).peekNextStartedActivity() != null);
        Intent call = shadowOf(level).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9100000002", call.getDataString());

        pager.setCurrentItem(1);
        View inactivePage = ((Dashboard.ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView inactive = inactivePage.findViewById(R.id.rvLevel);
        // Level 1 has 11 inactive members, more than one page holds, so both the laid-out rows and
        // the adapter count reach 11 only after the second page has been added.
        waitFor(() -> names(inactivePage).size() == 11 && inactive.getAdapter().getItemCount() == 11);
        assertEquals("Bala Hidden", names(inactivePage).get(0));
        assertEquals("Idle 13", names(inactivePage).get(10));
        // Member 3's hidden number shows as empty text, and the call icon shows a refusal instead
        // of a confirmation.
        assertEquals("", rowText(inactive, 0, R.id.tv_mobile));
        inactive.getChildAt(0).findViewById(R.id.iv_call).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can't contact with this user", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertTrue(refused.isShowing());
        refused.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> !refused.isShowing());

        // The upline flag is set to Y on the server. The refresh listener is then read from
        // SwipeRefreshLayout's private mListener field and called directly, as a pull to refresh
        // would call it.
        post("user/upline_downline", "user_id", "3", "type", "upline", "value", "Y");
        SwipeRefreshLayout swipe = inactivePage.findViewById(R.id.swipe_layout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the refresh, the first row shows member 3's mobile. The list must again hold
        // exactly 11 members, ending with the last idle one, so refreshing does not add duplicate
        // rows.
        waitFor(() -> !swipe.isRefreshing() && rowText(HomeTabsTest.laidOut(inactivePage, R.id.rvLevel), 0, R.id.tv_mobile).equals("9100000003"));
        waitFor(() -> names(inactivePage).size() == 11 && inactive.getAdapter().getItemCount() == 11);
        assertEquals("Idle 13", names(inactivePage).get(10));
    }

    @Test
    public void levelsCountVerifiedDescendantsAndActiveMeansALoginWithin48Hours() {
        JsonObject ravi = answer("network/user_child_count", "user_id", "1").getAsJsonObject("data");
        // Expected {total, active} pairs for levels 1 to 10. Level 3 is {2, 1} because the
        // unverified member is left out of the count.
        int[][] expected = {{12, 1}, {1, 1}, {2, 1}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
        for (int i = 0; i < 10; i++) {
            assertEquals("level" + (i + 1), expected[i][0], ravi.get("level" + (i + 1)).getAsInt());
            assertEquals("a_level" + (i + 1), expected[i][1], ravi.get("a_level" + (i + 1)).getAsInt());
        }
        // Counted from member 2: level 1 is member 14, and level 2 is members 15 and 16, of whom
        // only 16 is active.
        JsonObject asha = answer("network/user_child_count", "user_id", "2").getAsJsonObject("data");
        assertEquals(1, asha.get("level1").getAsInt());
        assertEquals(2, asha.get("level2").getAsInt());
        assertEquals(1, asha.get("a_level2").getAsInt());

    }

    @Test
    public void childrenComeTenToAPageThenEmptyAndShowAMobileOnlyWhenTheUplineFlagIsY() {
        // Pages hold ten members each, so the 11 inactive level-1 members come back as 10, then 1,
        // then an empty third page.
        JsonArray page1 = answer("network/get_child", "user_id", "1", "level", "1", "status", "0", "pageno", "1").getAsJsonArray("data");
        JsonArray page2 = answer("network/get_child", "user_id", "1", "level", "1", "status", "0", "pageno", "2").getAsJsonArray("data");
        JsonArray page3 = answer("network/get_child", "user_id", "1", "level", "1", "status", "0", "pageno", "3").getAsJsonArray("data");
        assertEquals(10, page1.size());
        assertEquals(1, page2.size());
        assertEquals(0, page3.size());
        // Member 3 comes first and, with upline N, has no mobile key at all, while member 4's row
        // carries 9100000004.
        JsonObject bala = page1.get(0).getAsJsonObject();
        assertEquals("Bala Hidden", bala.get("name").getAsString());
        assertFalse(bala.has("mobile"));
        assertEquals("9100000004", page1.get(1).getAsJsonObject().get("mobile").getAsString());
        assertEquals("Idle 13", page2.get(0).getAsJsonObject().get("name").getAsString());

        // Once the flag is Y, the same first row carries member 3's mobile.
        post("user/upline_downline", "user_id", "3", "type", "upline", "value", "Y");
        JsonObject shown = answer("network/get_child", "user_id", "1", "level", "1", "status", "0", "pageno", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("9100000003", shown.get("mobile").getAsString());
    }

    @Test
    public void dailyIncomeCreditsEachWholeDayWithExpectedMonthlyIncomeOver30() {
        // 65 divided by 30 is 2.1666…, which is credited as 2.17 per day. An 84-hour gap holds
        // three whole days, so there are three deposits and 3 × 2.17 gives 6.51.
        JsonObject income = answer("income/daily_income", "user_id", "1");
        assertEquals(65.0, income.get("expected_monthly_income").getAsDouble(), 0.001);
        assertEquals(6.51, income.get("total_income").getAsDouble(), 0.001);
        JsonArray txns = answer("income/daily_wise_income", "user_id", "1", "pageno", "1").getAsJsonArray("data");
        assertEquals(3, txns.size());
        for (JsonElement t : txns) {
            assertEquals("2.17", t.getAsJsonObject().get("amount").getAsString());
            assertEquals("deposit", t.getAsJsonObject().get("transaction_type").getAsString());
        }
        // A second call leaves the total at 6.51, so the same days are not credited twice.
        assertEquals(6.51, answer("income/daily_income", "user_id", "1").get("total_income").getAsDouble(), 0.001);
        // Member 2's total income is 0.
        assertEquals(0.0, answer("income/daily_income", "user_id", "2").get("total_income").getAsDouble(), 0.001);
    }
}

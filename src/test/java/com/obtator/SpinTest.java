/*
 * Tests the lucky spin and redeem screens against the server's spin endpoints, reading server
 * state back with post and spinData to confirm what the screens claim. A @Before hook records
 * every MediaPlayer so that sounds can be checked by resource and state. The spin tests fix the
 * drawn slice, advance the main looper past the wheel animation and the countdown, and find the
 * result dialog by its fragment tag. The redeem tests pass through two step dialogs, each closed
 * by a banner click that must request one interstitial, before the server accepts or refuses the
 * redeem.
 */
package com.obtator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.luckySpin.LuckySpinRedeemActivity;
import com.obtator.luckySpin.library.LuckyWheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The lucky spin and spin redeem screens, and the spin limits and redeem rules they rest on. */
public class SpinTest extends AppTestBase {
    /**
     * The create listener adds every player the screens make, so a sound that was started and
     * later stopped can still be found.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordSounds() {
        // Every media source reports a 1000 ms duration and no preparation delay, so players can
        // be prepared and started without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * True only while some recorded player for this raw resource is STARTED; a paused or stopped
     * player counts as not playing.
     */
    private boolean playing(int rawRes) {
        return players.stream().anyMatch(p -> p.getSourceResId() == rawRes && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pulls one integer field out of the check_spin JSON with a regex; if the field is missing or
     * not a plain integer, nothing matches and the whole reply comes back, so equality checks fail
     * rather than pass.
     */
    private static String spinData(String userId, String field) {
        return post("spin/check_spin", "user_id", userId).replaceAll(".*\"" + field + "\":(\\d+).*", "$1");
    }

    /**
     * Null when no fragment with this tag is attached; the waits below use that to tell when a
     * dialog is shown or removed.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void spinStopsOnTheChosenSliceShowsTheJackpotWithParticlesAndSoundAndSavesThePoints() {
        // A new user starts with five spins, which the screen shows before any is used.
        String id = register("9100000181", "pass1234", "OBT100001").user_details.user_id;
        logIn("9100000181", "pass1234");
        LuckySpinActivity spin = Robolectric.buildActivity(LuckySpinActivity.class).setup().get();
        waitFor(() -> text(spin.getWindow().getDecorView(), R.id.tv_remain_count).equals("5"));
        // The timer shows MAX while the spin count is full and no countdown is running.
        assertEquals("MAX", text(spin.getWindow().getDecorView(), R.id.tv_remain_timer_count));
        assertEquals(View.VISIBLE, spin.findViewById(R.id.iv_play).getVisibility());

        Toolbar toolbar = spin.findViewById(R.id.toolbar);
        // The toolbar menu is filled after setup, so the sound item is waited for before its title
        // is read.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_sound) != null);
        assertEquals("Sound off", toolbar.getMenu().findItem(R.id.action_sound).getTitle().toString());
        // The title reflects the current state: after this toggle it reads "Sound on" and the
        // background music plays.
        toolbar.getMenu().performIdentifierAction(R.id.action_sound, 0);
        assertEquals("Sound on", toolbar.getMenu().findItem(R.id.action_sound).getTitle().toString());
        assertTrue(playing(R.raw.spin_music_bg));

        // The 7th slice (50 points, the jackpot) is the one drawn.
        ReflectionHelpers.setField(spin, "rand", new Random() {
            @Override
            public int nextInt(int bound) {
                // With the wheel's 8 slices this returns 6, the zero-based index of the seventh
                // slice; the modulo keeps it in range for any bound.
                return 6 % bound;
            }
        });
        spin.findViewById(R.id.iv_play).performClick();
        // The count drops as soon as play is pressed, before the wheel stops.
        assertEquals("4", text(spin.getWindow().getDecorView(), R.id.tv_remain_count));
        // Advances the main looper's clock by 3.9 s so the wheel's animation and the callbacks
        // after it can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        waitFor(() -> dialog(spin, "SpinResultDialog") != null && dialog(spin, "SpinResultDialog").getView() != null);
        LuckyWheelView wheel = spin.findViewById(R.id.luckyWheel);
        assertFalse(wheel.isRunning());
        // The wheel must stop at the angle for slice index 6: rotation plus 6 × 45° must be a
        // whole number of turns, so rotation is 90° modulo 360°. IEEEremainder returns a value
        // within ±180, so the 0.01 tolerance covers both sides of a full turn.
        float rotation = ReflectionHelpers.getField(wheel, "rotation");
        assertEquals(0, Math.IEEEremainder(rotation + 6 * 360f / 8, 360), 0.01);

        View result = dialog(spin, "SpinResultDialog").getView();
        assertEquals("50", text(result, R.id.tv_spin_result));
        ViewGroup particles = result.findViewById(R.id.fl_anim_container);
        // More than one child means particles have been added beyond the container's first view.
        waitFor(() -> particles.getChildCount() > 1);
        assertTrue(playing(R.raw.spin_music_jackpot));
        assertEquals("50", text(spin.getWindow().getDecorView(), R.id.tv_earned_points));
        // The save reaches the server asynchronously, so this waits for the 50-point total before
        // checking the server's remaining count of 4.
        waitFor(() -> spinData(id, "total_spin_points").equals("50"));
        assertEquals("4", spinData(id, "remaining_spin"));

        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        int interstitials = application.interstitialAdIndex;
        // Dismissing the result dialog must stop the jackpot sound and request exactly one
        // interstitial.
        result.findViewById(R.id.tv_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(null, dialog(spin, "SpinResultDialog"));
        assertEquals("OK asks for an interstitial", interstitials + 1, application.interstitialAdIndex);
        assertFalse(playing(R.raw.spin_music_jackpot));
        // Turning sound off also stops the background music.
        toolbar.getMenu().performIdentifierAction(R.id.action_sound, 0);
        assertEquals("Sound off", toolbar.getMenu().findItem(R.id.action_sound).getTitle().toString());
        assertFalse(playing(R.raw.spin_music_bg));
    }

    @Test
    public void backOnTheResultDialogRemovesItSoItDoesNotShowAgainOnReturn() {
        register("9100000183", "pass1234", "OBT100001");
        logIn("9100000183", "pass1234");
        ActivityController<LuckySpinActivity> controller = Robolectric.buildActivity(LuckySpinActivity.class).setup();
        LuckySpinActivity spin = controller.get();
        waitFor(() -> text(spin.getWindow().getDecorView(), R.id.tv_remain_count).equals("5"));
        spin.findViewById(R.id.iv_play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        waitFor(() -> dialog(spin, "SpinResultDialog") != null && dialog(spin, "SpinResultDialog").getView() != null);

        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        int interstitials = application.interstitialAdIndex;
        // Back must remove the fragment, not just hide it, and that removal must request one
        // interstitial.
        dialog(spin, "SpinResultDialog").getDialog().onBackPressed();
        waitFor(() -> dialog(spin, "SpinResultDialog") == null);
        assertEquals("Back asks for an interstitial", interstitials + 1, application.interstitialAdIndex);
        // Takes the activity to the background and back; a dialog fragment that was still attached
        // would show again here.
        controller.pause().stop().restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lastSpinStartsTheCountdownNoSpinIsLeftUntilItRunsOutThenTheSpinsRefill() throws Exception {
        String id = register("9100000182", "pass1234", "OBT100001").user_details.user_id;
        // Four saved spins of 1 point use four of the five, leaving one for the screen.
        for (int i = 0; i < 4; i++)
            post("spin/save_spin_data", "user_id", id, "amount", "1");
        logIn("9100000182", "pass1234");
        LuckySpinActivity spin = Robolectric.buildActivity(LuckySpinActivity.class).setup().get();
        View screen = spin.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_remain_count).equals("1"));

        spin.findViewById(R.id.iv_play).performClick();
        assertEquals("0", text(screen, R.id.tv_remain_count));
        // The play button hides as soon as the last spin is used.
        assertEquals(View.INVISIBLE, spin.findViewById(R.id.iv_play).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        waitFor(() -> dialog(spin, "SpinResultDialog") != null);
        // 31:40 is 1900 seconds, the wait that starts once the fifth spin is used.
        assertEquals("Next play available in 31:40", text(screen, R.id.tv_wait_time));
        waitFor(() -> spinData(id, "remaining_spin").equals("0"));
        int left = Integer.parseInt(spinData(id, "remaining_time"));
        // The server counts the same 1900 s down; the range allows up to 19 seconds to have passed
        // since the spin was saved.
        assertTrue(left > 1880 && left <= 1900);
        // A save while no spins remain is refused, with the wait stated in the message.
        assertTrue(post("spin/save_spin_data", "user_id", id, "amount", "5").contains("\"No spins left. New spins in 1"));
        // Sleeping for more than a second ensures the server's whole-second count has moved on.
        Thread.sleep(1100);
        assertTrue(Integer.parseInt(spinData(id, "remaining_time")) < left);
        assertEquals("0", spinData(id, "remaining_spin"));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 60 s of looper time the screen shows 30:40, that is 1840 s, and play stays hidden.
        assertEquals("30:40", text(screen, R.id.tv_remain_timer_count));
        assertEquals(View.INVISIBLE, spin.findViewById(R.id.iv_play).getVisibility());
        // 60 + 1841 = 1901 s passes the 1900 s wait, so the countdown ends, the timer returns to
        // MAX, five spins come back and the wait text is removed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1841));
        assertEquals("MAX", text(screen, R.id.tv_remain_timer_count));
        assertEquals("5", text(screen, R.id.tv_remain_count));
        assertEquals(View.VISIBLE, spin.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, spin.findViewById(R.id.tv_wait_time).getVisibility());
    }

    /** Completes one redeem step the way a user does: a click on the banner in the step dialog. */
    private static void clickStepBanner(LuckySpinRedeemActivity redeem, String title) {
        waitFor(() -> dialog(redeem, "SpinRedeemStepDialog") != null && dialog(redeem, "SpinRedeemStepDialog").getView() != null
                && text(dialog(redeem, "SpinRedeemStepDialog").getView(), R.id.tv_title).equals(title));
        DialogFragment step = dialog(redeem, "SpinRedeemStepDialog");
        Fragment banner = step.getChildFragmentManager().findFragmentById(R.id.fragment_banner_ad4);
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        // Only the click on the banner's first ad child closes the step.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the screen's own interstitial
        int interstitials = application.interstitialAdIndex;
        ((ViewGroup) banner.getView().findViewById(R.id.fl_adview)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog must be hidden at once and the fragment removed afterwards, with the counter
        // showing exactly one new interstitial request.
        assertFalse(step.getDialog() != null && step.getDialog().isShowing());
        waitFor(() -> !step.isAdded());
        assertEquals("closing a step asks for an interstitial", interstitials + 1, application.interstitialAdIndex);
    }

    @Test
    public void redeemAfterTwoAdStepsTurnsThePointsIntoWalletMoney() {
        String id = register("9100000191", "pass1234", "OBT100001").user_details.user_id;
        // One spin record of 250 points gives the balance the redeem screen starts from.
        post("spin/save_spin_data", "user_id", id, "amount", "250");
        logIn("9100000191", "pass1234");
        LuckySpinRedeemActivity redeem = Robolectric.buildActivity(LuckySpinRedeemActivity.class).setup().get();
        View screen = redeem.getWindow().getDecorView();
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        // The wait also requires the ad settings to be loaded before redeem is pressed.
        waitFor(() -> text(screen, R.id.tv_current_available_balance).equals("250") && application.getAdSettingModel() != null);
        assertEquals("250 Coins", text(screen, R.id.tv_total_spin_earn));

        redeem.findViewById(R.id.rl_redeem).performClick();
        clickStepBanner(redeem, "REDEEM STEP 1/2");
        clickStepBanner(redeem, "REDEEM STEP 2/2");
        // 250 points become Rs 2.50, that is 100 points to the rupee; the balance empties and the
        // withdrawn total shows 250.
        waitFor(() -> text(screen, R.id.tv_current_available_balance).equals("0"));
        assertEquals("250 Coins", text(screen, R.id.tv_total_spin_withdraw));
        assertEquals("250 points redeemed, Rs 2.50 added to your wallet", ShadowToast.getTextOfLatestToast());
        // The server's wallet income shows the same 2.5.
        assertTrue(post("income/daily_income", "user_id", id).contains("\"total_income\":2.5,"));
    }

    @Test
    public void redeemIsRefusedBelowTheMinimumAndAboveThePointsBalance() {
        String id = register("9100000192", "pass1234", "OBT100001").user_details.user_id;
        post("spin/save_spin_data", "user_id", id, "amount", "150");
        // With 150 points, 199 is both below the minimum and above the balance, and the reply
        // names the minimum, so the minimum is checked first.
        assertTrue(post("spin/redeem_spin_points", "user_id", id, "amount", "199").contains("At least 200 points are needed to redeem"));
        post("spin/save_spin_data", "user_id", id, "amount", "100");
        // Now at 250 points, 251 clears the minimum but exceeds the balance.
        assertTrue(post("spin/redeem_spin_points", "user_id", id, "amount", "251").contains("Only 250 points available"));
        // Exactly 200 is accepted and leaves 250 − 200 = 50 points.
        assertTrue(post("spin/redeem_spin_points", "user_id", id, "amount", "200").contains("\"spin_points_balance\":50,"));

        logIn("9100000192", "pass1234");
        LuckySpinRedeemActivity redeem = Robolectric.buildActivity(LuckySpinRedeemActivity.class).setup().get();
        View screen = redeem.getWindow().getDecorView();
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> text(screen, R.id.tv_current_available_balance).equals("50") && application.getAdSettingModel() != null);
        // With only 50 points, both ad steps still run before the refusal dialog appears.
        redeem.findViewById(R.id.rl_redeem).performClick();
        clickStepBanner(redeem, "REDEEM STEP 1/2");
        clickStepBanner(redeem, "REDEEM STEP 2/2");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("At least 200 points are needed to redeem",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refusal leaves the balance at 50 both on screen and on the server.
        assertEquals("50", text(screen, R.id.tv_current_available_balance));
        assertEquals("50", spinData(id, "spin_points_balance"));
    }
}

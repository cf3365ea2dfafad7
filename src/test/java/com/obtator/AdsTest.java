/*
 * Checks when interstitials appear and what the banner shows. The application records its last
 * interstitial's show time in interstitialShownTime. The tests move the main looper's clock with
 * idle and watch that value change or stay. Ad settings come from the backend and are stored on
 * the application, as after a login.
 */
package com.obtator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obtator.activity.ReferActivity;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.models.AdSettingModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Interstitials a second after a screen with ads opens, and the banners AdIdGenerator names. */
public class AdsTest extends AppTestBase {
    /**
     * The application holds both interstitialShownTime and the ad settings, so the assertions read
     * it directly.
     */
    private final LockApplication app = (LockApplication) RuntimeEnvironment.getApplication();

    /** Logs in and keeps the server's ad settings (app_ind_ad_duration 60 s) as the Dashboard does. */
    private void logInWithAdSettings() {
        String id = logIn("9000000001", "admin123").user_details.user_id;
        app.setAdSettingModel(JsonDeserializer.deserializeJson(post("user/ad_setting", "user_id", id), AdSettingModel.class));
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String banner(Fragment holder) {
        ViewGroup box = holder.getView().findViewById(R.id.fl_adview);
        // In these tests the banner container's first child is a TextView, and the test compares
        // its text.
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    private static Fragment bannerOf(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_banner_ad);
    }

    @Test
    public void aScreenWithAdsShowsItsBannerAndAnInterstitialASecondAfterItOpens() {
        logInWithAdSettings();
        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
        assertEquals("Ad", banner(bannerOf(refer)));
        // Idling 950 ms and then 100 more brackets the one-second delay: nothing has been shown at
        // 950 ms, and something has been shown by 1050 ms.
        idle(950);
        assertEquals("not yet", 0, app.interstitialShownTime);
        idle(100);
        assertNotEquals(0, app.interstitialShownTime);
    }

    @Test
    public void noInterstitialWithoutAdSettingsOrWithinTheirDurationOfTheLast() {
        logIn("9000000001", "admin123");
        Robolectric.buildActivity(ReferActivity.class).setup();
        // 1100 ms is past the delay, so the unchanged zero shows that no settings means no
        // interstitial.
        idle(1100);
        assertEquals("no ad settings", 0, app.interstitialShownTime);

        logInWithAdSettings();
        Robolectric.buildActivity(ReferActivity.class).setup();
        idle(1100);
        long shown = app.interstitialShownTime;
        assertNotEquals(0, shown);
        // This screen opens about 1.1 s after the previous ad, well inside the 60 s duration, so
        // the recorded time must not move.
        Robolectric.buildActivity(ReferActivity.class).setup();
        idle(1100);
        assertEquals("within 60 s of the last", shown, app.interstitialShownTime);
    }
}

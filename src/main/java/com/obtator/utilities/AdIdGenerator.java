/*
 * Picks ad unit IDs from string resources according to the device's local time of day and the
 * screen that asks for them. getTimeSlot splits the day into seven windows. Every other method
 * calls it first and uses the slot number to choose which R.string entries to read. The
 * interstitial methods return ordered lists of five IDs. The banner and video methods return a
 * BannerAdModel holding an AdSize and one unit ID, chosen by the runtime type of the Activity or
 * Fragment and, for the lock screen, by the container view ID. Nothing is stored between calls, so
 * the same screen gets a different ID when it asks in another window.
 */
package com.obtator.utilities;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obtator.R;
import com.obtator.activity.AdvertiseActivity;
import com.obtator.activity.AutoStartPermissionActivity;
import com.obtator.activity.ChangePassword;
import com.obtator.activity.Dashboard;
import com.obtator.activity.ForgotPassActi;
import com.obtator.activity.ForgotPasswordOtpActi;
import com.obtator.activity.InquiryActivity;
import com.obtator.activity.LevelAcitvity;
import com.obtator.activity.LoginActivity;
import com.obtator.activity.MyBalanceActivity;
import com.obtator.activity.OtpActi;
import com.obtator.activity.ProfileAcitvity;
import com.obtator.activity.ReferActivity;
import com.obtator.activity.RegisterActivity;
import com.obtator.activity.WebviewAcitivity;
import com.obtator.activity.WithdrawActivityNew;
import com.obtator.activity.WithdrawActivityNewStep2;
import com.obtator.activity.WithdrawActivityNewStep3;
import com.obtator.dialogs.InfoDialog;
import com.obtator.dialogs.MessageDialog;
import com.obtator.dialogs.PaymentAccountLinkDialog;
import com.obtator.fragments.DealFrag;
import com.obtator.fragments.LevelFragment;
import com.obtator.fragments.MainFragment;
import com.obtator.fragments.NavMenuFrag;
import com.obtator.fragments.NetworkFrag;
import com.obtator.fragments.TubeFrag;
import com.obtator.lockScreen.LockScreenActivity1;
import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.luckySpin.LuckySpinRedeemActivity;
import com.obtator.luckySpin.SpinRedeemStepDialog;
import com.obtator.luckySpin.SpinResultDialog;
import com.obtator.models.BannerAdModel;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static helper with no fields. Each call reads the clock again, and also the resources of the
 * Context, Activity or Fragment it is given, so results depend only on the current local time and
 * the caller's type. In every banner branch shown, the _fb IDs are paired only with SMART_BANNER,
 * and the _fb_rect and _STAP IDs only with MEDIUM_RECTANGLE; banner_home_footer appears with both
 * sizes. Keep that pairing when adding or editing a branch.
 */
public class AdIdGenerator {


    /**
     * Maps the current local time to a slot from 1 to 7: 1 for 00:00–05:00, 2 for 05:00–08:00, 3
     * for 08:00–12:00, 4 for 12:00–16:00, 5 for 16:00–19:00, 6 for 19:00–22:00, and 7 when no
     * earlier window matched, which covers 22:00 to midnight. Windows are tested in that order and
     * the first match returns. For example, at 06:30 the first test fails because 06:30 is not
     * before 05:00, the second passes, and 2 is returned. Every caller switches on the result, so
     * adding or renumbering a slot needs matching cases in each switch below.
     */
    public static int getTimeSlot() {
        // Captured once, before any window bound is built. Calendar.getInstance uses the default
        // time zone and locale, so slots follow the device's local clock, and changing the device
        // time zone changes the slot returned.
        Calendar now = Calendar.getInstance();
        // from 12 to 5
        Calendar start = Calendar.getInstance();
        // Each bound starts as a Calendar for the current instant and has its time fields
        // overwritten. This puts start and end on the same calendar day as now, and clearing
        // minute, second and millisecond places the bound exactly on the hour.
        start.set(Calendar.HOUR_OF_DAY, 0);//for 24 hour format
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        // The 05:00 end of this window is also the start of the next one. In the same way, each
        // window's end equals the following window's start, so the windows join up with no gap
        // from 00:00 to 22:00.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 5);//for 24 hour format
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // Compares epoch milliseconds rather than individual fields. At 03:15 the 00:00 start is
        // earlier and the 05:00 end is later, so slot 1 is returned and no further Calendar
        // objects are built.
        if (now.getTimeInMillis() > start.getTimeInMillis() && now.getTimeInMillis() < end.getTimeInMillis()) {
            return 1;
        }

        // from 5 to 8
        Calendar start2 = Calendar.getInstance();
        // Same bound pattern for the 05:00 to 08:00 window. Fresh Calendar instances are created
        // rather than reusing the first pair, so the earlier bounds are left unchanged.
        start2.set(Calendar.HOUR_OF_DAY, 5);//for 24 hour format
        start2.set(Calendar.MINUTE, 0);
        start2.set(Calendar.SECOND, 0);
        start2.set(Calendar.MILLISECOND, 0);
        Calendar end2 = Calendar.getInstance();
        end2.set(Calendar.HOUR_OF_DAY, 8);//for 24 hour format
        end2.set(Calendar.MINUTE, 0);
        end2.set(Calendar.SECOND, 0);
        end2.set(Calendar.MILLISECOND, 0);
        // Reached only after the first window failed. At 07:59 this returns 2.
        if (now.getTimeInMillis() > start2.getTimeInMillis() && now.getTimeInMillis() < end2.getTimeInMillis()) {
            return 2;
        }

        // from 8 to 12
        Calendar start3 = Calendar.getInstance();
        // Bounds for slot 3 run from 08:00 to noon. Like every window, the end is built on today's
        // date, so no window spans midnight and the last hours of the day fall through to slot 7.
        start3.set(Calendar.HOUR_OF_DAY, 8);//for 24 hour format
        start3.set(Calendar.MINUTE, 0);
        start3.set(Calendar.SECOND, 0);
        start3.set(Calendar.MILLISECOND, 0);
        Calendar end3 = Calendar.getInstance();
        end3.set(Calendar.HOUR_OF_DAY, 12);//for 24 hour format
        end3.set(Calendar.MINUTE, 0);
        end3.set(Calendar.SECOND, 0);
        end3.set(Calendar.MILLISECOND, 0);
        // At 11:00 the first two windows fail and this returns 3. Under slot 3, for example,
        // generateInterstitialAd starts its list with interstitial_full_screen_fb1.
        if (now.getTimeInMillis() > start3.getTimeInMillis() && now.getTimeInMillis() < end3.getTimeInMillis()) {
            return 3;
        }

        // from 12 to 16
        Calendar start4 = Calendar.getInstance();
        // Noon to 16:00. This and the later windows are evaluated only when all earlier ones
        // failed, so in the late evening all thirteen Calendar instances, including now, are built
        // before the method returns.
        start4.set(Calendar.HOUR_OF_DAY, 12);//for 24 hour format
        start4.set(Calendar.MINUTE, 0);
        start4.set(Calendar.SECOND, 0);
        start4.set(Calendar.MILLISECOND, 0);
        Calendar end4 = Calendar.getInstance();
        end4.set(Calendar.HOUR_OF_DAY, 16);//for 24 hour format
        end4.set(Calendar.MINUTE, 0);
        end4.set(Calendar.SECOND, 0);
        end4.set(Calendar.MILLISECOND, 0);
        // At 14:00 this returns 4. In getBannerAdDetailLockScreen, slot 4 selects
        // banner_home_footer_fb_rect for the fragment_banner_ad2 container.
        if (now.getTimeInMillis() > start4.getTimeInMillis() && now.getTimeInMillis() < end4.getTimeInMillis()) {
            return 4;
        }

        // from 16 to 19
        Calendar start5 = Calendar.getInstance();
        start5.set(Calendar.HOUR_OF_DAY, 16);//for 24 hour format
        start5.set(Calendar.MINUTE, 0);
        start5.set(Calendar.SECOND, 0);
        start5.set(Calendar.MILLISECOND, 0);
        Calendar end5 = Calendar.getInstance();
        end5.set(Calendar.HOUR_OF_DAY, 19);//for 24 hour format
        end5.set(Calendar.MINUTE, 0);
        end5.set(Calendar.SECOND, 0);
        end5.set(Calendar.MILLISECOND, 0);
        // Covers 16:00 to 19:00 and returns 5. At 17:30, for example, getVideoAdDetail then picks
        // video_ad.
        if (now.getTimeInMillis() > start5.getTimeInMillis() && now.getTimeInMillis() < end5.getTimeInMillis()) {
            return 5;
        }

        // from 19 to 22
        Calendar start6 = Calendar.getInstance();
        // Bounds for 19:00 to 22:00, the last explicit window; no window is defined after 22:00.
        start6.set(Calendar.HOUR_OF_DAY, 19);//for 24 hour format
        start6.set(Calendar.MINUTE, 0);
        start6.set(Calendar.SECOND, 0);
        start6.set(Calendar.MILLISECOND, 0);
        Calendar end6 = Calendar.getInstance();
        end6.set(Calendar.HOUR_OF_DAY, 22);//for 24 hour format
        end6.set(Calendar.MINUTE, 0);
        end6.set(Calendar.SECOND, 0);
        end6.set(Calendar.MILLISECOND, 0);
        // At 21:30 this returns 6.
        if (now.getTimeInMillis() > start6.getTimeInMillis() && now.getTimeInMillis() < end6.getTimeInMillis()) {
            return 6;
        }
        // Fallback when none of the six windows matched, for example at 23:10. Every switch in
        // this class has a case 7 branch.
        return 7;
    }

    /**
     * Returns five interstitial unit IDs read from string resources, in an order that depends on
     * the time slot. A new list is built on each call. Slot 7 gives interstitial_full_screen1 to
     * interstitial_full_screen5 in order, while the other slots mix the _fb and plain IDs in
     * different orders. For example, at 06:30 (slot 2) the list is interstitial_full_screen4,
     * interstitial_full_screen5, interstitial_full_screen_fb4, interstitial_full_screen_fb5,
     * interstitial_full_screen1.
     */
    public static List<String> generateInterstitialAd(Context context) {
        // A new list on each call, so the caller may modify it without affecting later calls. It
        // would stay empty only if the switch reached default, and getTimeSlot's range of 1 to 7
        // never leads there.
        List<String> list = new ArrayList<>();
        // The slot is read once here, so all five IDs come from the same window even if the clock
        // crosses a boundary while they are being added.
        switch (AdIdGenerator.getTimeSlot()) {
            // Slot 1 (00:00–05:00) alternates kinds: three _fb IDs and two plain IDs, starting
            // with interstitial_full_screen_fb1 and ending with interstitial_full_screen_fb3.
            case 1:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb3));
                break;
            // Slot 2 puts plain IDs 4 and 5 first, then _fb4 and _fb5, and ends with plain
            // interstitial_full_screen1.
            case 2:
                list.add(context.getResources().getString(R.string.interstitial_full_screen4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen1));
                break;
            // Slot 3 starts like slot 1 with interstitial_full_screen_fb1, but uses
            // interstitial_full_screen3 where slot 1 has interstitial_full_screen_fb3, and orders
            // the entries differently.
            case 3:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen2));
                break;
            // Slot 4 leads with the plain IDs 5, 4 and 2 and ends with _fb1 and _fb3.
            case 4:
                list.add(context.getResources().getString(R.string.interstitial_full_screen5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb3));
                break;
            // Slot 5 leads with three _fb IDs (4, 5, 3) and ends with plain 1 and 3.
            case 5:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen3));
                break;
            // Slot 6 shares its first three entries with slot 2 but ends with
            // interstitial_full_screen2 and interstitial_full_screen_fb1 instead of _fb5 and plain
            // 1.
            case 6:
                list.add(context.getResources().getString(R.string.interstitial_full_screen4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_fb1));
                break;
            // Slot 7 is the only case that contains no _fb ID at all.
            case 7:
                list.add(context.getResources().getString(R.string.interstitial_full_screen1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen5));
                break;
            // Not reached with the current getTimeSlot, which returns only 1 to 7. A new slot
            // number without its own case would make this method return an empty list.
            default:
                break;
        }
        return list;
    }

    /**
     * Counterpart of generateInterstitialAd that reads only the interstitial_full_screen_stap1 to
     * stap5 resources. In every slot stap2 is third and stap5 is last. Slots 1, 2 and 6 give
     * stap1, stap3, stap2, stap4, stap5. Slots 5 and 7 give stap1, stap4, stap2, stap3, stap5.
     * Slots 3 and 4 give stap4, stap5, stap2, stap4, stap5. At 13:00, for example, the caller
     * receives that last list.
     */
    public static List<String> generateInterstitialAdStartApp(Context context) {
        List<String> list = new ArrayList<>();
        // The slot is read once, as in generateInterstitialAd, so the whole list comes from one
        // window.
        switch (AdIdGenerator.getTimeSlot()) {
            case 1:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            case 2:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            // In slots 3 and 4, stap4 and stap5 each appear twice and stap1 and stap3 are absent.
            // A caller that walks this list gets five entries but only three distinct IDs.
            case 3:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            // Identical to slot 3, so the whole 08:00 to 16:00 range produces one list.
            case 4:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            case 5:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            case 6:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            // Same order as slot 5, so 16:00–19:00 and the fallback slot share a list.
            case 7:
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap1));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap4));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap2));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap3));
                list.add(context.getResources().getString(R.string.interstitial_full_screen_stap5));
                break;
            // Not reached for the same reason as in generateInterstitialAd; an unknown slot would
            // return an empty list.
            default:
                break;
        }
        return list;
    }

    /**
     * Builds a banner for LockScreenActivity1 only, always MEDIUM_RECTANGLE. containerViewId is
     * compared with the view IDs R.id.fragment_banner_ad through fragment_banner_ad3, so callers
     * pass the container's view ID. Returns null when the activity is finishing or is of any other
     * type. An ID matching none of the four yields a model with its size set and no ad unit ID.
     */
    public static BannerAdModel getBannerAdDetailLockScreen(Activity activity, int containerViewId) {
        int sloat = AdIdGenerator.getTimeSlot();
        // activity must be non-null: isFinishing is called on it directly, and unlike the Fragment
        // overload of getBannerAdDetail there is no null guard. The slot computed just above is
        // used only if this check passes.
        if (activity.isFinishing()) {
            return null;
        }
        BannerAdModel bannerAdModel = null;
        // instanceof also matches subclasses of LockScreenActivity1, so a subclass gets the same
        // four-container table.
        if (activity instanceof LockScreenActivity1) {
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Across all slots, fragment_banner_ad and fragment_banner_ad3 get
            // banner_home_footer_STAP; only fragment_banner_ad1 and fragment_banner_ad2 vary.
            // Slots 1 and 2 use STAP for all four containers. Slots 3 and 6 give ad1
            // banner_home_footer_fb_rect. Slot 4 gives ad2 banner_home_footer_fb_rect. Slots 5 and
            // 7 give ad2 banner_home_footer. For example, at 17:00 with fragment_banner_ad2 the
            // slot is 5 and the unit ID is banner_home_footer.
            switch (sloat) {
                case 1:
                    // In slot 1 every branch reads the same banner_home_footer_STAP string, so
                    // here the container ID only decides whether a unit ID is set at all.
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Slot 2 (05:00–08:00) behaves exactly like slot 1.
                case 2:
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Slot 3 is the first slot where a container differs: fragment_banner_ad1 gets
                // banner_home_footer_fb_rect.
                case 3:
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Slot 4 moves banner_home_footer_fb_rect to fragment_banner_ad2 and puts
                // fragment_banner_ad1 back on STAP.
                case 4:
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Slot 5 gives fragment_banner_ad2 the plain banner_home_footer ID; the other
                // three containers stay on STAP.
                case 5:
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Slot 6 repeats slot 3's mapping.
                case 6:
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Slot 7 repeats slot 5's mapping, so 16:00–19:00 and the late evening share it.
                case 7:
                    if (containerViewId == R.id.fragment_banner_ad) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad1) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    } else if (containerViewId == R.id.fragment_banner_ad2) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    } else if (containerViewId == R.id.fragment_banner_ad3) {
                        bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    }
                    break;
                // Reached only for a slot outside 1 to 7. The model then keeps its size but gets
                // no unit ID.
                default:
                    break;
            }
        }
        // A new model is built on each call and nothing is cached, so a later call in another slot
        // can return a different ID for the same container.
        return bannerAdModel;
    }

    /**
     * Picks the size and unit ID for a screen's banner by testing the activity's runtime type
     * against a chain of instanceof checks. The first matching branch wins, so if one listed class
     * extended another, the earlier branch would take it. Each branch creates its own model, sets
     * its AdSize and then switches on the slot. Activities not in the chain get null, as do
     * finishing ones. For example, a Dashboard at 09:00 is in slot 3 and gets SMART_BANNER with
     * banner_home_footer_fb.
     */
    public static BannerAdModel getBannerAdDetail(Activity activity) {
        int sloat = AdIdGenerator.getTimeSlot();
        // activity must be non-null, because it is dereferenced here without a guard.
        if (activity.isFinishing()) {
            return null;
        }
        // Stays null when no branch below matches, and is then returned as is.
        BannerAdModel bannerAdModel = null;
        if (activity instanceof AdvertiseActivity) {
            // AdvertiseActivity gets MEDIUM_RECTANGLE, with banner_home_footer in slots 1, 2 and 7
            // and banner_home_footer_fb_rect from 08:00 to 22:00 (slots 3 to 6).
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // The slot switch runs only inside the matched branch. For example, AdvertiseActivity
            // at 18:00 is in slot 5 and gets banner_home_footer_fb_rect.
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (activity instanceof InquiryActivity) {
            // InquiryActivity: banner_home_footer_fb_rect in slots 1, 3 and 4, and
            // banner_home_footer in slots 2, 5, 6 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (activity instanceof LuckySpinActivity) {
            // LuckySpinActivity: banner_home_footer in slot 1, banner_home_footer_fb_rect in slot
            // 2, and banner_home_footer_STAP from slot 3 onward, including the fallback slot 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof LuckySpinRedeemActivity) {
            // LuckySpinRedeemActivity: banner_home_footer_fb_rect in slots 1 and 7,
            // banner_home_footer in slot 2, and banner_home_footer_STAP in slots 3 to 6. At 14:00
            // it therefore gets the same STAP ID as LuckySpinActivity.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof OtpActi) {
            // OtpActi is the first branch in the chain with SMART_BANNER. It uses
            // banner_home_footer in slots 1, 4 and 7 and banner_home_footer_fb in slots 2, 3, 5
            // and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof ReferActivity) {
            // ReferActivity: banner_home_footer only in slots 4 and 7, banner_home_footer_fb in
            // every other slot.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof WithdrawActivityNew) {
            // WithdrawActivityNew: banner_home_footer_fb_rect in slots 1, 3, 4 and 7,
            // banner_home_footer in slots 2, 5 and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof WithdrawActivityNewStep2) {
            // WithdrawActivityNewStep2: banner_home_footer_fb_rect in slots 2, 6 and 7,
            // banner_home_footer in slots 1, 3, 4 and 5. The three Withdraw branches have separate
            // tables, so within the same hour they can get different IDs. At 10:00 (slot 3),
            // WithdrawActivityNew and Step3 get banner_home_footer_fb_rect while Step2 gets
            // banner_home_footer.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof WithdrawActivityNewStep3) {
            // WithdrawActivityNewStep3: banner_home_footer_fb_rect in slots 1 and 3 to 5,
            // banner_home_footer in slots 2, 6 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof ChangePassword) {
            // ChangePassword: banner_home_footer_fb_rect in slots 1, 3, 4 and 6,
            // banner_home_footer in slots 2, 5 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof WebviewAcitivity) {
            // WebviewAcitivity: banner_home_footer in slots 1, 3, 6 and 7, banner_home_footer_fb
            // in slots 2, 4 and 5. The ProfileAcitvity branch below uses the same table.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof RegisterActivity) {
            // RegisterActivity: banner_home_footer_fb in slots 1 to 6 and banner_home_footer only
            // in the fallback slot 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof ProfileAcitvity) {
            // ProfileAcitvity: same slot table as WebviewAcitivity. At 13:00 (slot 4), for
            // example, both get banner_home_footer_fb.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof MyBalanceActivity) {
            // MyBalanceActivity: banner_home_footer_fb in slots 1, 3 and 5, banner_home_footer in
            // slots 2, 4, 6 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof LoginActivity) {
            // LoginActivity: banner_home_footer_fb in slots 1, 2 and 6, banner_home_footer in
            // slots 3, 4, 5 and 7. ForgotPasswordOtpActi uses the same table.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof LevelAcitvity) {
            // LevelAcitvity: banner_home_footer in slots 1, 2, 6 and 7, banner_home_footer_fb in
            // slots 3, 4 and 5. The LevelFragment branch of the Fragment overload has its own,
            // different table, so the two disagree in slots 5, 6 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof ForgotPasswordOtpActi) {
            // ForgotPasswordOtpActi: identical to LoginActivity's table.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof ForgotPassActi) {
            // ForgotPassActi uses MEDIUM_RECTANGLE, unlike ForgotPasswordOtpActi's SMART_BANNER.
            // It gets banner_home_footer in slots 1, 5 and 7 and banner_home_footer_fb_rect in
            // slots 2, 3, 4 and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof Dashboard) {
            // Dashboard: banner_home_footer_fb in slots 1, 3 and 6, banner_home_footer in slots 2,
            // 4, 5 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));

                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (activity instanceof AutoStartPermissionActivity) {
            // AutoStartPermissionActivity, last in the chain: banner_home_footer only in slots 3
            // and 5, banner_home_footer_fb in the rest, including slot 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.banner_home_footer_fb));
                    break;
                default:
                    break;

            }
        }

        // null here means the activity was finishing or its type is not among those tested above;
        // a non-null model always has both size and unit ID for slots 1 to 7.
        return bannerAdModel;
    }

    /**
     * Fragment counterpart of the Activity overload. The dialog classes also come through here, as
     * Fragment instances. Resources are read through the host activity, so a null fragment, a
     * detached one, or one whose activity is finishing gets null. Dispatch works the same way: the
     * first matching instanceof wins, and each branch sets its own size and slot table. For
     * example, a MainFragment at 20:00 (slot 6) gets SMART_BANNER with banner_home_footer.
     */
    public static BannerAdModel getBannerAdDetail(Fragment fragment) {
        int sloat = AdIdGenerator.getTimeSlot();
        // The guards run in order: null fragment, then no host activity, then a finishing host.
        // Each later check dereferences what the earlier one proved non-null.
        if (fragment == null) return null;
        // getActivity returns null while the fragment is not attached to an activity. Every branch
        // below reads resources through it.
        if (fragment.getActivity() == null) return null;
        // Each branch calls getActivity again for the resources; this check only shows it was
        // non-null and not finishing at this point.
        if (fragment.getActivity().isFinishing()) {
            return null;
        }
        // Stays null for fragment types not listed below.
        BannerAdModel bannerAdModel = null;
        if (fragment instanceof DealFrag) {
            // DealFrag gets MEDIUM_RECTANGLE, with banner_home_footer in slots 1, 4 and 7 and
            // banner_home_footer_fb_rect in slots 2, 3, 5 and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;

            }
        } else if (fragment instanceof LevelFragment) {
            // LevelFragment: banner_home_footer in slots 1, 2 and 5, banner_home_footer_fb in
            // slots 3, 4, 6 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                default:
                    break;

            }
        } else if (fragment instanceof MainFragment) {
            // MainFragment: banner_home_footer in slots 1, 4 and 6, banner_home_footer_fb in slots
            // 2, 3, 5 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                default:
                    break;

            }
        } else if (fragment instanceof NavMenuFrag) {
            // NavMenuFrag: banner_home_footer in slots 1, 2 and 4, banner_home_footer_fb in slots
            // 3, 5, 6 and 7.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                default:
                    break;

            }
        } else if (fragment instanceof NetworkFrag) {
            // NetworkFrag: banner_home_footer in slots 1, 4, 5 and 7, banner_home_footer_fb in
            // slots 2, 3 and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof TubeFrag) {
            // TubeFrag: banner_home_footer in slots 1, 2, 4 and 7, banner_home_footer_fb in slots
            // 3, 5 and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);

            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof InfoDialog) {
            // InfoDialog gets MEDIUM_RECTANGLE, with banner_home_footer in slots 1, 3, 4 and 7 and
            // banner_home_footer_fb_rect in slots 2, 5 and 6.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof MessageDialog) {
            // MessageDialog: banner_home_footer in slots 1, 4, 6 and 7, banner_home_footer_fb_rect
            // in slots 2, 3 and 5.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;

                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof PaymentAccountLinkDialog) {
            // PaymentAccountLinkDialog is the only dialog branch with SMART_BANNER. It gets
            // banner_home_footer in slots 1, 4, 6 and 7 and banner_home_footer_fb in slots 2, 3
            // and 5.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.SMART_BANNER);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                default:
                    break;
            }
        } else if (fragment instanceof SpinRedeemStepDialog) {
            // SpinRedeemStepDialog: banner_home_footer in slot 1, banner_home_footer_STAP in slots
            // 2 to 6, and banner_home_footer_fb_rect in slot 7. The SpinResultDialog branch below
            // shares this table.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));

                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));

                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));

                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));

                    break;
                default:
                    break;
            }
        } else if (fragment instanceof SpinResultDialog) {
            // SpinResultDialog: same table as SpinRedeemStepDialog. At 15:00 (slot 4), for
            // example, both get banner_home_footer_STAP.
            bannerAdModel = new BannerAdModel();
            bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
            switch (sloat) {
                case 1:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer));
                    break;
                case 2:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 3:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 4:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 5:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 6:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_STAP));
                    break;
                case 7:
                    bannerAdModel.setAdUnitId(fragment.getActivity().getResources().getString(R.string.banner_home_footer_fb_rect));

                    break;
                default:
                    break;
            }
        }
        // As in the Activity overload, null covers unlisted types as well as the guards at the
        // top.
        return bannerAdModel;
    }

    /**
     * Builds a video ad model for any activity that is not finishing. There is no type dispatch,
     * so unlike the banner methods it returns null only for a finishing activity. The model type
     * is the one used for banners, and MEDIUM_RECTANGLE is always set. The ID is video_ad in slots
     * 1, 5 and 7 and video_ad_stap in slots 2, 3, 4 and 6; at 13:00 (slot 4) the unit ID is
     * video_ad_stap.
     */
    public static BannerAdModel getVideoAdDetail(Activity activity) {
        int sloat = AdIdGenerator.getTimeSlot();
        // activity must be non-null, as in getBannerAdDetail(Activity), since it is dereferenced
        // without a guard.
        if (activity.isFinishing()) {
            return null;
        }
        BannerAdModel bannerAdModel;
        bannerAdModel = new BannerAdModel();
        // The size is set even though the unit is a video ad, so callers get the same
        // BannerAdModel shape as from the banner methods.
        bannerAdModel.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // Switches on the slot read at the top; the clock is not read again after the finishing
        // check.
        switch (sloat) {
            case 1:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad));
                break;
            case 2:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad_stap));
                break;
            case 3:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad_stap));
                break;
            case 4:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad_stap));
                break;
            case 5:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad));
                break;
            case 6:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad_stap));
                break;
            case 7:
                bannerAdModel.setAdUnitId(activity.getResources().getString(R.string.video_ad));
                break;
            default:
                break;

        }
        // For slots 1 to 7 the model always carries a unit ID here; only an unexpected slot would
        // leave it unset.
        return bannerAdModel;
    }


}

/*
 * Application singleton that other code reaches through getInstance to share the signed-in user,
 * parent member and ad settings. loadUserDetail reads these from SharedPref at start-up, and
 * callers change the in-memory objects and then call the matching update...InPrefs method to write
 * them back. onCreate must set instance and sharedPref before anything else, because
 * loadUserDetail and the service it starts rely on them. Interstitial loads rotate through the ids
 * AdIdGenerator returns and record when one was shown, and canShowInterstitialAd hands that time
 * to the ad settings. The sound and video handlers are created on first request and reused after
 * that.
 */
package com.obtator;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.obtator.lockScreen.utils.LockScreenService;
import com.obtator.models.AdSettingModel;
import com.obtator.models.BannerAdModel;
import com.obtator.models.ParentMemberModel;
import com.obtator.models.SpinDataModel;
import com.obtator.models.User;
import com.obtator.utilities.AdIdGenerator;
import com.obtator.utilities.MediaplayerHandler;
import com.obtator.utilities.MyRewardedVideoAdListener;
import com.obtator.utilities.SharedPref;
import com.obtator.videoplayerhandler.VideoPlayerHandler;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;
import java.util.List;

/**
 * Holds the signed-in user, parent member and ad settings read from SharedPref, the spin data and
 * the sound and video players, and loads interstitial and rewarded video ads. onCreate starts
 * LockScreenService.
 */
public class LockApplication extends Application {

    /**
     * Monthly earning per active member, level 1 first. The stand-in server uses the same rates.
     */
    public static double[] levelEarningPerMonth = {30, 20, 15, 10, 8, 6, 5, 4, 3, 2};
    /**
     * 24 h, half the 48 h window in which User.UserDetailsBean.isActive counts a login.
     */
    static final long LOGIN_CALL_INTERVAL = 24 * 3600000L;

    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    static LockApplication instance;
    SharedPref sharedPref;
    User user;
    User.UserDetailsBean userDetailsBean;
    ParentMemberModel parentMemberModel;
    AdSettingModel adSettingModel;
    SpinDataModel spinDataModel;
    MediaplayerHandler mediaplayerHandler;
    VideoPlayerHandler videoPlayerHandler;
    /**
     * Counts interstitial loads. loadInterstitialAd takes it modulo the id list size, so with ids
     * A, B, C successive calls pick A, B, C, A and so on.
     */
    int interstitialAdIndex = 0;
    /**
     * Time in ms of the last interstitial shown, and 0 until one has been shown.
     * canShowInterstitialAd passes it to AdSettingModel.canWeShowAppIndAd.
     */
    long interstitialShownTime = 0;

    public static LockApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for the rest of start-up.
        instance = this;
        sharedPref = new SharedPref(this);
        // Needs the sharedPref created on the line above.
        loadUserDetail();
        LockScreenService.startService(this);
    }

    public SharedPref getSharedPref() {
        return sharedPref;
    }

    public void loadUserDetail() {
        user = sharedPref.getUserModelJSON();
        // With no stored user, both user and userDetailsBean stay null.
        userDetailsBean = (user == null) ? null : user.user_details;
        parentMemberModel = sharedPref.getParentMember();
        adSettingModel = sharedPref.getAdSetting();
    }

    public User getUserModel() {
        return user;
    }

    public User.UserDetailsBean getUserDetailsBean() {
        return userDetailsBean;
    }

    /**
     * userDetailsBean is the user's own user_details, so changes made to it are saved too.
     */
    public void updateUserInPrefs() {
        sharedPref.setUserModelJSON(user);
    }

    public ParentMemberModel getParentMemberModel() {
        return parentMemberModel;
    }

    /**
     * Changes only the in-memory copy. Call updateParentMemberInPrefs to keep it across restarts.
     */
    public void setParentMemberModel(ParentMemberModel parentMemberModel) {
        this.parentMemberModel = parentMemberModel;
    }

    public void updateParentMemberInPrefs() {
        sharedPref.setParentMember(parentMemberModel);
    }

    public AdSettingModel getAdSettingModel() {
        return adSettingModel;
    }

    /**
     * Like the parent member, this lives in memory until updateAdSettingInPrefs saves it.
     */
    public void setAdSettingModel(AdSettingModel adSettingModel) {
        this.adSettingModel = adSettingModel;
    }

    public void updateAdSettingInPrefs() {
        sharedPref.setAdSetting(adSettingModel);
    }

    public SpinDataModel getSpinDataModel() {
        return spinDataModel;
    }

    /**
     * Spin data has no prefs counterpart, so it lasts only as long as the process.
     */
    public void setSpinDataModel(SpinDataModel spinDataModel) {
        this.spinDataModel = spinDataModel;
    }

    public void updateLoginCallTime() {
        // Stored as ms since the epoch, which is the value needLoginCall subtracts from the
        // current time.
        sharedPref.setLoginCallTime(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Due when no login call was made yet, or the last one is older than LOGIN_CALL_INTERVAL.
     */
    public boolean needLoginCall() {
        long loginCallTime = sharedPref.getLoginCallTime();
        // With the 86,400,000 ms interval, a call stored at t is due once now exceeds t +
        // 86,400,000, and a stored 0 always counts as due. If the clock is moved back before t,
        // the difference is negative and no call is due until time passes t again.
        return loginCallTime == 0 || Calendar.getInstance().getTimeInMillis() - loginCallTime > LOGIN_CALL_INTERVAL;
    }

    public boolean isDebugBuild() {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, which debug builds turn on.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public MediaplayerHandler getMediaPlayerHandler() {
        // Created on first request and returned unchanged on every later call.
        if (mediaplayerHandler == null)
            mediaplayerHandler = new MediaplayerHandler(this);
        return mediaplayerHandler;
    }

    public VideoPlayerHandler getVideoPlayerHandler() {
        if (videoPlayerHandler == null)
            videoPlayerHandler = new VideoPlayerHandler();
        return videoPlayerHandler;
    }

    /**
     * Loads the next interstitial id in turn: an FB_ id on Facebook, any other on Google. Once loaded
     * it is shown when show is true and the ad settings allow one now.
     */
    public void loadInterstitialAd(final boolean show) {
        // The list must be non-empty, because the index is taken modulo its size.
        List<String> adIds = AdIdGenerator.generateInterstitialAd(this);
        // Post-increment, so the first call uses index 0. With three ids the fourth call wraps
        // back to the first.
        String adId = adIds.get(interstitialAdIndex++ % adIds.size());
        if (adId.startsWith("FB_")) {
            // The FB_ prefix only picks the network and is stripped before the id reaches the
            // Facebook SDK.
            final com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, adId.replace("FB_", ""));
            fbInterstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // canShowInterstitialAd runs first, so a false show flag skips the show. The
                    // time is stamped only when show() reports that the ad was displayed.
                    if (canShowInterstitialAd(show) && fbInterstitialAd.show())
                        interstitialShownTime = Calendar.getInstance().getTimeInMillis();
                }
            });
            fbInterstitialAd.loadAd();
        } else {
            // On the Google path the shown time is stamped in onAdOpened, when the ad actually
            // opens, not when it loads.
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (canShowInterstitialAd(show))
                        interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    interstitialShownTime = Calendar.getInstance().getTimeInMillis();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    boolean canShowInterstitialAd(boolean show) {
        // Missing ad settings block every interstitial, just as show being false does.
        return show && adSettingModel != null && adSettingModel.canWeShowAppIndAd(interstitialShownTime);
    }

    /**
     * Reports the load start, loads the model's unit id, reports whether it loaded, shows it, and
     * reports the reward once the video has played.
     */
    public void loadRewardedVideoAd(final MyRewardedVideoAdListener listener, BannerAdModel bannerAdModel) {
        // Reported synchronously before the load. The later results arrive through the listener
        // callbacks set below.
        listener.onRewardedVideoLoadStart();
        // MobileAds returns one shared rewarded instance, so each call replaces the listener left
        // by the previous call.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onRewardedVideoLoadComplete(rewardedVideoAd.isLoaded());
                // The video is shown as soon as it loads. The load-complete report goes out just
                // before that.
                rewardedVideoAd.show();
            }

            @Override
            public void onRewarded() {
                listener.onRewardedVideoReward();
            }
        });
        // The unit id comes from the given model, not from the AdIdGenerator rotation used for
        // interstitials.
        rewardedVideoAd.loadAd(bannerAdModel.getAdUnitId(), new AdRequest.Builder().build());
    }
}

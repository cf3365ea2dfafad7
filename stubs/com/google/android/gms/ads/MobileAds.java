/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (an ad service, not rebuilt here): hands out
 * a rewarded video ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Makes a new ad on each call, whereas the SDK returns a singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

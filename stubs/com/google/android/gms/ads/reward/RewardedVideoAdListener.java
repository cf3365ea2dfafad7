/*
 * Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener (an ad service, not rebuilt
 * here): the two events the stand-in rewarded video reports.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    /**
     * The SDK's onRewarded passes a RewardItem, but this one passes nothing.
     */
    void onRewarded();
}

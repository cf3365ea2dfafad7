package com.obtator.utilities;

public interface MyRewardedVideoAdListener {

    /**
     * isAdLoaded reports whether the load finished with an ad available.
     */
    void onRewardedVideoLoadComplete(boolean isAdLoaded);

    void onRewardedVideoLoadStart();

    void onRewardedVideoReward();

}

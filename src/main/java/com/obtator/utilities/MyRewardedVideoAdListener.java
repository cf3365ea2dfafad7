package com.obtator.utilities;

public interface MyRewardedVideoAdListener {

    /**
     * isAdIsLoaded reports whether the load finished with an ad available.
     */
    void onRewardedVideoLoadComplete(boolean isAdIsLoaded);

    void onRewardedVideoLoadStart();

    void onRewardedVideoReward();

}

/*
 * Stand-in for the StartApp SDK's StartAppAd (an ad service, not rebuilt here): the stand-in shows
 * no splash and no automatic interstitials, so there is nothing to turn off.
 */
package com.startapp.android.publish.adsCommon;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}

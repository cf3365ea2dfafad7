/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (an ad service, not rebuilt here): the
 * events the stand-in ads report, each empty until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

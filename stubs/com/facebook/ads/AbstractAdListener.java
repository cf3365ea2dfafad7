/*
 * Stand-in for the Facebook Audience Network SDK's AbstractAdListener (an ad service, not rebuilt
 * here): an AdListener whose events are empty until overridden.
 */
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}

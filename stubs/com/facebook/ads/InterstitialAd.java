/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (an ad service, not rebuilt
 * here): loadAd reports a load to the listener; show shows it once loaded and tells whether it did.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    String placementId;
    AdListener adListener;
    boolean loaded;
    Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            adListener.onAdLoaded(this);
        });
    }

    /**
     * Displays nothing here, while the real SDK opens a full-screen ad.
     */
    public boolean show() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}

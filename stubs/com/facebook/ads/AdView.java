/*
 * Stand-in for the Facebook Audience Network SDK's AdView (an ad service, not rebuilt here): a
 * plain gray box showing "Ad". loadAd reports a load to the listener; a click reports onAdClicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    String placementId;
    AdSize adSize;
    AdListener adListener;
    Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> adListener.onAdClicked(this));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports a load and never onError, unlike the real SDK, whose loadAd requests an ad
     * and can fail.
     */
    public void loadAd() {
        handler.post(() -> adListener.onAdLoaded(this));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}

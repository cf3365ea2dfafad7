/*
 * Stand-in for the StartApp SDK's BannerStandard (an ad service, not rebuilt here): a plain gray
 * box showing "Ad". loadAd reports onReceiveAd to the listener; a click reports onClick.
 */
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.BannerListener;

public class BannerStandard extends TextView {
    BannerListener bannerListener;

    public BannerStandard(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> bannerListener.onClick(this));
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Ignores both sizes and always reports success, whereas the real banner fetches an ad and can
     * fail.
     */
    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> bannerListener.onReceiveAd(this));
    }
}

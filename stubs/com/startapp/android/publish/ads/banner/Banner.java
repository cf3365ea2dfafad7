/*
 * Stand-in for the StartApp SDK's Banner (an ad service, not rebuilt here): the 300x50 kind of the
 * stand-in BannerStandard box.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;

import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;

public class Banner extends BannerStandard {

    public Banner(Context context) {
        super(context);
    }
}

/*
 * Stand-in for the StartApp SDK's Mrec (an ad service, not rebuilt here): the 300x250 kind of the
 * stand-in BannerStandard box.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;

import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;

public class Mrec extends BannerStandard {

    public Mrec(Context context) {
        super(context);
    }
}

/*
 * Stand-in for the StartApp SDK's StartAppSDK (an ad service, not rebuilt here): the stand-in
 * banners need no set-up, so init has nothing to do.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}

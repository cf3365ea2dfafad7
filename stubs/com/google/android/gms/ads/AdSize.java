/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (an ad service, not rebuilt here): the two sizes
 * the app picks, told apart by identity.
 */
package com.google.android.gms.ads;

/**
 * Holds no width or height, unlike the real AdSize.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}

/*
 * Stand-in for the Facebook Audience Network SDK's AdSize (an ad service, not rebuilt here): the
 * two banner sizes the app picks.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    RECTANGLE_HEIGHT_250
}

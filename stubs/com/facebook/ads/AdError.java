/*
 * Stand-in for the Facebook Audience Network SDK's AdError (an ad service, not rebuilt here): only
 * named by AdListener.onError; the stand-in ads always load.
 */
package com.facebook.ads;

public class AdError {
}

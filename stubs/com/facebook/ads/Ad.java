/*
 * Stand-in for the Facebook Audience Network SDK's Ad (an ad service, not rebuilt here): the type
 * the stand-in ads pass to their listener.
 */
package com.facebook.ads;

public interface Ad {
}

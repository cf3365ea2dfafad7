/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not rebuilt here): a request
 * carries nothing; its Builder only builds one.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

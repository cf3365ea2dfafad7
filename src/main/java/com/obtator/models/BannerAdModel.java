/*
 * Describes one banner placement by AdMob size and unit id, and translates it for other networks.
 * An id prefix marks a Facebook or STAP_BANNER unit, getRealFBAdUnitId strips the Facebook prefix,
 * and getRealFbAdSize maps the size to a Facebook size. getAdHeight gives the pixel height to
 * reserve.
 */
package com.obtator.models;

import com.obtator.utilities.DeviceScreenUtil;
import com.google.android.gms.ads.AdSize;

public class BannerAdModel {
    AdSize adSize;
    String adUnitId;

    /**
     * Only SMART_BANNER (60 dp) and MEDIUM_RECTANGLE (250 dp) get a height. Any other size, or
     * null, gives 0. The sizes are compared by reference to the AdSize constants.
     */
    public int getAdHeight(){
        if(adSize!=null){
            if(adSize == AdSize.SMART_BANNER){
                return DeviceScreenUtil.getInstance().convertDpToPixel(60);
            }else if(adSize  == AdSize.MEDIUM_RECTANGLE){
                return DeviceScreenUtil.getInstance().convertDpToPixel(250);
            }
        }
        return 0;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * A unit id made only of whitespace counts as missing.
     */
    public boolean isValidDetail(){
        if(adSize==null)
            return false;

        if(adUnitId==null || adUnitId.trim().isEmpty())
            return false;

        return true;
    }

    public boolean isFbAdUnitId(){
        if(adUnitId!=null && adUnitId.startsWith("FB_"))
            return true;
        else
            return false;
    }

    public boolean isStartAppAdUnitId() {
        if(adUnitId!=null && adUnitId.startsWith("STAP_BANNER"))
            return true;
        else
            return false;
    }

    public String getRealFBAdUnitId(){
        if(adUnitId!=null){
            // replace removes every occurrence of FB_, not only the leading one; for example,
            // FB_123 gives 123.
            return adUnitId.replace("FB_", "");
        }else {
            return "";
        }
    }

    /**
     *
     * @return it will return only banner and rectangle appsize of Fb Ads Sdk
     */
    public com.facebook.ads.AdSize getRealFbAdSize(){

        // Every other size, including null, falls back to the 50-high banner.
        if(adSize!=null && adSize== AdSize.MEDIUM_RECTANGLE){
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }else {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
    }
}

/*
 * Holds server ad settings and decides whether an app or spin ad may show again, based on a
 * minimum gap in seconds since it last showed. The nested Data carries the limits. The two
 * canWeShow methods read its durations and compare them with the current clock in milliseconds.
 * They refuse when no data arrived and allow every time when the duration is 0.
 */
package com.obtator.models;

import java.util.Calendar;

public class AdSettingModel extends BaseResponseModel{

    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        long lock_no_of_ad;
        long app_ind_ad_duration;
        long spin_ind_ad_duration;
        long spin_redeem_ad_step;
        String cashout_video;

        public long getLock_no_of_ad() {
            return lock_no_of_ad;
        }


        public long getApp_ind_ad_duration() {
            return app_ind_ad_duration;
        }


        public long getSpin_ind_ad_duration() {
            return spin_ind_ad_duration;
        }


        public long getSpin_redeem_ad_step() {
            return spin_redeem_ad_step;
        }

        public String getCashout_video() {
            // A null value becomes empty, so isCashOutVideoEnable never throws and reads it as
            // off; only an exact, case-sensitive "Y" enables it.
            return cashout_video == null ? "" : cashout_video;
        }

        public boolean isCashOutVideoEnable(){
            return getCashout_video().equals("Y");
        }

    }

    /**
     * lastShownTime is in epoch milliseconds. Example: with a duration of 30 and a last showing
     * 20000 ms ago, 20000 < 30000, so the result is false. canWeShowSpinIndAd works the same way
     * with the spin duration.
     */
    public boolean canWeShowAppIndAd(long lastShownTime){

        if(getData() == null)
            return false;

        if(getData().app_ind_ad_duration == 0)
            return true;

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if((currentTime - lastShownTime) < (getData().app_ind_ad_duration*1000)){
            return false;
        }

        return true;
    }

    public boolean canWeShowSpinIndAd(long lastShownTime){

        if(getData() == null)
            return false;

        if(getData().spin_ind_ad_duration == 0)
            return true;

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if((currentTime - lastShownTime) < (getData().spin_ind_ad_duration*1000)){
            return false;
        }

        return true;
    }
}

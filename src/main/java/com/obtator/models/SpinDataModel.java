/*
 * Tracks a user's spin allowance and points, starting from field defaults. saveSpinData records
 * one spin by using up a spin and adding the won points to both the running total and the balance.
 * It starts the reset countdown once spins run out.
 */
package com.obtator.models;

public class SpinDataModel extends BaseResponseModel{

    public long remaining_spin;
    public long total_spin_points;
    public long spin_points_balance;
    public long redeemed_points;
    public long remaining_time; // in sec
    /**
     * spin_reset_duration is copied into remaining_time, so it uses that field's seconds unit.
     */
    public long spin_reset_no = 5;
    public long spin_reset_duration = 1900;
    public long spin_fixed_points = 200;

    public long getRemaining_spin() {
        return remaining_spin;
    }

    public void setRemaining_spin(long remaining_spin) {
        this.remaining_spin = remaining_spin;
    }

    public long getTotal_spin_points() {
        return total_spin_points;
    }

    public void setTotal_spin_points(long total_spin_points) {
        this.total_spin_points = total_spin_points;
    }

    public long getSpin_points_balance() {
        return spin_points_balance;
    }

    public void setSpin_points_balance(long spin_points_balance) {
        this.spin_points_balance = spin_points_balance;
    }

    public long getRedeemed_points() {
        return redeemed_points;
    }

    public void setRedeemed_points(long redeemed_points) {
        this.redeemed_points = redeemed_points;
    }

    public long getRemaining_time() {
        return remaining_time;
    }

    /**
     * Converts seconds to milliseconds; for example, 1900 s gives 1900000 ms.
     */
    public long getRemainingCountDownTime(){
        return getRemaining_time()*1000;
    }

    public void setRemaining_time(long remaining_time) {
        this.remaining_time = remaining_time;
    }

    public long getSpin_reset_no() {
        return spin_reset_no;
    }

    public void setSpin_reset_no(long spin_reset_no) {
        this.spin_reset_no = spin_reset_no;
    }

    public long getSpin_reset_duration() {
        return spin_reset_duration;
    }

    public void setSpin_reset_duration(long spin_reset_duration) {
        this.spin_reset_duration = spin_reset_duration;
    }

    public long getSpin_fixed_points() {
        return spin_fixed_points;
    }

    public void setSpin_fixed_points(long spin_fixed_points) {
        this.spin_fixed_points = spin_fixed_points;
    }

    public void saveSpinData(long points){
        // The count is clamped at zero, so a call with no spins left still adds points and
        // restarts the countdown.
        remaining_spin--;
        if(remaining_spin<0)
            remaining_spin = 0;

        total_spin_points+=points;
        spin_points_balance+=points;

        // Example: with 1 spin left and 50 points, remaining_spin becomes 0, both totals grow by
        // 50 and remaining_time becomes spin_reset_duration.
        if(remaining_spin==0){
            remaining_time = getSpin_reset_duration();
        }
    }

    /**
     * Builds a model with fixed sample values; the unset fields keep their defaults.
     */
    public static SpinDataModel generateDummyData(){
        SpinDataModel model = new SpinDataModel();
        model.setRemaining_spin(4);
        model.setSpin_points_balance(0);
        model.setTotal_spin_points(10);
        model.setRedeemed_points(10);
        return model;
    }
}

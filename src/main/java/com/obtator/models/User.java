/*
 * Serializable reply whose nested UserDetailsBean holds account, contact and payout details as
 * strings, plus numeric totals. Helpers turn nullable fields into empty strings or booleans.
 * last_login, a string of epoch seconds, is parsed into a Calendar that isActive compares against
 * a 48-hour window.
 */
package com.obtator.models;

import java.io.Serializable;
import java.util.Calendar;

public class User implements Serializable {

    public int status;
    public String message;
    public UserDetailsBean user_details;
    public String img_path;
    public String sponsor_code;

    public static class UserDetailsBean implements Serializable {

        public String id;
        public String f_name;
        public String l_name;
        public String name;
        public String email;
        public String mobile;
        public String password;
        public String user_sponsor_code;
        public String varification_code;
        public String city;
        public String state;
        public String pincode;
        public String gender;
        public String dob;
        public String paytm;
        public String phonepe;
        public String bank_account_no;
        public String bank_account_name;
        public String bank_ifsc;
        public String profile_image;
        public String created;
        public String modified;
        public String last_login;
        public String downline;
        public String upline;
        public String user_id;

        /**
         * Numeric totals that start at zero, unlike the string fields around them.
         */
        public double totalBalance = 0.0d;
        public double totalMonthlyExcepted = 0.0d;
        public double totalWidthdraw = 0d;

        /**
         * @return upline is show or not
         */
        public boolean getUplineSetting(){
            return upline!=null && upline.trim().equals("Y");
        }

        /**
         * @return down is show or not
         */
        public boolean getDownlineSetting(){
            return downline!=null && downline.trim().equals("Y");
        }

        /**
         * Whitespace-only values count as absent, while getPaytmDetail returns them unchanged.
         */
        public boolean hasPaytmDetail(){
            return paytm!=null && !paytm.trim().isEmpty();
        }

        public String getPaytmDetail(){
            return paytm==null?"":paytm;
        }

        public String getPhonepeDetail(){
            return phonepe==null?"":phonepe;
        }

        public String getbankAccountNumberDetail(){
            return bank_account_no==null?"":bank_account_no;
        }

        public String getBankAccountNameDetail(){
            return bank_account_name==null?"":bank_account_name;
        }

        public String getBankIfscDetail(){
            return bank_ifsc==null?"":bank_ifsc;
        }

        public boolean hasPhonepeDetail(){
            return phonepe!=null && !phonepe.trim().isEmpty();
        }

        /**
         * All three bank fields must be non-blank; WithdrawAccountModel.Data.hasBankDetail checks
         * the account number alone.
         */
        public boolean hasBankDetail(){
            return bank_account_no!=null && !bank_account_no.trim().isEmpty() && bank_account_name!=null && !bank_account_name.trim().isEmpty() && bank_ifsc!=null && !bank_ifsc.trim().isEmpty();
        }

        public Calendar getLastLoginCalendar(){
            if(last_login==null || last_login.trim().isEmpty()){
                return null;
            }

            try{
                // A value with spaces around it fails to parse and yields null, since only the
                // emptiness test trims.
                long last_active_seconds = Long.parseLong(last_login);
                Calendar calendar = Calendar.getInstance();
                // Seconds to milliseconds; for example, 100 becomes 100000 ms.
                calendar.setTimeInMillis(last_active_seconds*1000);
                return calendar;
            }catch (NumberFormatException ex){
                return null;
            }
        }

        /**
         * @return whether this user active of not (Time limit is 48 hours)
         */
        public boolean isActive(){
            Calendar calendar = getLastLoginCalendar();
            if(calendar==null)
                return false;

            // 48 hours in milliseconds: 48 × 3600000 = 172800000. The L makes the arithmetic long.
            final long DATE_LIMIT= 48*3600000L;
            long lastLoginTime = calendar.getTimeInMillis();
            long currentTime = Calendar.getInstance().getTimeInMillis();

            // A login exactly 48 hours ago counts as inactive, because the comparison is strict. A
            // missing or unparsable last_login also gives false.
            if((lastLoginTime+DATE_LIMIT)>currentTime)
                return true;
            else
                return false;
        }

    }
}

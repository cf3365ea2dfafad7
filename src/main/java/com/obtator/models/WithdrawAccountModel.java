/*
 * Reply with saved payout details. Each has-check treats null or whitespace-only values as absent.
 */
package com.obtator.models;

public class WithdrawAccountModel {

    public int status;
    public String message;
    public Data data;

    public static class Data {

        public String paytm;
        public String phonepe;
        public String bank_account_no;
        public String bank_account_name;
        public String bank_ifsc;

        public boolean hasPaytm(){
            return paytm!=null && !paytm.trim().isEmpty();
        }

        public boolean hasPhonePe(){
            return phonepe!=null && !phonepe.trim().isEmpty();
        }

        /**
         * Looks only at the account number, unlike User's check, which also needs the name and
         * IFSC.
         */
        public boolean hasBankDetail(){
            return bank_account_no!=null && !bank_account_no.trim().isEmpty();
        }
    }
}

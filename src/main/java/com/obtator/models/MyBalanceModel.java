/*
 * Transaction history reply: a total income plus a list of entries whose raw string fields are
 * read by helper methods. The helpers trim and lower-case the type fields before comparing.
 * getImageResource combines them to pick an icon: deposits are told apart by heading text and
 * withdrawals by payment type. Anything unmatched falls back to the launcher icon.
 */
package com.obtator.models;

import com.obtator.R;

import java.util.ArrayList;
import java.util.Locale;

public class MyBalanceModel {

    public int status;
    public String message;
    public double total_income;
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String id;
        public String user_id;
        public String transaction_type;
        public String payment_type;
        public String amount;
        public String account_number;
        public String status;
        public String bank_holder_name;
        public String ifsc_code;
        public String branch_address;
        public String bank_name;
        public String mobile;
        public String heading;
        public String created_at;
        public String updated_at;

        /**
         * A missing or non-numeric amount becomes 0.000. Locale.ENGLISH keeps a dot as the
         * separator; for example, "12.5" gives "12.500".
         */
        public String getAmount() {
            double amountDouble = 0d;
            try {
                amountDouble = Double.parseDouble(amount);
            } catch (NumberFormatException | NullPointerException nfe) {
                // no need to handle this exception
            }

            return String.format(Locale.ENGLISH, "%.3f", amountDouble);

        }

        /**
         * Matching ignores case and surrounding spaces, so " PayTM " counts; the two methods below
         * work the same way.
         */
        public boolean isWidthdrawInPaytm() {
            return payment_type != null && payment_type.trim().toLowerCase().equals("paytm");
        }


        public boolean isWidthdrawInPhonepe() {
            return payment_type != null && payment_type.trim().toLowerCase().equals("phonepe");
        }

        public boolean isWidthdrawInBank(){
            return payment_type!=null && payment_type.trim().toLowerCase().equals("bank");
        }

        public boolean isDeposit() {
            return transaction_type != null && transaction_type.trim().toLowerCase().equals("deposit");
        }

        /**
         * The trailing space in "daily " is part of the match, so after trimming, a heading that
         * ends in "daily" does not count.
         */
        public boolean isDailyMotanBalance() {
            return heading != null && heading.trim().toLowerCase().contains("daily ");
        }

        public boolean isSpinRedeemed() {
            return heading != null && heading.trim().toLowerCase().contains("points redeemed");
        }

        /**
         * Status "2" is the only value treated as a successful withdrawal.
         */
        public boolean isSuccessWithDraw(){
            return status!=null && status.equalsIgnoreCase("2");
        }

        /**
         * Example: a deposit with heading "Daily Income" gives ic_launcher, and a withdrawal with
         * payment_type "bank" gives bank_wid. A deposit whose heading matches neither check also
         * ends at the launcher icon.
         */
        public int getImageResource() {
            if (transaction_type != null) {
                if (isDeposit()) {
                    if(isDailyMotanBalance())
                        return R.mipmap.ic_launcher;
                    else if (isSpinRedeemed())
                        return R.mipmap.icon_spin;
                } else {
                    if (isWidthdrawInPaytm()) {
                        return R.mipmap.paytm_wid;
                    } else if (isWidthdrawInPhonepe()) {
                        return R.mipmap.phonepe_wid;
                    }else if (isWidthdrawInBank()){
                        return R.mipmap.bank_wid;
                    }
                }
            }

            return R.mipmap.ic_launcher;
        }
    }
}

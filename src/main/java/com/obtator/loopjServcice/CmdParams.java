/*
 * Builds the loopj RequestParams for each server call from positional string arguments, keyed by
 * the field-name constants. Each builder replaces the static params field with a new object, fills
 * it from fixed indices of cmdVal and returns it, so the field only holds the most recently built
 * set. Callers must pass values in the order each builder reads them. A shorter array throws
 * ArrayIndexOutOfBoundsException. Only the profile builder attaches a file, and only the account
 * verification builder chooses its keys from an argument.
 */
package com.obtator.loopjServcice;

import static com.obtator.utilities.Constants.*;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class CmdParams {

    /**
     * Overwritten by every builder; it holds only the latest result.
     */
    public static RequestParams params;

    /**
     * Order: user name, password, device id, OTP.
     */
    public static RequestParams createLoginCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_NAME, cmdVal[0]);
        params.put(FLD_PASSWORD, cmdVal[1]);
        params.put(FLD_DEVICE_ID, cmdVal[2]);
        params.put(FLD_OTP,cmdVal[3]);
        return params;
    }

    /**
     * Order: user id, type, value.
     */
    public static RequestParams createUplineDownLineCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID, cmdVal[0]);
        params.put(FLD_TYPE, cmdVal[1]);
        params.put(FLD_VALUE, cmdVal[2]);
        return params;
    }

    /**
     * Order: user id, old password, new password.
     */
    public static RequestParams createChangePassCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID , cmdVal[0]);
        params.put(FLD_OLD_PASSWORD , cmdVal[1]);
        params.put(FLD_NEW_PASSWORD , cmdVal[2]);
        return params;
    }

    public static RequestParams createForgotPassCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_MOBILE,cmdVal[0]);
        return params;
    }


    /**
     * Order: name, email, mobile, message.
     */
    public static RequestParams createInquiryCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_NAME,cmdVal[0]);
        params.put(FLD_EMAIL,cmdVal[1]);
        params.put(FLD_MOBILE,cmdVal[2]);
        params.put(FLD_MESSAGE,cmdVal[3]);
        return params;
    }


    /**
     * Order: mobile, OTP, new password.
     */
    public static RequestParams createForgotPasswordUpdateCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_MOBILE,cmdVal[0]);
        params.put(FLD_OTP,cmdVal[1]);
        params.put(FLD_PASSWORD,cmdVal[2]);
        return params;
    }

    /**
     * Needs eight values: user name, first name, last name, mobile, password, sponsor code, email,
     * device id.
     */
    public static RequestParams CreateRegisterCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_NAME,cmdVal[0]);
        params.put(FLD_FIRST_NAME,cmdVal[1]);
        params.put(FLD_LAST_NAME,cmdVal[2]);
        params.put(FLD_MOBILE,cmdVal[3]);
        params.put(FLD_PASSWORD,cmdVal[4]);
        params.put(FLD_BY_SPONSOR_CODE,cmdVal[5]);
        params.put(FLD_EMAIL,cmdVal[6]);
        params.put(FLD_DEVICE_ID,cmdVal[7]);
        return params;
    }

    public static RequestParams CreateResentOtpCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_MOBILE,cmdVal[1]);
        return params;
    }


    /**
     * Needs nine entries even when there is no image, because index 8 is always read. Indices 0 to
     * 7 are user id, first name, last name, state, city, pincode, date of birth and gender.
     */
    public static RequestParams CreateUpdateProfileCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_FIRST_NAME,cmdVal[1]);
        params.put(FLD_LAST_NAME,cmdVal[2]);
        params.put(FLD_STATE,cmdVal[3]);
        params.put(FLD_CITY,cmdVal[4]);
        params.put(FLD_PINCODE,cmdVal[5]);
        params.put(FLD_DOB,cmdVal[6]);
        params.put(FLD_GENDER,cmdVal[7]);
        // put with a File declares FileNotFoundException. The image is attached only when index 8
        // is a non-blank path to an existing file; otherwise the request goes without it.
        try {
            if(cmdVal[8]!=null && !cmdVal[8].trim().isEmpty()) {
                File myFile = new File(cmdVal[8]);
                if(myFile.exists())
                    params.put(FLD_IMAGE,myFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static RequestParams createVideoCountCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_VIDEO_ID,cmdVal[0]);
        return params;
    }

    public static RequestParams CreateUserId(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        return params;
    }

    /**
     * Order: user id, device type, version code.
     */
    public static RequestParams CreateCheckAppUpdate(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_DEVICE_TYPE,cmdVal[1]);
        params.put(FLD_VERSION_CODE,cmdVal[2]);
        return params;
    }

    public static RequestParams CreateMyBalance(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_PAGE_NO,cmdVal[1]);
        return params;
    }
    public static RequestParams CreateSaveSpinData(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_AMOUNT,cmdVal[1]);
        return params;
    }


    /**
     * Needs seven values, indices 0 to 6. Index 1 fills both the mobile and account number fields,
     * and indices 5 and 6 are holder name and IFSC code.
     */
    public static RequestParams CreatePaytmWithdrowCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_MOBILE,cmdVal[1]);
        params.put(FLD_AMOUNT,cmdVal[2]);
        params.put(FLD_PAYMENT_TYPE,cmdVal[3]);
        params.put(FLD_PASSWORD,cmdVal[4]);
        params.put(FLD_ACCOUNT_NUMBER,cmdVal[1]);
        params.put(FLD_BANK_HOLDER_NAME,cmdVal[5]);
        params.put(FLD_IFSC_CODE,cmdVal[6]);
        return params;
    }

    /**
     * Index 1 picks the keys. With "paytm" or "phonepe", index 2 goes under that key; any other
     * value sends bank details from indices 2, 3 and 4.
     */
    public static RequestParams CreateVerifyAccountCmd(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        if(cmdVal[1].equals("paytm")){
            params.put("paytm",cmdVal[2]);
        }else if(cmdVal[1].equals("phonepe")){
            params.put("phonepe",cmdVal[2]);
        }else {
            params.put("bank_account_no",cmdVal[2]);
            params.put("bank_account_name",cmdVal[3]);
            params.put("bank_ifsc",cmdVal[4]);
        }
        return params;
    }

    /**
     * Order: user id, level, status, page number.
     */
    public static RequestParams CreateGetLevelChild(String... cmdVal) {
        params = new RequestParams();
        params.put(FLD_USER_ID,cmdVal[0]);
        params.put(FLD_LEVEL,cmdVal[1]);
        params.put(FLD_STATUS,cmdVal[2]);
        params.put(FLD_PAGE_NO,cmdVal[3]);
        return params;
    }
}

/*
 * Shared string keys for request and response fields, plus request-method values and one int code,
 * kept as static members so every caller uses the same spelling.
 */
package com.obtator.utilities;

public class Constants {

    public static final String TOKEN_ID = "YOUR_TOKEN_ID";

    /**
     * Unlike TOKEN_ID and WITHDRAW_REQUEST_CODE, these strings are not final, so they are not
     * compile-time constants and are read from the field at each use.
     */
    public static String FLD_STATUS = "status";

    public static String FLD_MESSAGE = "message";

    public static String FLD_NAME = "name";

    public static String FLD_USER_ID = "user_id";

    public static String FLD_OLD_PASSWORD = "old_password";

    public static String FLD_NEW_PASSWORD = "new_password";

    public static String FLD_VIDEO_ID = "video_id";

    public static String FLD_USER_NAME = "username";

    public static String FLD_FIRST_NAME = "f_name";

    public static String FLD_LAST_NAME = "l_name";

    public static String FLD_MOBILE = "mobile";

    public static String FLD_EMAIL = "email";

    public static String FLD_PASSWORD = "password";

    public static String FLD_IMAGE = "profile_image";

    public static String FLD_GENDER = "gender";

    public static String FLD_DOB = "dob";

    public static String FLD_CITY = "city";

    public static String FLD_PINCODE = "pincode";

    public static String FLD_DEVICE_TYPE = "device_type";

    public static String FLD_DEVICE_ID = "device_id";

    public static String FLD_OTP = "otp";

    public static String FLD_BY_SPONSOR_CODE = "by_sponsor_code";

    public static String FLD_STATE = "state";

    /**
     * Some keys are camelCase, as here and verifyCode, while most use snake_case; each must match
     * the server's spelling exactly.
     */
    public static String FLD_FOR_WHICH = "forWhich";

    public static String FLD_AMOUNT = "amount";

    public static String FLD_PAYMENT_TYPE = "payment_type";

    //wallet fields//

    public static String FLD_BANK_NAME = "bank_name";

    public static String FLD_BANK_HOLDER_NAME = "bank_holder_name";

    public static String FLD_ACCOUNT_NUMBER = "account_number";

    public static String FLD_IFSC_CODE = "ifsc_code";

    public static String FLD_BRANCH_ADDRESS = "branch_address";

    public static String FLD_VERIFYCODE = "verifyCode";

    public static String VAL_POST = "post";

    public static String VAL_GET = "get";

    public static String FLD_PAGE_NO = "pageno";

    /**
     * Being final, this int is inlined into code that uses it, so changing it requires recompiling
     * those callers.
     */
    public static final int WITHDRAW_REQUEST_CODE = 1056;

    /**
     * Distinct from FLD_VIDEO_ID: this key is videoId, not video_id, so the two are not
     * interchangeable.
     */
    public static String VIDEO_ID = "videoId";

    public static String VIDEO_URL = "videoUrl";

    public static String FLD_LEVEL = "level";

    public static String FLD_VERSION_CODE = "version_code";
    public static String FLD_TYPE = "type";
    public static String FLD_VALUE = "value";
}

/*
 * Holds the server endpoint strings as constants, each filled by calling its matching native
 * method during class initialization. Reading any field therefore loads the library and runs all
 * the native getters once, after which the values never change.
 */
package com.obtator.utilities;

/**
 * Endpoint strings come from the native "obtator" library and are fixed once, when the class is
 * initialized.
 */
public class AppUrls {

    static {
        // Static initializers run in textual order, so this block must stay above the fields; if
        // the library cannot be loaded the error propagates out of class initialization and later
        // uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("obtator");
    }

    /**
     * Each initializer calls its native getter once and stores the result as is.
     */
    public static final String USER_AD_SETTING = UserAdSetting();

    public static final String USER_CHECK_APP_UPDATE = UserCheckAppUpdate();

    public static final String USER_REGISTER_URL = UserRegisterUrl();

    public static final String USER_RESEND_OTP = UserResendOtpUrl();

    public static final String PROFILE_UPDATE = UserProfileUpdateUrl();

    public static final String USER_LOGIN_URL = UserLoginUrl();

    public static final String GET_VIDEO_LIST = UserVideoListUrl();

    public static final String VIDEO_COUNT = UserVideoCount();

    public static final String USER_CHANGE_PASSWORD_URL = UserChangePasswordUrl();

    public static final String USER_GET_DEALS_LIST = UserDealListUrl();

    public static final String USER_FORGOT_PASSWORD_URL = UserForgotPasswordUrl();

    public static final String USER_RESEND_FORGOT_PASSWORD_URL = UserResendForgotPasswordOtpUrl();

    public static final String USER_FORGOT_PASSWORD_VERIFY = UserForgotPasswordVerifyUrl();

    public static final String USER_UPLINE_DOWNLINE = UserUplineDownlineUrl();

    public static final String USER_PARENT_DETAIL = UserParentDetailUrl();

    public static final String GET_DAILY_INCOME = IncomeGetDailyIncomeUrl();

    public static final String GET_DAILY_WISE_INCOME = IncomeGetDailyWiseIncomeUrl();

    public static final String WITHDRAW_AMOUNT = IncomeWithdrawAmountUrl();

    public static final String GET_CMS_PAGE = IncomeCmsPageUrl();

    public static final String SEND_ENQUIRY = IncomeSendEnqueryUrl();

    public static final String VERIFY_WITHDRAW_ACCOUNT = IncomeVerifyWithdrawAccount();

    public static final String CHECK_SPINE_AVAILABLE = SpinCheckSpinUrl();

    public static final String SAVE_SPINE_DATA = SpinSaveSpinDataUrl();

    public static final String REDEEM_SPIN_POINTS = SpinRedeemSpinPointsUrl();

    public static final String USER_GET_USER_NETWORK_URL = NetWorkUserChildCountUrl();

    public static final String USER_GET_NETWORK = NetWorkGetChildUrl();


    /**
     * JNI resolves these by name, for example Java_com_obtator_utilities_AppUrls_UserAdSetting, so
     * renaming a method, the class or its package breaks the lookup unless the native side is
     * changed or registers them explicitly.
     */
    public static native String UserAdSetting();

    public static native String UserCheckAppUpdate();

    public static native String UserRegisterUrl();

    public static native String UserResendOtpUrl();

    public static native String UserProfileUpdateUrl();

    public static native String UserLoginUrl();

    public static native String UserVideoListUrl();

    public static native String UserVideoCount();

    public static native String UserChangePasswordUrl();

    public static native String UserDealListUrl();

    public static native String UserForgotPasswordUrl();

    public static native String UserResendForgotPasswordOtpUrl();

    public static native String UserForgotPasswordVerifyUrl();

    public static native String UserUplineDownlineUrl();

    public static native String UserParentDetailUrl();

    public static native String IncomeGetDailyIncomeUrl();

    public static native String IncomeGetDailyWiseIncomeUrl();

    public static native String IncomeWithdrawAmountUrl();

    public static native String IncomeCmsPageUrl();

    public static native String IncomeSendEnqueryUrl();

    public static native String IncomeVerifyWithdrawAccount();

    public static native String SpinCheckSpinUrl();

    public static native String SpinSaveSpinDataUrl();

    public static native String SpinRedeemSpinPointsUrl();

    public static native String NetWorkUserChildCountUrl();

    /**
     * Each native getter here has exactly one constant above that stores its result.
     */
    public static native String NetWorkGetChildUrl();
}

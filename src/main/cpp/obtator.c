/*
 * The native library "obtator" that com.obtator.utilities.AppUrls loads: one JNI getter per
 * endpoint, each the base URL (the build setting API_BASE_URL) plus the endpoint's path.
 */
#include <jni.h>

#ifndef API_BASE_URL
#define API_BASE_URL "http://127.0.0.1:18080/api/"
#endif

#define ENDPOINT(name, path) \
    JNIEXPORT jstring JNICALL Java_com_obtator_utilities_AppUrls_##name(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, API_BASE_URL path); \
    }

ENDPOINT(UserLoginUrl, "user/login")
ENDPOINT(UserRegisterUrl, "user/register")
ENDPOINT(UserResendOtpUrl, "user/resend_otp")
ENDPOINT(UserForgotPasswordUrl, "user/forgot_password")
ENDPOINT(UserResendForgotPasswordOtpUrl, "user/resend_forgot_password_otp")
ENDPOINT(UserForgotPasswordVerifyUrl, "user/forgot_password_verify")
ENDPOINT(UserChangePasswordUrl, "user/change_password")
ENDPOINT(UserProfileUpdateUrl, "user/profile_update")
ENDPOINT(UserUplineDownlineUrl, "user/upline_downline")
ENDPOINT(UserParentDetailUrl, "user/parent_detail")
ENDPOINT(UserAdSetting, "user/ad_setting")
ENDPOINT(UserCheckAppUpdate, "user/check_app_update")
ENDPOINT(UserVideoListUrl, "user/video_list")
ENDPOINT(UserVideoCount, "user/video_count")
ENDPOINT(UserDealListUrl, "user/deal_list")
ENDPOINT(IncomeGetDailyIncomeUrl, "income/daily_income")
ENDPOINT(IncomeGetDailyWiseIncomeUrl, "income/daily_wise_income")
ENDPOINT(IncomeWithdrawAmountUrl, "income/withdraw_amount")
ENDPOINT(IncomeVerifyWithdrawAccount, "income/verify_withdraw_account")
ENDPOINT(IncomeCmsPageUrl, "income/cms_page")
ENDPOINT(IncomeSendEnqueryUrl, "income/send_enquiry")
ENDPOINT(SpinCheckSpinUrl, "spin/check_spin")
ENDPOINT(SpinSaveSpinDataUrl, "spin/save_spin_data")
ENDPOINT(SpinRedeemSpinPointsUrl, "spin/redeem_spin_points")
ENDPOINT(NetWorkUserChildCountUrl, "network/user_child_count")
ENDPOINT(NetWorkGetChildUrl, "network/get_child")

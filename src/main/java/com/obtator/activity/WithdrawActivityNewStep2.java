/*
 * Lets the user pick a payout method (Paytm, PhonePe or bank) for an amount and password passed in
 * the intent extras. A button tap reads the current user detail. An unlinked method opens
 * PaymentAccountLinkDialog, and that dialog's success re-runs the same tap handler. A linked
 * method goes through showVideoAlert, which may play a rewarded video before goToNextScreen starts
 * WithdrawActivityNewStep3 for a result. The alreadyRewarded flag is shared across picks, so once
 * goToNextScreen has run, later picks skip the video. On create the screen also requests the
 * user's ad setting and stores the reply.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.base.BaseDialog;
import com.obtator.dialogs.PaymentAccountLinkDialog;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.AdSettingModel;
import com.obtator.models.BannerAdModel;
import com.obtator.models.User;
import com.obtator.models.WithdrawAccountModel;
import com.obtator.utilities.AdIdGenerator;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.MyRewardedVideoAdListener;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

/**
 * Second withdrawal step: the user picks Paytm, PhonePe or bank. An unlinked method opens the link
 * dialog first. A linked one may need a rewarded video before Step3 opens with
 * WITHDRAW_REQUEST_CODE.
 */
public class WithdrawActivityNewStep2 extends BaseAppCompactActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView title, txtWithdrawal;
    /**
     * Read from the intent extras in setupData and forwarded unchanged to Step3. Both stay null if
     * the intent carried no extras.
     */
    String amount, password;
    /**
     * Video ad details read in onCreate and handed to the rewarded-ad loader in showVideoAlert.
     */
    BannerAdModel bannerAdModel;

    private CardView btn_paytm, btn_bank, btn_phonepay;

    /**
     * Set by goToNextScreen whichever path led there. Any later pick on this screen instance then
     * goes straight to Step3 without the video prompt, even after Step3 returned without
     * RESULT_OK.
     */
    boolean alreadyRewarded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerAdModel = AdIdGenerator.getVideoAdDetail(this);
        setContentView(R.layout.activity_withdraw_new_step2);
        initialize();
        setupData();
        callAdSetting();
    }

    private void setupData() {
        // A missing key defaults to an empty string, so with extras present amount is never null.
        // With no extras the amount label keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            amount = bundle.getString("amount", "");
            password = bundle.getString("password", "");

            txtWithdrawal.setText(rupeesSymbol + amount);


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code must match goToNextScreen. Only RESULT_OK is passed back, with Step3's
        // data (its "message" extra), and closes this screen. Any other result leaves it open so
        // another method can be picked.
        if (requestCode == Constants.WITHDRAW_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode,data);
                finish();
            }
        }
    }

    private void initialize() {

        txtWithdrawal = findViewById(R.id.txtWithdrawal);
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);


        btn_paytm = findViewById(R.id.btn_paytm);
        btn_paytm.setOnClickListener(this);

        btn_phonepay = findViewById(R.id.btn_phonepay);
        btn_phonepay.setOnClickListener(this);


        btn_bank = findViewById(R.id.btn_bank);
        btn_bank.setOnClickListener(this);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText(getString(R.string.withdraw));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_paytm) {
            handlePaytmClick();
        } else if (v.getId() == R.id.btn_phonepay) {
            handlePhonePeClick();
        } else if (v.getId() == R.id.btn_bank) {
            handleBankClick();
        }
    }

    /**
     * A null user detail makes the tap do nothing. With the account already linked the flow
     * continues to showVideoAlert; otherwise the link dialog opens first. The PhonePe and bank
     * handlers below follow the same pattern.
     */
    private void handlePaytmClick() {
        User.UserDetailsBean userDetail = getUserDetail();
        if (userDetail == null) return;

        if (userDetail.hasPaytmDetail()) {
            showVideoAlert("paytm");
        } else {
            showPaymentAccountLinkDialog("paytm");
        }
    }

    private void handlePhonePeClick() {
        User.UserDetailsBean userDetail = getUserDetail();
        if (userDetail == null) return;
        if (userDetail.hasPhonepeDetail()) {
            showVideoAlert("phonepe");
        } else {
            showPaymentAccountLinkDialog("phonepe");
        }
    }

    private void handleBankClick() {
        User.UserDetailsBean userDetail = getUserDetail();
        if (userDetail == null) return;
        if (userDetail.hasBankDetail()) {
            showVideoAlert("bank");
        } else {
            showPaymentAccountLinkDialog("bank");
        }
    }

    /**
     * Skips the prompt when goToNextScreen has already run or the cash-out video is disabled.
     * Otherwise a rewarded ad loads once the user confirms the alert. A failed load continues to
     * Step3 without a video, while a loaded ad continues only from the reward callback.
     */
    public void showVideoAlert(String paymentMethod) {
        if (alreadyRewarded){
            goToNextScreen(paymentMethod);
            return;
        }
        if (!isCashOutVideoEnable()) {
            goToNextScreen(paymentMethod);
            return;
        }
        showMessageAlert(getString(R.string.withdraw_video_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LockApplication.getInstance().loadRewardedVideoAd(new MyRewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoLoadStart() {
                        // This progress dialog is dismissed by the load-complete or reward
                        // callback.
                        progressDialog("Please wait...");
                        Util.showLog("MyRewardedVideoAdListener", "onRewardedVideoLoadStart");
                    }

                    @Override
                    public void onRewardedVideoLoadComplete(boolean isAdLoaded) {
                        dismissProgressDialog();
                        Util.showLog("MyRewardedVideoAdListener", "onRewardedVideoLoadComplete " + isAdLoaded);
                        // A true result does nothing further here; navigation then comes only from
                        // onRewardedVideoReward.
                        if (!isAdLoaded) {
                            goToNextScreen(paymentMethod);
                        }
                    }

                    @Override
                    public void onRewardedVideoReward() {
                        dismissProgressDialog();
                        Util.showLog("MyRewardedVideoAdListener", "onRewardedVideoReward");
                        goToNextScreen(paymentMethod);
                    }
                }, bannerAdModel);
            }
        });
    }


    /**
     * Ad callbacks reach this method asynchronously, and the isFinishing check keeps them from
     * starting Step3 once this screen is closing. The request code sent here is the one
     * onActivityResult matches.
     */
    private void goToNextScreen(String paymentMethod) {
        if (isFinishing()){
            return;
        }
        alreadyRewarded = true;
        Intent intent = new Intent(this, WithdrawActivityNewStep3.class);
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("password", password);
        bundle.putString("method", paymentMethod);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.WITHDRAW_REQUEST_CODE);
    }

    /**
     * On success the tap handler for the same method runs again instead of going straight on, so
     * the user detail is re-read. If it now shows the account linked, the flow reaches
     * showVideoAlert; otherwise the link dialog opens again. Any method string other than paytm or
     * phonepe is handled as bank.
     */
    private void showPaymentAccountLinkDialog(final String paymentMethod) {
        PaymentAccountLinkDialog paymentAccountLinkDialog = new PaymentAccountLinkDialog();
        paymentAccountLinkDialog.setPaymentType(paymentMethod);
        paymentAccountLinkDialog.setPaymentAccountLinkDialogListener(new PaymentAccountLinkDialog.PaymentAccountLinkDialogListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(BaseDialog dialog, WithdrawAccountModel withdrawAccountModel) {
                dialog.dismiss();
                if (paymentMethod.equals("paytm")) {
                    handlePaytmClick();
                } else if (paymentMethod.equals("phonepe")) {
                    handlePhonePeClick();
                } else {
                    handleBankClick();
                }
            }
        });
        paymentAccountLinkDialog.show(getSupportFragmentManager(), paymentAccountLinkDialog.getClass().getSimpleName());
    }

    /**
     * Sends no request when there is no user or no valid user id. Failures are ignored, leaving
     * the current ad setting as it was.
     */
    public void callAdSetting() {
        if (getUserDetail() == null) return;
        String user_id = getUserDetail().user_id;
        if (!isValidString(user_id)) return;

        RequestParams params = CmdParams.CreateUserId(user_id);
        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_AD_SETTING + "/API_KEY_PLACEHOLDER",
                params, "Updating...", new NetworkManager.onCallback() {
                    @Override
                    public void onSuccess(boolean isSuccess, String response, int requestCode) {
                        handleAdSettingResponse(response);
                    }

                    @Override
                    public void onFailure(boolean isSuccess, String response, int requestCode) {

                    }
                }, false, 103);
    }

    /**
     * An empty response or one that does not deserialize changes nothing. A parsed model is kept
     * only when status is 1, and any other status clears the setting to null. Either way the
     * result is then written to preferences.
     */
    private void handleAdSettingResponse(String response) {
        if (!isValidString(response)) return;
        AdSettingModel adSettingModel = JsonDeserializer.deserializeJson(response, AdSettingModel.class);
        if (adSettingModel == null) {
            return;
        }
        if (adSettingModel.status == 1) {
            setAdSettingModel(adSettingModel);
        } else {
            setAdSettingModel(null);
        }
        updateAdSettingInPrefs();
    }


}

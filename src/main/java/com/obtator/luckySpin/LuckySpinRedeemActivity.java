/*
 * Shows the user's spin points balance, total earned and total redeemed, and sends a request to
 * redeem the whole balance. On create it fills the labels from the spin data held by the
 * application object, then asks the server for fresh spin data (request code 0) and for ad
 * settings (request code 103, with its own callback). Tapping redeem first walks through as many
 * ad step dialogs as the ad settings require. Each finished step raises spinRedeemProcessCount and
 * re-enters redeemSpinBalance until the count reaches the configured number, and then the balance
 * is posted (request code 1). Both spin replies replace the application's SpinDataModel and
 * refresh the labels.
 */
package com.obtator.luckySpin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.base.BaseDialog;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.AdSettingModel;
import com.obtator.models.BaseResponseModel;
import com.obtator.models.SpinDataModel;
import com.obtator.models.SpinResponseModel;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

public class LuckySpinRedeemActivity extends BaseAppCompactActivity implements NetworkManager.onCallback{
    private Toolbar toolbar;
    private TextView title;

    private RelativeLayout rl_redeem;
    private TextView tv_current_available_balance;
    private TextView tv_total_spin_earn;
    private TextView tv_total_spin_withdraw;

    /**
     * Counts the ad steps finished in this activity instance. redeemSpinBalance compares it with
     * the configured step count to choose between another step dialog and the real request.
     */
    int spinRedeemProcessCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spin_redeem);
        initialize();
        // Shows the cached spin data at once; the availability reply later replaces it. This must
        // run after initialize, because it writes to the views found there.
        updateData();
        checkSpinAvailable();
        callAdSetting();
    }

    private void initialize(){
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.lucky_spin_redeem));

        rl_redeem  = findViewById(R.id.rl_redeem);
        tv_current_available_balance  = findViewById(R.id.tv_current_available_balance);
        tv_total_spin_earn  = findViewById(R.id.tv_total_spin_earn);
        tv_total_spin_withdraw  = findViewById(R.id.tv_total_spin_withdraw);

        rl_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemSpinBalance();
            }
        });
    }
    /**
     * Reads the model shared through the application object, so the values come from whichever
     * screen stored them last. It is null until some spin response has been stored.
     */
    public SpinDataModel getSpinDataModel(){
        LockApplication application = (LockApplication)getApplication();
        return application.getSpinDataModel();
    }
    private void updateData(){
        if(getSpinDataModel()!=null){
            // Replies can arrive after the user has left the screen, so the views are not touched
            // while finishing.
            if(isFinishing()){return;}
            tv_current_available_balance.setText(String.valueOf(getSpinDataModel().getSpin_points_balance()));
            tv_total_spin_earn.setText(String.valueOf(getSpinDataModel().getTotal_spin_points())+ " Coins");
            tv_total_spin_withdraw.setText(String.valueOf(getSpinDataModel().getRedeemed_points())+ " Coins");

        }
    }
    private void checkSpinAvailable(){
        User.UserDetailsBean userDetail = getUserDetail();
        if(userDetail==null){
            return;
        }
        String user_id = userDetail.user_id;
        if(user_id == null){
            return;
        }

        RequestParams params = CmdParams.CreateUserId(user_id);
        // Request code 0 is what onSuccess uses to route the reply to
        // handleSpinAvailabilityResponse.
        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.CHECK_SPINE_AVAILABLE+"/API_KEY_PLACEHOLDER", params, "", this,false,0);
    }
    public void callAdSetting(){
        User.UserDetailsBean userDetail = getUserDetail();
        if(userDetail==null){
            return;
        }
        String user_id = userDetail.user_id;
        if(!isValidString(user_id)){
            return;
        }
        RequestParams params = CmdParams.CreateUserId(user_id);

        // Uses its own callback instead of this activity, so the ad setting reply skips the status
        // check in onSuccess and goes straight to handleAdSettingResponse.
        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.USER_AD_SETTING+"/API_KEY_PLACEHOLDER", params, "Updating...", new NetworkManager.onCallback() {
            @Override
            public void onSuccess(boolean isSuccess, String response, int requestCode) {
                handleAdSettingResponse(response);
            }

            @Override
            public void onFailure(boolean isSuccess, String response, int requestCode) {

            }
        },false,103);
    }
    private void handleAdSettingResponse(String response){
        if(!isValidString(response)){
            return;
        }
        AdSettingModel settingModel = JsonDeserializer.deserializeJson(response, AdSettingModel.class);
        if(settingModel==null)
            return;

        // Status 1 keeps the settings; any other status clears them, which makes redeemSpinBalance
        // skip the ad steps. The result is saved to preferences either way.
        if(settingModel.status==1){
            setAdSettingModel(settingModel);
        }else{
            setAdSettingModel(null);
        }
        updateAdSettingInPrefs();
    }
    private void redeemSpinBalance(){

        if(getSpinDataModel()==null){
            return;
        }
        User.UserDetailsBean userDetail = getUserDetail();
        if(userDetail==null){
            return;
        }
        String user_id = userDetail.user_id;
        if(!isValidString(user_id)){
            return;
        }
        // Example: with spin_redeem_ad_step 3, taps show steps 1/3, 2/3 and 3/3. After the third
        // closes the count is 3, which is not below 3, so redeemSpinPoints runs. Without ad
        // settings the request is sent at once.
        if(getAdSetting()!=null && spinRedeemProcessCount< getAdSetting().getData().getSpin_redeem_ad_step()){
            showRedeemStep();
        }else{
            redeemSpinPoints();
        }
    }
    private void showRedeemStep(){
        // For example, a count of 1 with three steps gives "REDEEM STEP 2/3".
        String title = "REDEEM STEP "+(spinRedeemProcessCount+1)+"/"+ getAdSetting().getData().getSpin_redeem_ad_step();

        // The first three steps have their own wording; step four and later share the last
        // message.
        String message = spinRedeemProcessCount==0?"Click on below Ad for generate redeem request.":
                spinRedeemProcessCount==1?"Click on below Ad for confirm redeem request.":
                        spinRedeemProcessCount==2?"Click on below Ad for redeem request.":"Click on below Ad for send redeem request.";
        SpinRedeemStepDialog spinRedeemStepDialog = new SpinRedeemStepDialog();
        spinRedeemStepDialog.setRedeemProcessListener(new RedeemProcessListener() {
            @Override
            public void onRedeemProcessStepComplete(BaseDialog baseDialog) {
                // Dismissing first also fires the dialog's dismiss listener, which asks for an
                // interstitial. The count is then raised before re-entering, so the next pass
                // shows the following step or sends the request.
                baseDialog.dismiss();
                spinRedeemProcessCount++;
                redeemSpinBalance();
            }
        });

        spinRedeemStepDialog.setDialogTitle(title);
        spinRedeemStepDialog.setMessage(message);
        spinRedeemStepDialog.show(getSupportFragmentManager(),spinRedeemStepDialog.getClass().getSimpleName());
    }
    private void redeemSpinPoints()
    {
        User.UserDetailsBean userDetail = getUserDetail();
        if(userDetail==null){
            return;
        }
        if(getSpinDataModel()==null){
           return;
        }

        // The full current balance is redeemed and sent as a string.
        long spin_points_balance = getSpinDataModel().getSpin_points_balance();
        String user_id = userDetail.user_id;
        if(user_id == null){
            return;
        }
        RequestParams params = CmdParams.CreateSaveSpinData(user_id, String.valueOf(spin_points_balance));


        // Request code 1 routes the reply to handleRedeemSpinPointsResponse.
        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.REDEEM_SPIN_POINTS+"/API_KEY_PLACEHOLDER", params, "Please Wait...\nProcessing Request", this,true,1);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // Serves both the code 0 and code 1 calls. A reply that cannot be parsed is treated as a
        // failure, and a status other than 1 shows the server message and stops before routing.
        BaseResponseModel responseModel = JsonDeserializer.deserializeJson(response, BaseResponseModel.class);
        if(responseModel==null){
            onFailure(false,response,requestCode);
            return;
        }else if(responseModel.status!=1){
            if(isFinishing()){return;}
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            showMessageAlert(responseModel.message,positiveListener);
            return;
        }

        // Any other request code is ignored here.
        if(requestCode==0){
            handleSpinAvailabilityResponse(response);
        }else if(requestCode==1){
            handleRedeemSpinPointsResponse(response);
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if(isFinishing()){return;}
            showToast("Failure");
    }
    private void handleSpinAvailabilityResponse(String response){
        SpinResponseModel spinResponseModel = JsonDeserializer.deserializeJson(response, SpinResponseModel.class);
        if(spinResponseModel==null){
            return;
        }
        LockApplication application = (LockApplication)getApplication();
        // If the reply holds no spin data, the stored model becomes null and updateData leaves the
        // labels as they were.
        application.setSpinDataModel(spinResponseModel.getMySpinData());
        updateData();
    }
    private void handleRedeemSpinPointsResponse(String response){

        SpinResponseModel spinResponseModel = JsonDeserializer.deserializeJson(response, SpinResponseModel.class);
        if(spinResponseModel==null){
            return;
        }
        LockApplication application = (LockApplication)getApplication();
        application.setSpinDataModel(spinResponseModel.getMySpinData());
        updateData();
        if(isFinishing()){return;}
        // Shows the server's message after the new balance is displayed.
        showToast(spinResponseModel.message);
    }
}

/*
 * Links a withdrawal account to the current user: a number or ID field for every type, plus
 * holder-name and IFSC fields shown only for bank accounts. paymentType must be set before the
 * view is initialised, because setupData and the validation branch both call equals on it. Submit
 * first asks for confirmation, then validates the fields for the chosen type, then sends a POST
 * through NetworkManager with this dialog as the callback. On a status-1 reply with data, the
 * returned account fields are copied into the stored user details, those details are saved, and
 * the listener is told if the dialog is still showing.
 */
package com.obtator.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseDialog;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.User;
import com.obtator.models.WithdrawAccountModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

public class PaymentAccountLinkDialog extends BaseDialog implements View.OnClickListener, NetworkManager.onCallback {

    private Button btn_cancel;
    private Button btn_submit;
    private ImageView iv_selected_method;
    private PaymentAccountLinkDialog.PaymentAccountLinkDialogListener paymentAccountLinkDialogListener;
    private TextView tv_message;
    private EditText et_payment_number;
    private EditText et_payment_name;
    private EditText et_payment_ifsc;
    Context context;
    /**
     * Compared with "paytm" and "phonepe"; any other non-null value is handled as a bank account.
     */
    String paymentType;

    public void setPaymentType(String paymentType){
        this.paymentType = paymentType;
    }

    public interface PaymentAccountLinkDialogListener {
        void onCancel(BaseDialog dialog);
        void onSuccess(BaseDialog dialog, WithdrawAccountModel response);
    }

    public PaymentAccountLinkDialog() {

    }

    public void setPaymentAccountLinkDialogListener(PaymentAccountLinkDialog.PaymentAccountLinkDialogListener paymentAccountLinkDialogListener) {
        this.paymentAccountLinkDialogListener = paymentAccountLinkDialogListener;
    }

    @Override
    public void initializeComponent() {
        // This context supplies resources, is cast to Activity for mobile-number validation, and
        // is passed to the network call, so the dialog must be hosted in an Activity.
        context = getActivity();
        tv_message = getView().findViewById(R.id.tv_message);
        iv_selected_method = getView().findViewById(R.id.iv_selected_method);
        et_payment_number = getView().findViewById(R.id.et_payment_number);
        et_payment_name = getView().findViewById(R.id.et_payment_name);
        et_payment_ifsc = getView().findViewById(R.id.et_payment_ifsc);
        // Hidden by default; setupData makes them visible again only in the bank branch.
        et_payment_name.setVisibility(View.GONE);
        et_payment_ifsc.setVisibility(View.GONE);
        btn_cancel = getView().findViewById(R.id.btn_cancel);
        btn_submit = getView().findViewById(R.id.btn_submit);
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        setupData();
    }

    @Override
    public void dialogGoingToDismiss() {
        try{
            Fragment frag = this.getFragmentManager().findFragmentById(R.id.fragment_banner_ad4);
            if (frag != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(frag);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        WindowManager.LayoutParams windowAttributes = dialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.CENTER;
        windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowAttributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Picks the icon, hint, input type and label by paymentType. For example, "phonepe" gives a
     * text input and the label "PhonePe", which is then put into the confirmation message.
     */
    private void setupData(){
        String paymentMethod;
        if (paymentType.equals("paytm")) {
            iv_selected_method.setImageResource(R.mipmap.paytm_wid);
            et_payment_number.setHint(R.string.enter_paytm_number);
            et_payment_number.setInputType(InputType.TYPE_CLASS_PHONE);
            paymentMethod = "PayTm";
        } else if (paymentType.equals("phonepe")) {
            iv_selected_method.setImageResource(R.mipmap.phonepe_wid);
            et_payment_number.setHint(R.string.enter_phonepe_UPI);
            et_payment_number.setInputType(InputType.TYPE_CLASS_TEXT);
            paymentMethod = "PhonePe";
        } else {
            // Any other payment type is treated as a bank account
            et_payment_name.setVisibility(View.VISIBLE);
            et_payment_ifsc.setVisibility(View.VISIBLE);
            iv_selected_method.setImageResource(R.mipmap.bank_wid);
            et_payment_number.setHint(R.string.enter_bank_account_number);
            et_payment_number.setInputType(InputType.TYPE_CLASS_PHONE);
            paymentMethod = "Bank account";
        }
        // The string resource is used as a format, with the method label as its single argument.
        String message = String.format(context.getResources().getString(R.string.text_confirm_message_account_link),paymentMethod);
        tv_message.setText(message);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel){
         // With no listener set, Cancel does nothing and the dialog stays open.
         if (paymentAccountLinkDialogListener != null) {
            paymentAccountLinkDialogListener.onCancel(this);
         }
        }
        else if (view.getId() == R.id.btn_submit){
          startProcess();
        }
    }

    private void startProcess() {
        // Confirmation comes before validation, so the user confirms first and only then are the
        // fields checked; "No" just closes the alert.
        showConfirmationAlert("Do you want to really update ?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                verifyAccountProcess();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Emptiness is checked on trimmed text, but callVerifyWithdrawAccount re-reads the raw field
     * text, so the submitted values keep any surrounding spaces.
     */
    private void verifyAccountProcess(){
        String accountNumber = et_payment_number.getText().toString();
        String accountName = et_payment_name.getText().toString();
        String ifscCode = et_payment_ifsc.getText().toString();
        if (paymentType.equals("paytm")) {
            if (accountNumber.trim().isEmpty()){
                showMessageAlert("Please enter your Paytm number.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            // A false result stops submission here without any alert from this method.
            if (!Util.isValidMobileNumber((Activity) context,accountNumber)){
                return;
            }
        } else if (paymentType.equals("phonepe")) {
            // This type gets only a non-empty check, with no format check on the UPI text.
            if (accountNumber.trim().isEmpty()){
                showMessageAlert("Please enter your PhonePe UPI.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
        }
        else {
            if (accountNumber.trim().isEmpty()){
                showMessageAlert("Please enter account number.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            if (accountName.trim().isEmpty()){
                showMessageAlert("Please enter account holder name.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }if (ifscCode.trim().isEmpty()){
                showMessageAlert("Please enter IFSC code.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
        }
        // Reached only when every check for the selected type has passed.
        callVerifyWithdrawAccount();
    }

    private void callVerifyWithdrawAccount() {
        String accountNumber = et_payment_number.getText().toString();
        String accountName = et_payment_name.getText().toString();
        String ifscCode = et_payment_ifsc.getText().toString();
        // With no stored user, or a user id that fails isValidString, the method returns without
        // sending any request or showing feedback.
        if (getUserDetail() == null) {
            return;
        }
        String userid = getUserDetail().user_id;
        if (!isValidString(userid)) {
            return;
        }
        // Name and IFSC are sent for every type; for non-bank types they come from the hidden
        // fields.
        RequestParams requestParams = CmdParams.CreateVerifyAccountCmd(userid,paymentType,accountNumber,accountName,ifscCode);
        // Request code 0 comes back unchanged in onSuccess or onFailure on this dialog.
        new NetworkManager().callAPI(context, Constants.VAL_POST, AppUrls.VERIFY_WITHDRAW_ACCOUNT +"/YOUR_API_KEY", requestParams, "Please Wait...\n" + "Sending Request", this, true, 0);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        WithdrawAccountModel responseModel = JsonDeserializer.deserializeJson(response,WithdrawAccountModel.class);
        // An unparseable reply is routed to onFailure, which shows only a generic toast.
        if (responseModel == null) {
            onFailure(false,response,requestCode);
            return;
        }
        // Only status 1 counts as success; any other status shows the server's message in an alert
        // and keeps the dialog open.
        if (responseModel.status == 1) {
            if (responseModel.data == null){
                onFailure(false,response,requestCode);
                return;
            }
            User.UserDetailsBean userDetails = getUserDetail();
            if (userDetails != null) {
                // At most one branch applies, checked in the order paytm, phonepe, bank. For
                // example, a reply carrying both paytm and bank data updates only the paytm field.
                if (responseModel.data.hasPaytm()){
                    userDetails.paytm = responseModel.data.paytm;
                }else if (responseModel.data.hasPhonePe()){
                    userDetails.phonepe = responseModel.data.phonepe;
                }else if (responseModel.data.hasBankDetail()) {
                    userDetails.bank_account_no = responseModel.data.bank_account_no;
                    userDetails.bank_account_name = responseModel.data.bank_account_name;
                    userDetails.bank_ifsc = responseModel.data.bank_ifsc;
                }
                // The user details are saved even when none of the three checks matched.
                LockApplication.getInstance().updateUserInPrefs();
            }
            // If the reply arrives after the dialog has closed, the stored user is still updated
            // but the listener is not called.
            if (getDialog() != null && getDialog().isShowing()){
                if (paymentAccountLinkDialogListener != null) {
                    paymentAccountLinkDialogListener.onSuccess(this,responseModel);
                }
            }
        } else {
            showMessageAlert(responseModel.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        // Every failure, including a null body and a status-1 reply without data, ends in the same
        // toast; the dialog stays open for another attempt.
        showToast("Failure");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_paymentaccountlink;
    }
}

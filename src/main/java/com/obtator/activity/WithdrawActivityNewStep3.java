/*
 * Shows the withdrawal chosen in the previous step (amount, method and the linked account details
 * read from the current user) and submits it. setupData writes each detail as a "Label : value"
 * line. On submit, paytmProcess strips the labels to check the values needed for the chosen method
 * and that the amount is a whole number. callPaytmApi then strips the labels again and posts the
 * request with user id, account values, amount, method and password. The response callbacks either
 * finish with RESULT_OK and the server message, or show the message or a failure toast and stay
 * open.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.User;
import com.obtator.models.WithdrawModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

public class WithdrawActivityNewStep3 extends BaseAppCompactActivity implements View.OnClickListener, NetworkManager.onCallback {

    private Toolbar toolbar;
    private TextView title, txtWithdrawal, tv_payment_number, tv_payment_name, tv_payment_ifsc;
    private ImageView iv_selected_method;
    /**
     * Set from the intent extras in setupData. The method value decides which account details are
     * shown and checked, and all three values go into the withdraw request.
     */
    String amount, password, method;


    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_new_step3);
        initialize();
        setupData();
    }

    private void setupData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no current user this returns before any extras are read or any detail is shown.
            User.UserDetailsBean userDetailModel = getUserDetail();
            if (userDetailModel == null) return;
            amount = bundle.getString("amount", "");
            password = bundle.getString("password", "");
            method = bundle.getString("method", "");

            // Any method other than paytm or phonepe is shown as bank, the only case that reveals
            // the name and IFSC rows hidden in initialize. Each row is written as "Label : value"
            // so the submit code can parse the value back out of the text.
            if (method.equals("paytm")) {
                iv_selected_method.setImageResource(R.mipmap.paytm_wid);
                tv_payment_number.setText("Mobile Number : " + userDetailModel.getPaytmDetail());
            } else if (method.equals("phonepe")) {
                iv_selected_method.setImageResource(R.mipmap.phonepe_wid);
                tv_payment_number.setText("UPI : " + userDetailModel.getPhonepeDetail());
            } else {
                tv_payment_name.setVisibility(View.VISIBLE);
                tv_payment_ifsc.setVisibility(View.VISIBLE);

                iv_selected_method.setImageResource(R.mipmap.bank_wid);
                tv_payment_number.setText("Account Number : " + userDetailModel.getbankAccountNumberDetail());
                tv_payment_name.setText("Account Name : " + userDetailModel.getBankAccountNameDetail());
                tv_payment_ifsc.setText("IFSC Code : " + userDetailModel.getBankIfscDetail());
            }
            txtWithdrawal.setText("Withdraw " + rupeesSymbol + amount + " in");


        }
    }

    private void initialize() {

        txtWithdrawal = findViewById(R.id.txtWithdrawal);
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);

        iv_selected_method = findViewById(R.id.iv_selected_method);

        tv_payment_number = findViewById(R.id.tv_payment_number);

        tv_payment_name = findViewById(R.id.tv_payment_name);

        tv_payment_ifsc = findViewById(R.id.tv_payment_ifsc);

        // Hidden by default; setupData shows them only for the bank method, and paytmProcess
        // checks them only in that case.
        tv_payment_name.setVisibility(View.GONE);
        tv_payment_ifsc.setVisibility(View.GONE);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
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
        if (v.getId() == R.id.btn_submit) {
            paytmProcess();
        }
    }

    private void paytmProcess() {
        // The regex deletes everything up to and including the first colon, so "UPI : abc@upi"
        // becomes " abc@upi", which trims to "abc@upi". A row with nothing after its colon trims
        // to empty and fails its check.
        String number = tv_payment_number.getText().toString().replaceFirst("^[^:]*:", "");
        String name = tv_payment_name.getText().toString().replaceFirst("^[^:]*:", "");
        String ifsc = tv_payment_ifsc.getText().toString().replaceFirst("^[^:]*:", "");
        // These checks read the value after the shown "Label :".
        if (method.equals("paytm")) {
            if (number.trim().isEmpty()) {
                showMessageAlert("Please enter your Paytm number.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
        } else if (method.equals("phonepe")) {
            if (number.trim().isEmpty()) {
                showMessageAlert("Please enter your PhonePe UPI.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }
        } else {
            // Bank needs all three values, and the first empty one is reported and stops the
            // submit.
            if (number.trim().isEmpty()) {
                showMessageAlert("Please enter account number.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }

            if (name.trim().isEmpty()) {
                showMessageAlert("Please enter account holder name.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }

            if (ifsc.trim().isEmpty()) {
                showMessageAlert("Please enter IFSC code.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
            }

        }

        // parseInt only validates here: "500" passes and the request is sent, while "", "50.5" or
        // a value beyond int range throws and shows the invalid-amount alert. The parsed number is
        // discarded, and amount is sent as its original string.
        try {
            Integer.parseInt(amount);
            callPaytmApi();
        } catch (NumberFormatException e) {
            showMessageAlert("Please enter valid amount.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Each row is split on ":" and the second part is kept, so "Account Number : 12345" gives
     * ["Account Number ", " 12345"] and then "12345".
     */
    private void callPaytmApi() {
        String number = tv_payment_number.getText().toString();
        String name = tv_payment_name.getText().toString();
        String ifsc = tv_payment_ifsc.getText().toString();

        // Strip the "Label : " prefix from each displayed value
        if (isValidString(number)) {
            String[] parts = number.split(":");
            number = parts[1].trim();
        }

        if (isValidString(name)) {
            String[] parts = name.split(":");
            name = parts[1].trim();
        }

        if (isValidString(ifsc)) {
            String[] parts = ifsc.split(":");
            ifsc = parts[1].trim();
        }

        // Without a current user or a valid user id, the submit ends silently even though
        // validation passed.
        if (getUserDetail() == null) return;
        String user_id = getUserDetail().user_id;
        if (!isValidString(user_id)) return;
        RequestParams params = CmdParams.CreatePaytmWithdrowCmd(user_id, number, amount, method, password, name, ifsc);
        // This activity is its own callback, so the reply arrives in onSuccess or onFailure below.
        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.WITHDRAW_AMOUNT + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nProcessing Request", this, true, 0);


    }


    /**
     * A response that does not deserialize is handled as a failure. Status 1 returns RESULT_OK
     * with the server message under "message", which Step2 passes on to its own caller. Any other
     * status shows the server message and keeps the screen open so the user can retry.
     */
    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        WithdrawModel withdrawModel = JsonDeserializer.deserializeJson(response, WithdrawModel.class);
        if (withdrawModel == null) {
            onFailure(false, response, requestCode);
            return;
        }

        if (withdrawModel.status == 1) {
            // These isFinishing checks keep a late response from setting a result or opening a
            // dialog on a screen that is already closing.
            if (isFinishing()) return;
            Intent intent = new Intent();
            intent.putExtra("message",withdrawModel.message);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (isFinishing()) return;
            showMessageAlert(withdrawModel.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }


    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (isFinishing()) return;
        showToast("Failure");

    }
}

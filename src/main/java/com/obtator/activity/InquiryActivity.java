/*
 * Sends a contact inquiry: the user fills in name, email, mobile number and message, each is
 * validated in turn, and one POST carries all four. The reply is parsed as an InquiryModel. Status
 * 1 shows the server message and closes the screen; any other status shows the message and keeps
 * the form filled so it can be sent again.
 */
package com.obtator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.InquiryModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

public class InquiryActivity extends BaseAppCompactActivity implements NetworkManager.onCallback {

    private EditText eTextName, eTextEmailEnquiry, eTextMobileEnquiry, eTextMessage;
    private Button btnSubmitInquiry;
    private Toolbar toolbar;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        initialize();
    }

    private void initialize() {
        toolbar =  findViewById(R.id.toolbar);
        // The title view is looked up inside the toolbar, and the toolbar's own title is hidden
        // further down so only this text shows.
        title = toolbar.findViewById(R.id.activityTitle);
        // Must run before getSupportActionBar below, which returns the action bar set here.
        setSupportActionBar(toolbar);
        eTextName =  findViewById(R.id.eTextName);
        eTextEmailEnquiry =  findViewById(R.id.eTextEmailEnquiry);
        eTextMobileEnquiry =  findViewById(R.id.eTextMobileEnquiry);
        eTextMessage =  findViewById(R.id.eTextMessage);
        btnSubmitInquiry =  findViewById(R.id.btnSubmitInquiry);
        // initializing back button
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
        title.setText(getString(R.string.inquiry_mail));

        btnSubmitInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inquiryProcess();
            }
        });
    }

    private void inquiryProcess() {
        String name = eTextName.getText().toString();
        String email = eTextEmailEnquiry.getText().toString();
        String mobile = eTextMobileEnquiry.getText().toString();
        String message = eTextMessage.getText().toString();

        // Checks run in the order name, email, mobile, message; the first that fails stops the
        // rest and nothing is sent.
        if (Util.isValidName(this, name))
            if (Util.isValidEmail(this, email))
                if (Util.isValidMobileNumber(this, mobile))
                    if (Util.isValidMessage(this, message)) {
                        RequestParams params = CmdParams.createInquiryCmd(name, email, mobile, message);
                        // Only one request is made on this screen, so onSuccess does not look at
                        // the request code.
                        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.SEND_ENQUIRY + "/API_KEY_PLACEHOLDER", params, "Please Wait...\nSending Request",
                                this, true, 0);
                    }
    }


    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        InquiryModel model = JsonDeserializer.deserializeJson(response, InquiryModel.class);
        // A reply that does not parse becomes a failure and shows the Failure toast.
        if (model == null) {
            onFailure(false, response, requestCode);
            return;
        }
        if (model.status == 1) {
            if (isFinishing())
                return;
            Toast.makeText(this, model.message, Toast.LENGTH_SHORT).show();
            // Closing only on status 1 keeps the typed values when the server rejects the inquiry.
            finish();
        } else {
            if (isFinishing())
                return;
            Toast.makeText(this, model.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (isFinishing())
            return;
        Toast.makeText(this, "Failure", Toast.LENGTH_SHORT).show();
    }
}

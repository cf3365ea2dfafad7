/*
 * First withdrawal step. It shows the stored balance, checks that the amount parses as a whole
 * number and that the password equals the one stored for the user, then opens
 * WithdrawActivityNewStep2 with both values and waits for a result. Only a RESULT_OK from that
 * step is passed back, with its data unchanged, and closes this screen. Any other result leaves
 * the form open for another try.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.utilities.Constants;

/**
 * First withdrawal step, opened from the Home balance card: amount and password. Step2's RESULT_OK
 * (with the server "message") is handed back to MainFragment.
 */
public class WithdrawActivityNew extends BaseAppCompactActivity {

    private Toolbar toolbar;
    private TextView title, txtAvailableBalance;
    private EditText eTextAmount, eTextPassword;
    private Button btnWithdrawNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_new);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        txtAvailableBalance = findViewById(R.id.txtAvailableBalance);
        eTextAmount = findViewById(R.id.eTextAmount);
        eTextPassword = findViewById(R.id.eTextPassword);
        btnWithdrawNext = findViewById(R.id.btnWithdrawNext);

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
        title.setText(getString(R.string.withdraw));

        // The balance comes from the stored user rather than a fresh request, so it is only as
        // current as that stored copy.
        if (getUserDetail() != null)
            txtAvailableBalance.setText(rupeesSymbol + getFormatedPrice(getUserDetail().totalBalance));

        btnWithdrawNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawProcess();
            }
        });
    }

    private void withdrawProcess() {
        String amount = eTextAmount.getText().toString().trim();
        String password = eTextPassword.getText().toString();
        // With no signed-in user, the press does nothing.
        if (getUserDetail() == null) return;

        String message = null;
        try {
            // The only check is whether the amount parses as an int, and the parsed value is not
            // kept. For example, "500" passes, while "12.5" or an empty field shows the amount
            // message.
            Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            message = getString(R.string.withdraw_valid_amount);
        }
        // The password is checked only when the amount passed, so the dialog always names the
        // first problem found.
        if (message == null && !password.equals(getUserDetail().password))
            message = getString(R.string.withdraw_wrong_password);
        if (message != null) {
            showMessageAlert(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        Intent intent = new Intent(this, WithdrawActivityNewStep2.class);
        // Both values are passed as the strings typed, under these two keys.
        intent.putExtra("amount", amount);
        intent.putExtra("password", password);
        startActivityForResult(intent, Constants.WITHDRAW_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.WITHDRAW_REQUEST_CODE && resultCode == RESULT_OK) {
            // Forwarding data unchanged keeps step 2's extras for the screen that opened this one.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

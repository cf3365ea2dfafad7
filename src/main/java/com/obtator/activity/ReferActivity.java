/*
 * Invite screen that shows the signed-in user's sponsor code and hands the share button off to
 * shareWithFriends.
 */
package com.obtator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;

public class ReferActivity extends BaseAppCompactActivity {

    private Toolbar toolbar;
    private TextView title, txtReferralCode;
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        initialize();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        txtReferralCode = findViewById(R.id.txtReferralCode);
        btnShare = findViewById(R.id.btnShare);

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
        title.setText(getString(R.string.InviteFriends));

        // With no stored user, the code view keeps whatever text the layout gives it.
        if (getUserDetail() != null)
            txtReferralCode.setText(getUserDetail().user_sponsor_code);

        // The button is wired whether or not a user is loaded. What gets shared is decided
        // entirely by shareWithFriends.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWithFriends();
            }
        });
    }
}

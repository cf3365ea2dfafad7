/*
 * Static screen that shows its layout under a toolbar whose back arrow closes the activity.
 */
package com.obtator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;

/**
 * A short text on advertising with the app, above the screen's banner.
 */
public class AdvertiseActivity extends BaseAppCompactActivity {

    private Toolbar toolbar;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The default title is hidden because the toolbar's own activityTitle view shows the text
        // set below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        // Finishing simply returns to whichever screen opened this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.AdvertisWithUs));
    }
}

/*
 * Shows the entries for one level in two tabs, Active and InActive. Each tab is a LevelFragment
 * given the level from the intent and a status of 1 or 0. Whenever a tab becomes current,
 * handlePageSelected calls showInterstitial and tells that fragment through onPageSelected. The
 * first tab gets this call once after the first layout, since the pager reports no selection for
 * its starting page.
 */
package com.obtator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.fragments.LevelFragment;
import com.obtator.utilities.Constants;
import com.google.android.material.tabs.TabLayout;

public class LevelAcitvity extends BaseAppCompactActivity {
    private Toolbar toolbar;
    private TextView title;
    private ViewPager viewpager;
    private TabLayout tabs;
    Dashboard.ViewPagerAdapter viewPagerAdapter;
    /**
     * Defaults to 0 when the intent has no level extra; also shown in the title.
     */
    private int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_acitvity);
        Intent intent = getIntent();
        if (getIntent().hasExtra(Constants.FLD_LEVEL))
            level = intent.getIntExtra(Constants.FLD_LEVEL, 0);
        initialize();
    }

    private void initialize() {
        viewpager = findViewById(R.id.viewpager);
        // Sets viewPagerAdapter, which handlePageSelected reads, so it must come before any page
        // callback.
        setupViewPager(viewpager);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewpager);

        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                handlePageSelected(position);
            }
        });


        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);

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

        // With level 3 the title reads the level string, a space, then 3.
        title.setText(getString(R.string.level) + " " + level);

        viewpager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the initial page is handled once, not on every later
                        // layout pass.
                        viewpager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        handlePageSelected(0);
                    }
                });
    }


    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new Dashboard.ViewPagerAdapter(getSupportFragmentManager());
        LevelFragment page1 = new LevelFragment();
        page1.setLevel(level);
        // Status 1 goes to the Active tab and 0 to InActive; the tab titles are the labels passed
        // to addFragment.
        page1.setStatus(1);
        viewPagerAdapter.addFragment(page1, "Active");
        LevelFragment page2 = new LevelFragment();
        page2.setLevel(level);
        page2.setStatus(0);
        viewPagerAdapter.addFragment(page2, "InActive");
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void handlePageSelected(int position) {
        // showInterstitial runs on every selection, before the fragment lookup, so it happens even
        // when no fragment is returned.
        showInterstitial();
        Fragment fragment = viewPagerAdapter.getItem(position);
        if (fragment == null)
            return;
        // Both tabs are handled the same way; any other position only gets the interstitial call.
        if (position == 0) {

            LevelFragment vfragment = (LevelFragment) fragment;
            vfragment.onPageSelected();

        } else if (position == 1) {
            LevelFragment vfragment = (LevelFragment) fragment;
            vfragment.onPageSelected();

        }
    }

}

/*
 * Hosts the main screen: a navigation drawer plus four swipeable tabs, and a set of account calls
 * started once in onCreate. Drawer taps arrive in onDrawerItemSelected, which either posts an
 * upline/downline switch change or hands the title to displayView to open another screen. Each
 * network callback parses the JSON reply, writes the result into the stored user, parent member or
 * ad settings, and persists it through the base class. The drawer fragment, the pager and its
 * adapter are set up in initialize and are used later by the page handler and by the network
 * callbacks, so initialize must run first.
 */
package com.obtator.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtator.R;
import com.obtator.appupdater.AppUpdateChecker;
import com.obtator.appupdater.AppUpdatemodal;
import com.obtator.appupdater.DialogAppUpdater;
import com.obtator.base.AppBaseFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.fragments.DealFrag;
import com.obtator.fragments.MainFragment;
import com.obtator.fragments.NavMenuFrag;
import com.obtator.fragments.NetworkFrag;
import com.obtator.fragments.TubeFrag;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.models.AdSettingModel;
import com.obtator.models.ParentMemberResponseModel;
import com.obtator.models.UplineDownlineResponseModel;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives drawer selections through FragmentDrawerListener; its onClick switch handles no view
 * ids.
 */
public class Dashboard extends BaseAppCompactActivity implements NavMenuFrag.FragmentDrawerListener, View.OnClickListener {

    private Toolbar toolbar;
    public TextView title;
    private NavMenuFrag navMenuFrag;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; starting at 0 makes
     * the first press always count as older than two seconds.
     */
    long lastBackPressTime = 0;
    /**
     * Shared by handlePageSelected and the parent-member callback to reach the live fragment at a
     * given position.
     */
    ViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // Runs before the calls below because their callbacks touch navMenuFrag, viewPager and
        // viewPagerAdapter.
        initialize();
        openBatteryManagerActivity();
        callAdSetting();
        callLoginIfNeed();
        callParentMember();
        checkAppUpdate();
    }

    private void checkAppUpdate() {
        // The checker reports through this callback; a null model means there is nothing to offer.
        AppUpdateChecker appUpdateChecker = new AppUpdateChecker(this, new AppUpdateChecker.onAppUpdateAvaliable() {
            @Override
            public void appUpdateAvaliable(AppUpdatemodal updatemodal) {
                if (updatemodal == null)
                    return;

                // A dialog is shown only while the activity is not finishing, so it is never
                // attached to a window that is going away.
                if (!isFinishing()) {
                    new DialogAppUpdater(Dashboard.this, updatemodal).show();
                }
            }
        });

        appUpdateChecker.checkForUpdate();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The built-in title is hidden; the custom activityTitle view in the toolbar shows the
        // text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The drawer fragment is declared in the layout, so it already exists after
        // setContentView; setUp links it to the drawer layout and toolbar before this activity
        // registers as its listener.
        navMenuFrag = (NavMenuFrag) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        navMenuFrag.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawerLayout), toolbar);
        navMenuFrag.setDrawerListener(this);

        viewPager = findViewById(R.id.viewpager);
        // The adapter has to be set before setupWithViewPager, which creates one tab per adapter
        // page and takes tab labels from getPageTitle.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Every swipe or tab tap runs the same handler as the first page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                handlePageSelected(position);
            }
        });
        // Runs after setupWithViewPager, because it replaces the views of tabs that only exist
        // once the pager is linked.
        setTabIcons();
        title.setText(getResources().getString(R.string.app_name));

        // ViewPager does not report a selection for the page it shows first, so after the first
        // layout pass page 0 is handled by hand; the listener removes itself first so this happens
        // only once.
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handlePageSelected(0);
            }
        });
    }

    /**
     * Matches the tapped drawer title against string resources ignoring case; the first match wins
     * and a title with no match does nothing.
     */
    private void displayView(String title) {

        if (title.equalsIgnoreCase(getResources().getString(R.string.lucky_spin))) {
            startActivity(LuckySpinActivity.class);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.Sign_Out))) {

            // Logout runs only from the positive button; both buttons dismiss the dialog.
            showConfirmationAlert(getResources().getString(R.string.Are_you_sure_to_logout), "Yes", "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logout();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.ChangePassword))) {
            startActivity(ChangePassword.class);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.my_balance))) {
            startActivity(MyBalanceActivity.class);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.Profile))) {
            startActivity(ProfileAcitvity.class);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.InviteFriends))) {
            startActivity(ReferActivity.class);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.AdvertisWithUs))) {
            startActivity(AdvertiseActivity.class);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.what_is_appAd))) {
            // The web screen is told which page to load through FLD_FOR_WHICH, filled with the
            // same resource string that matched the title.
            Bundle bundle = new Bundle();
            bundle.putString(Constants.FLD_FOR_WHICH, getResources().getString(R.string.what_is_appAd));
            startActivity(WebviewAcitivity.class, bundle);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.terms_and_conditions))) {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.FLD_FOR_WHICH, getResources().getString(R.string.terms_and_conditions));
            startActivity(WebviewAcitivity.class, bundle);

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.inquiry_mail))) {
            startActivity(InquiryActivity.class);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        boolean wasDrawerOpen = false;
        // The drawer fragment reports whether it used the press; a true result ends handling here
        // so the press only closes the drawer.
        if (navMenuFrag != null) {
            wasDrawerOpen = navMenuFrag.onBackPressed();
        }
        if (wasDrawerOpen)
            return;

        backCountToExit();

    }

    /**
     * Pops a fragment while more than one back-stack entry exists, otherwise needs two presses
     * within two seconds to finish. Example: a press at t=10000 with lastBackPressTime 0 gives
     * 10000 > 2000, so it records 10000 and shows the toast; a press at t=11500 gives 1500, which
     * finishes; a press at t=13000 instead gives 3000, so it shows the toast again and records
     * 13000.
     */
    private void backCountToExit() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            /* We have fragment to show */
            fm.popBackStack();
        } else {
            /* We have no fragment to show, user hit back twice and wants to exit */
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, getResources().getString(R.string.Please_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDrawerItemSelected(View view, String title) {
        // For the two switch rows the passed view must be a SwitchButton; its checked state is
        // sent as "Y" or "N" with the type "upline" or "downline".
        if (title.equalsIgnoreCase(getResources().getString(R.string.Upline))) {
            SwitchButton switchButton = (SwitchButton) view;

            callUplineDownLineApi("upline", switchButton.isChecked() ? "Y" : "N");

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.Downline))) {
            SwitchButton switchButton = (SwitchButton) view;
            callUplineDownLineApi("downline", switchButton.isChecked() ? "Y" : "N");

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.UplineInfo))) {
            // The two info rows only show an explanation; they send nothing.
            showInfoDialog("If you don't want to show your number to you upline users, disable it.");

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.DownlineInfo))) {
            showInfoDialog("If you don't want to show your number to you downline users, disable it.");


        } else {
            // Every other title is a navigation item.
            displayView(title);
        }
    }

    /**
     * Each tab gets a view inflated from custom_tab with its own icon and label; indexes 0 to 3
     * must follow the order of pages in setupViewPager, and getTabAt needs all four tabs to exist.
     */
    private void setTabIcons() {
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((ImageView) tabOne.findViewById(R.id.iv_tab)).setImageResource(R.mipmap.home);
        ((TextView) tabOne.findViewById(R.id.tv_tab)).setText("Home");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((ImageView) tabTwo.findViewById(R.id.iv_tab)).setImageResource(R.mipmap.network);
        ((TextView) tabTwo.findViewById(R.id.tv_tab)).setText("Network");
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((ImageView) tabThree.findViewById(R.id.iv_tab)).setImageResource(R.mipmap.deals);
        ((TextView) tabThree.findViewById(R.id.tv_tab)).setText("Deals");
        tabLayout.getTabAt(2).setCustomView(tabThree);

        LinearLayout tabFour = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((ImageView) tabFour.findViewById(R.id.iv_tab)).setImageResource(R.mipmap.tube);
        ((TextView) tabFour.findViewById(R.id.tv_tab)).setText("Tube");
        tabLayout.getTabAt(3).setCustomView(tabFour);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes pages 0 to 3, which handlePageSelected's casts and
        // setTabIcons' labels depend on.
        viewPagerAdapter.addFragment(new MainFragment(), "Home");
        viewPagerAdapter.addFragment(new NetworkFrag(), "Network");
        viewPagerAdapter.addFragment(new DealFrag(), "Deals");
        viewPagerAdapter.addFragment(new TubeFrag(), "Tube");
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void handlePageSelected(int position) {
        // An interstitial is requested on every page selection, including the first page handled
        // after layout.
        showInterstitial();
        // Because instantiateItem writes the attached fragment back into the list, this returns
        // the instance the pager actually shows, even one restored by the fragment manager.
        Fragment fragment = viewPagerAdapter.getItem(position);
        if (fragment == null)
            return;

        // Call page selected for the selected page
        switch (position) {
            case 0: {
                MainFragment instance = (MainFragment) fragment;
                // Call Onpage selected
                instance.onPageSelected();
            }
            break;
            case 1: {
                NetworkFrag instance = (NetworkFrag) fragment;
                // Call Onpage selected
                instance.onPageSelected();
            }
            break;
            case 2: {
                DealFrag instance = (DealFrag) fragment;
                // Call Onpage selected
                instance.onPageSelected();
            }
            break;
            case 3: {
                TubeFrag instance = (TubeFrag) fragment;
                // Call Onpage selected
                instance.onPageSelected();
            }
            break;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. Index i in one matches index i in the
     * other only while every page is added through addFragment. A page the fragment manager
     * restored after a recreation takes the place of the new one in the list.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent returns a fragment the manager already holds for this position when one
            // exists, and only otherwise calls getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the list entry keeps getItem in step with the fragment that is really on
            // screen.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is the list size, four after setupViewPager.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * The login call runs only when the base class's needLoginCall says so; otherwise it is only
     * logged.
     */
    private void callLoginIfNeed() {
        if (needLoginCall()) {
            // Call login api
            callLoginApi();
        } else {
            Util.showLog("No need login call");
        }
    }

    public void callLoginApi() {
        // Login replays the mobile number and password stored on the user, and nothing is sent
        // unless both pass isValidString.
        if (getUserDetail() == null)
            return;

        String mobileNumber = getUserDetail().mobile;
        String password = getUserDetail().password;

        if (isValidString(mobileNumber) && isValidString(password)) {
            // IMEI_NUMBER comes from the base class; the last argument is an empty string.
            RequestParams requestParams = CmdParams.createLoginCmd(mobileNumber, password, IMEI_NUMBER, "");

            new NetworkManager().callAPI(this, Constants.VAL_POST
                    , AppUrls.USER_LOGIN_URL + "/SECURITY_CODE_PLACEHOLDER", requestParams, "", new NetworkManager.onCallback() {
                        @Override
                        public void onSuccess(boolean isSuccess, String response, int requestCode) {
                            User loginModel = JsonDeserializer.deserializeJson(response, User.class);

                            // A reply that cannot be parsed goes to onFailure, which does nothing
                            // here.
                            if (loginModel == null) {
                                onFailure(false, response, requestCode);
                                return;
                            }

                            // Only status 1 changes anything; another status leaves the stored
                            // user as it was.
                            if (loginModel.status == 1) {
                                // Stops before touching stored data or the drawer once the
                                // activity is finishing.
                                if (isFinishing()) return;
                                // Success

                                getUserDetail().last_login = loginModel.user_details.last_login;
                                getUserDetail().upline = loginModel.user_details.upline;
                                getUserDetail().downline = loginModel.user_details.downline;
                                // The three copied fields are persisted before the login call time
                                // is recorded, and the drawer switches are refreshed last.
                                updateUserInPrefs();

                                // Update last login call time success
                                updateLoginCallTime();

                                if (navMenuFrag != null)
                                    navMenuFrag.updateUplineDownlineSetting();

                            }
                        }

                        @Override
                        public void onFailure(boolean isSuccess, String response, int requestCode) {

                        }
                    }, false, 0);
        }
    }

    /**
     * Sends the switch change for one type with request code 0; the reply or a failure is passed
     * to handleUplineDownLineStatusResponse.
     */
    private void callUplineDownLineApi(String type, String status) {
        if (getUserDetail() == null)
            return;

        String user_id = getUserDetail().user_id;
        if (isValidString(user_id)) {
            RequestParams requestParams = CmdParams.createUplineDownLineCmd(user_id, type, status);

            new NetworkManager().callAPI(this, Constants.VAL_POST
                    , AppUrls.USER_UPLINE_DOWNLINE + "/SECURITY_CODE_PLACEHOLDER", requestParams, "Updating...", new NetworkManager.onCallback() {
                        @Override
                        public void onSuccess(boolean isSuccess, String response, int requestCode) {
                            handleUplineDownLineStatusResponse(response);
                        }

                        @Override
                        public void onFailure(boolean isSuccess, String response, int requestCode) {
                            // Failure passes null, which skips parsing but still refreshes the
                            // drawer, then a "Failure" toast appears.
                            handleUplineDownLineStatusResponse(null);
                            showToast("Failure");
                        }
                    }, true, 0);
        }
    }

    /**
     * Applies the server's status to the stored user only for a parsed reply with status 1 and
     * data present; isUpline decides whether upline or downline is written.
     */
    private void handleUplineDownLineStatusResponse(String resp) {
        if (isValidString(resp)) {
            UplineDownlineResponseModel uplineDownlineResponseModel = JsonDeserializer.deserializeJson(resp, UplineDownlineResponseModel.class);
            if (uplineDownlineResponseModel != null) {
                if (uplineDownlineResponseModel.status == 1 && uplineDownlineResponseModel.getData() != null) {
                    // Update user data in pref
                    if (uplineDownlineResponseModel.getData().isUpline())
                        getUserDetail().upline = uplineDownlineResponseModel.getData().status;
                    else
                        getUserDetail().downline = uplineDownlineResponseModel.getData().status;

                    updateUserInPrefs();

                    showToast(uplineDownlineResponseModel.message);
                } else {
                    // A reply with another status, or with no data, shows the server message and
                    // leaves the stored user unchanged.
                    showMessageAlert(uplineDownlineResponseModel.message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }

        // The drawer is refreshed on every path, including an empty or unparseable reply.
        if (navMenuFrag != null)
            navMenuFrag.updateUplineDownlineSetting();
    }

    /**
     * Fetches the parent member with request code 102.
     */
    public void callParentMember() {
        if (getUserDetail() == null)
            return;

        String user_id = getUserDetail().user_id;
        if (isValidString(user_id)) {
            RequestParams requestParams = CmdParams.CreateUserId(user_id);

            new NetworkManager().callAPI(this, Constants.VAL_POST
                    , AppUrls.USER_PARENT_DETAIL + "/SECURITY_CODE_PLACEHOLDER", requestParams, "Updating...", new NetworkManager.onCallback() {
                        @Override
                        public void onSuccess(boolean isSuccess, String response, int requestCode) {
                            handleParentMemberResponse(response);

                            // When the Network page (position 1) is showing, the same raw reply
                            // and request code are also passed on to it; that fragment has to
                            // extend AppBaseFragment for the cast to work.
                            if (viewPager.getCurrentItem() == 1) {
                                AppBaseFragment fragment = (AppBaseFragment) viewPagerAdapter.getItem(1);
                                fragment.onSuccess(isSuccess, response, requestCode);
                            }
                        }

                        @Override
                        public void onFailure(boolean isSuccess, String response, int requestCode) {

                        }
                    }, false, 102);
        }
    }

    /**
     * A parsed reply always replaces the stored parent member, with data on status 1 and null
     * otherwise, and is then persisted; an empty or unparseable reply keeps the old value.
     */
    private void handleParentMemberResponse(String resp) {
        if (isValidString(resp)) {
            ParentMemberResponseModel parentMemberResponseModel = JsonDeserializer.deserializeJson(resp, ParentMemberResponseModel.class);
            if (parentMemberResponseModel != null) {
                if (parentMemberResponseModel.status == 1) {
                    setParentMember(parentMemberResponseModel.getData());
                } else {
                    setParentMember(null);
                }
                updateParentMemberInPrefs();
            }
        }
    }

    /**
     * Fetches ad settings with request code 103.
     */
    public void callAdSetting() {
        if (getUserDetail() == null)
            return;

        String user_id = getUserDetail().user_id;
        if (isValidString(user_id)) {
            RequestParams requestParams = CmdParams.CreateUserId(user_id);

            new NetworkManager().callAPI(this, Constants.VAL_POST
                    , AppUrls.USER_AD_SETTING + "/SECURITY_CODE_PLACEHOLDER", requestParams, "Updating...", new NetworkManager.onCallback() {
                        @Override
                        public void onSuccess(boolean isSuccess, String response, int requestCode) {
                            handleAdSettingResponse(response);
                        }

                        @Override
                        public void onFailure(boolean isSuccess, String response, int requestCode) {

                        }
                    }, false, 103);
        }
    }

    /**
     * The whole model is stored on status 1 and null is stored for any other status, then
     * persisted; an empty or unparseable reply changes nothing.
     */
    private void handleAdSettingResponse(String resp) {
        if (isValidString(resp)) {
            AdSettingModel adSettingModel = JsonDeserializer.deserializeJson(resp, AdSettingModel.class);
            if (adSettingModel != null) {
                if (adSettingModel.status == 1) {
                    setAdSettingModel(adSettingModel);
                } else {
                    setAdSettingModel(null);
                }
                updateAdSettingInPrefs();
            }
        }
    }
}

/*
 * Runs the navigation drawer's menu. It fills the user header (name, mobile, profile image, active
 * status, app version) from the host activity's User model, and it passes each row tap or
 * upline/downline switch change to a FragmentDrawerListener as the view plus a title string from
 * resources. onCreateView inflates and wires the views; the host then calls setUp to attach a
 * drawer toggle. setData runs again on resume and whenever the drawer opens. onBackPressed and
 * most click cases use mDrawerLayout and containerView, so setUp must run before them, and
 * setDrawerListener must be called before any tap.
 */
package com.obtator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obtator.R;
import com.obtator.activity.Dashboard;
import com.obtator.base.AppBaseFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.custome.ShimmerLayout;
import com.obtator.luckySpin.AnimatedSpinImage;
import com.obtator.models.User;
import com.obtator.utilities.Util;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Implements both listener interfaces itself, so a single onClick and a single onCheckedChanged,
 * each branching on view id, handle every row and switch.
 */
public class NavMenuFrag extends AppBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View view;
    private TextView txtUsername, txtmobile, tv_active, tv_version;
    private LinearLayout lLayoutProfile, lLayoutMyBalance, lLayoutLuckySpin, lLayoutAdvertise, lLayoutInviteFrnd,
            lLayoutAboutHelp, lLayoutExpand, lLayoutWhatIsMotan, lLayoutTerms, lLayoutInquiryMail, lLayoutChangePass, lLayoutLogout,
            ll_upline, ll_downline, ll_profile;
    private ImageView imvUserImage, imvExpand;
    private ProgressBar pb_image;
    /**
     * True while lLayoutExpand is shown; onClick toggles it and closeExpandLayout resets it so the
     * arrow icon and the section stay in step.
     */
    private boolean isExpandable = false;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private SwitchButton sw_downline, sw_upline;
    /**
     * The drawer's own view inside the activity, found by id in setUp; isDrawerOpen and
     * closeDrawer both target it.
     */
    private View containerView;
    private Context mContext;

    /**
     * Receives every menu selection; it is assigned only through setDrawerListener.
     */
    private FragmentDrawerListener drawerListener;

    /**
     * Takes a Dashboard, and the assignment compiles, so Dashboard implements
     * FragmentDrawerListener.
     */
    public void setDrawerListener(Dashboard drawerListener) {
        this.drawerListener = drawerListener;
    }

    public NavMenuFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.nav_menu, container, false);
        mContext = getContext();
        // initialize reads the view field, so view must be assigned before this call.
        initialize();
        return view;
    }

    /**
     * Looks up the views, links the spin image to its shimmer, hides the logout row, registers
     * this fragment as click and checked-change listener, then fills the header once.
     */
    private void initialize() {

        txtUsername = view.findViewById(R.id.txtUsername);
        txtmobile = view.findViewById(R.id.txtmobile);
        tv_active = view.findViewById(R.id.tv_active);
        tv_version = view.findViewById(R.id.tv_version);
        imvUserImage = view.findViewById(R.id.imvUserImage);
        pb_image = view.findViewById(R.id.pb_image);
        imvExpand = view.findViewById(R.id.imvExpand);

        ShimmerLayout simmer_layout = view.findViewById(R.id.simmer_layout);
        AnimatedSpinImage iv_animated_spin = simmer_layout.findViewById(R.id.iv_animated_spin);
        // The animated image is found inside the shimmer layout and given a reference back to it.
        iv_animated_spin.setShimmerLayout(simmer_layout);

        ll_profile = view.findViewById(R.id.ll_profile);
        lLayoutProfile = view.findViewById(R.id.lLayoutProfile);
        lLayoutAboutHelp = view.findViewById(R.id.lLayoutAboutHelp);
        lLayoutMyBalance = view.findViewById(R.id.lLayoutMyBalance);
        lLayoutLuckySpin = view.findViewById(R.id.lLayoutLuckySpin);
        lLayoutChangePass = view.findViewById(R.id.lLayoutChangePass);
        lLayoutAdvertise = view.findViewById(R.id.lLayoutAdvertise);
        lLayoutInviteFrnd = view.findViewById(R.id.lLayoutInviteFrnd);
        lLayoutLogout = view.findViewById(R.id.lLayoutLogout);
        // The logout row starts hidden, but its click listener is still registered below, so
        // making it visible again is enough to enable Sign Out.
        lLayoutLogout.setVisibility(View.GONE);
        lLayoutExpand = view.findViewById(R.id.lLayoutExpand);
        lLayoutWhatIsMotan = view.findViewById(R.id.lLayoutWhatIsMotan);
        lLayoutTerms = view.findViewById(R.id.lLayoutTerms);
        lLayoutInquiryMail = view.findViewById(R.id.lLayoutInquiryMail);

        ll_upline = view.findViewById(R.id.ll_upline);
        ll_downline = view.findViewById(R.id.ll_downline);
        sw_upline = view.findViewById(R.id.sw_upline);
        sw_downline = view.findViewById(R.id.sw_downline);
        // These listeners fire on user toggles only for as long as updateUplineDownlineSetting
        // syncs state with the no-event setter.
        sw_upline.setOnCheckedChangeListener(this);
        sw_downline.setOnCheckedChangeListener(this);

        ll_upline.setOnClickListener(this);
        ll_downline.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        lLayoutProfile.setOnClickListener(this);
        lLayoutAboutHelp.setOnClickListener(this);
        lLayoutMyBalance.setOnClickListener(this);
        lLayoutLuckySpin.setOnClickListener(this);
        lLayoutChangePass.setOnClickListener(this);
        lLayoutAdvertise.setOnClickListener(this);
        lLayoutInviteFrnd.setOnClickListener(this);
        lLayoutLogout.setOnClickListener(this);
        lLayoutWhatIsMotan.setOnClickListener(this);
        lLayoutTerms.setOnClickListener(this);
        lLayoutInquiryMail.setOnClickListener(this);
        // If setUp has not run yet, mDrawerLayout is null and setData skips the switch sync until
        // a later setData from onResume or a drawer open.
        setData();
    }

    /**
     * The toggle built here ties the toolbar's drawer icon to the DrawerLayout and refreshes the
     * header each time the drawer opens.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu so it matches the drawer's new
                // open state; onDrawerClosed does the same.
                getActivity().invalidateOptionsMenu();

                // Refresh the user header every time the drawer is opened
                setData();

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
        // Registers the toggle so it gets the open, close and slide callbacks overridden above.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the pending layout pass, once the drawer's current
        // open state is known and the icon can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Returns null when the fragment is detached; otherwise it casts the host, so the host
     * activity must extend BaseAppCompactActivity.
     */
    public User getUser() {
        if (getActivity() == null) return null;
        BaseAppCompactActivity activity = (BaseAppCompactActivity) getActivity();
        return activity.getUserModel();
    }

    /**
     * With versionName "2.1" the label reads "Version 2.1"; an empty name leaves the label empty.
     * The name is f_name plus " " plus l_name only when l_name is non-empty, and the mobile is
     * shown in parentheses.
     */
    private void setData() {
        if (getActivity() != null) {
            String versionName = Util.getAppVersionName(getActivity());
            if (!versionName.isEmpty())
                tv_version.setText("Version " + versionName);
            else tv_version.setText(versionName);
        }

        User user = getUser();
        if (user != null) {
            if (user.user_details != null) {
                updateUplineDownlineSetting();
                String name = user.user_details.f_name;
                String number = user.user_details.mobile;

                if (user.user_details.l_name != null && !user.user_details.l_name.isEmpty()) {
                    name += " " + user.user_details.l_name;
                }

                txtUsername.setText(name);
                txtmobile.setText("(" + number + ")");

                if (user.user_details.profile_image != null && !user.user_details.profile_image.equals("")) {
                    // For example, img_path "imgs" and profile_image "p.png" give "imgs/p.png",
                    // which Util.setImage loads, with the same placeholder used for all three
                    // drawable arguments.
                    String path = user.img_path + "/" + user.user_details.profile_image;
                    Util.setImage(mContext, imvUserImage, pb_image, path, R.mipmap.profile_thumb, R.mipmap.profile_thumb, R.mipmap.profile_thumb);

                } else {
                    // With no image, the placeholder is set directly and the progress bar is
                    // hidden with INVISIBLE, so its space in the layout is kept.
                    pb_image.setVisibility(View.INVISIBLE);
                    imvUserImage.setImageResource(R.mipmap.profile_thumb);
                }

                boolean active = user.user_details.isActive();
                // The label text and its enabled state both follow isActive; both fallback
                // branches below set them to Inactive and disabled, so an earlier Active state is
                // not left showing.
                tv_active.setText(active ? "Active" : "Inactive");
                tv_active.setEnabled(active);

            } else {
                tv_active.setText("Inactive");
                tv_active.setEnabled(false);
            }
        } else {
            tv_active.setText("Inactive");
            tv_active.setEnabled(false);

        }
    }

    /**
     * Returns true when it consumed the back press by closing an open drawer, and false so the
     * host can handle it otherwise.
     */
    public boolean onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(containerView)) {
            mDrawerLayout.closeDrawer(containerView);
            return true;
        }

        return false;
    }
    @Override
    public void onClick(View view) {
        // Every navigation case reports a title, closes the drawer and collapses About/Help; the
        // About/Help row only toggles its section, and the upline/downline rows report without
        // closing anything.
        switch (view.getId()) {
            case R.id.lLayoutAboutHelp:
                if (!isExpandable) {
                    lLayoutExpand.setVisibility(View.VISIBLE);
                    // While the section is expanded the arrow shows up; collapsing it restores the
                    // down arrow.
                    imvExpand.setBackground(mContext.getResources().getDrawable(R.drawable.ic_up_arrow));
                    isExpandable = true;
                } else {
                    lLayoutExpand.setVisibility(View.GONE);
                    imvExpand.setBackground(mContext.getResources().getDrawable(R.drawable.ic_down_arrow));
                    isExpandable = false;
                }
                break;
            case R.id.ll_profile:
            // ll_profile and lLayoutProfile share this case, so both report the same Profile
            // title.
            case R.id.lLayoutProfile:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.Profile));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutMyBalance:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.MyBalace));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutAdvertise:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.AdvertisWithUs));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutChangePass:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.ChangePassword));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutInquiryMail:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.inquiry_mail));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutInviteFrnd:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.InviteFriends));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutLuckySpin:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.lucky_spin));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutWhatIsMotan:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.what_is_appAd));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutTerms:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.terms_and_conditions));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            case R.id.lLayoutLogout:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.Sign_Out));
                mDrawerLayout.closeDrawer(containerView);
                closeExpandLayout();
                break;
            // The drawer stays open here, unlike the other navigation rows.
            case R.id.ll_downline:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.DownlineInfo));
                break;
            case R.id.ll_upline:
                drawerListener.onDrawerItemSelected(view, mContext.getString(R.string.UplineInfo));
                break;
        }
    }

    /**
     * Does nothing when the section is already collapsed, so navigation cases can call it
     * unconditionally.
     */
    private void closeExpandLayout() {
        if (isExpandable) {
            lLayoutExpand.setVisibility(View.GONE);
            imvExpand.setBackground(mContext.getResources().getDrawable(R.drawable.ic_down_arrow));
            isExpandable = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header so changes made to the user while the fragment was paused show up.
        setData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.sw_downline:
                drawerListener.onDrawerItemSelected(buttonView, mContext.getString(R.string.Downline));
                break;
            case R.id.sw_upline:
                drawerListener.onDrawerItemSelected(buttonView, mContext.getString(R.string.Upline));
                break;
        }
    }

    /**
     * Skipped until setUp has set mDrawerLayout. It is public so the host can resync the switches
     * after the user's settings change.
     */
    public void updateUplineDownlineSetting() {
        if (mDrawerLayout != null) {
            User user = getUser();
            if (user != null && user.user_details != null) {
                // Sync the switches without firing onCheckedChanged
                sw_upline.setCheckedImmediatelyNoEvent(user.user_details.getUplineSetting());
                sw_downline.setCheckedImmediatelyNoEvent(user.user_details.getDownlineSetting());
            }
        }
    }


    /**
     * The title passed in is a resource string in the current locale, so a listener that matches
     * on titles must compare against the same resources.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, String title);
    }

}

/*
 * Shows the user's wallet totals, referral code and a notification list, and keeps them current
 * from the server. On view creation it renders a cached HomeModel from shared preferences plus the
 * cached user details through setHomeData. callApi runs when the page is selected, from the
 * refresh menu item, or after the withdraw screen returns a message. It sends a spin-availability
 * request (request code 1) and a wallet request (request code 0), and onSuccess routes both
 * responses by that code. A good wallet response is cached, copied into the user details and
 * rendered again. The spin menu item gets an animated action view that opens the lucky spin
 * screen.
 */
package com.obtator.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.activity.WithdrawActivityNew;
import com.obtator.adapters.NotificationAdapter;
import com.obtator.base.AppBaseFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.custome.ShimmerLayout;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.luckySpin.AnimatedSpinImage;
import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.models.HomeModel;
import com.obtator.models.NotificationModel;
import com.obtator.models.SpinResponseModel;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

/***
 * Main Fragment to show user wallet detail and notification related data.
 */
public class MainFragment extends AppBaseFragment implements View.OnClickListener {

    //group UI
    private TextView txtMotanBalance, txtMonthlyExptected, txtWithdrawal, tv_referral_code;
    private NestedScrollView nsv;
    private RecyclerView rvNotification;
    private RelativeLayout rl_referral_item;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout lLayoutBalance, lLayoutNoNoti, ll_motanad_balance, ll_excepted, ll_withdraw;

    //Group of data and services
    private HomeModel homeModel;
    /**
     * Handed to NotificationAdapter; starts empty and changes only when a HomeModel with status 1
     * is rendered, so otherwise it keeps its last value.
     */
    private String imagePath = "";
    private String referCode = "";
    /**
     * Root view inflated in onCreateView; initialize looks up every child through it, so it must
     * be set before initialize runs.
     */
    private View view;
    /**
     * Pixel width and height of the spin action view, converted from 35dp in onCreateView; it
     * stays 0 until then.
     */
    private int spinOptionMenuSize = 0;

    private NotificationAdapter mAdapter;
    /**
     * One list instance for the fragment's lifetime: setHomeData clears and refills it in place
     * and passes the same instance to each new adapter.
     */
    private ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Converting dp needs an attached activity, and the cast assumes the host is a
        // BaseAppCompactActivity.
        spinOptionMenuSize = ((BaseAppCompactActivity) getActivity()).dpToPx(35f);

        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called,
        // so the spin and refresh items would not appear.
        setHasOptionsMenu(true);
        initialize();
        return view;
    }

    private void initialize() {
        txtMotanBalance = view.findViewById(R.id.txtMotanBalance);
        txtMonthlyExptected = view.findViewById(R.id.txtMonthlyExptected);
        txtWithdrawal = view.findViewById(R.id.txtWithdrawal);
        ll_motanad_balance = view.findViewById(R.id.ll_motanad_balance);
        ll_excepted = view.findViewById(R.id.ll_excepted);
        ll_withdraw = view.findViewById(R.id.ll_withdraw);
        tv_referral_code = view.findViewById(R.id.tv_referral_code);
        rl_referral_item = view.findViewById(R.id.rl_referral_item);
        nsv = view.findViewById(R.id.nsv);
        rvNotification = view.findViewById(R.id.rvNotification);
        // The list sits inside the NestedScrollView nsv, so it scrolls with the page instead of
        // scrolling on its own.
        rvNotification.setNestedScrollingEnabled(false);

        lLayoutNoNoti = view.findViewById(R.id.lLayoutNoNoti);
        lLayoutBalance = view.findViewById(R.id.lLayoutBalance);
        lLayoutBalance.setOnClickListener(this);
        ll_motanad_balance.setOnClickListener(this);
        ll_excepted.setOnClickListener(this);
        ll_withdraw.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvNotification.setLayoutManager(mLayoutManager);
        rvNotification.setItemAnimator(new DefaultItemAnimator());

        // Runs after every view lookup above because setHomeData writes into those views.
        parseHomeData();
        setupReferralData();
    }

    private void setupReferralData() {
        rl_referral_item.setOnClickListener(this);
        // Reset first so that missing user details show a blank code rather than an earlier one.
        referCode = "";
        final User.UserDetailsBean userdetail = getUserdetail();
        if (userdetail != null)
            referCode = userdetail.user_sponsor_code;
        tv_referral_code.setText(referCode);
    }

    private void parseHomeData() {
        // Reads only the cache, with no network call; the model can be null on first use, which
        // setHomeData handles by showing the empty-notification panel.
        homeModel = ((BaseAppCompactActivity) getActivity()).getSharedPref().getHomeModelJSON();
        setHomeData();
    }

    public String getFormatedPrice(double value) {
        // Locale.ENGLISH keeps a '.' decimal separator whatever the device locale is; for example
        // 1234.5 becomes "1234.50".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public User.UserDetailsBean getUserdetail() {
        // Returning null while detached lets callers skip their work instead of failing on the
        // cast.
        if (getActivity() == null)
            return null;
        return ((BaseAppCompactActivity) getActivity()).getUserDetail();
    }

    //set Home screen data to UI
    private void setHomeData() {
        //remove old data
        notificationList.clear();
        final User.UserDetailsBean userdetail = getUserdetail();
        // Only status 1 adds notifications; any other status or a null model leaves the list empty
        // after the clear above.
        if (homeModel != null && homeModel.status == 1) {
            imagePath = homeModel.img_path;
            if (notificationList != null && homeModel.notification_list != null) {
                notificationList.addAll(homeModel.notification_list);
            }
        }
        // The balance texts change only when user details exist, otherwise they keep their
        // previous content; the values come from the user details, not from homeModel.
        if (getActivity() != null) {
            // With a totalBalance of 250.0 the balance text becomes the rupee string, a space,
            // then "250.00".
            String rupeeSing = getActivity().getString(R.string.rupee) + " ";
            if (userdetail != null) {
                txtMotanBalance.setText(rupeeSing + getFormatedPrice(userdetail.totalBalance));
                txtMonthlyExptected.setText(rupeeSing + getFormatedPrice(userdetail.totalMonthlyExcepted));
                txtWithdrawal.setText(rupeeSing + getFormatedPrice(userdetail.totalWidthdraw));
            }
            //set notifications message to UI
            if (notificationList.size() > 0) {
                lLayoutNoNoti.setVisibility(View.GONE);
                rvNotification.setVisibility(View.VISIBLE);
            } else {
                lLayoutNoNoti.setVisibility(View.VISIBLE);
                rvNotification.setVisibility(View.GONE);
            }
            // A new adapter is built on each render instead of notifying the old one, so it also
            // picks up a changed imagePath.
            mAdapter = new NotificationAdapter(getActivity(), notificationList, imagePath);
            rvNotification.setAdapter(mAdapter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is prepared, so a fresh animated action view is inflated each
        // time.
        MenuItem spinItem = menu.findItem(R.id.action_spin);
        setupSpinMenuItemAnimation(spinItem);
        super.onPrepareOptionsMenu(menu);
    }

    //add spin animation view as option menu item
    private void setupSpinMenuItemAnimation(MenuItem item) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params are set by hand below to a square of
        // spinOptionMenuSize pixels.
        ShimmerLayout parentView = (ShimmerLayout) inflater.inflate(R.layout.option_item_spin, null);
        AnimatedSpinImage animatedSpinImage = parentView.findViewById(R.id.iv_animated_spin);
        // Links the spinning image to the shimmer layout around it.
        animatedSpinImage.setShimmerLayout(parentView);
        parentView.setLayoutParams(new LinearLayout.LayoutParams(spinOptionMenuSize, spinOptionMenuSize));
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //spin app clicked
                if (getActivity() == null)
                    return;
                ((BaseAppCompactActivity) getActivity()).startActivity(LuckySpinActivity.class);
            }
        });
        // With an action view in place, taps reach the listener above, which gives the same
        // navigation as the action_spin case in onOptionsItemSelected.
        item.setActionView(parentView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_spin:
                if (getActivity() == null)
                    return true;
                ((BaseAppCompactActivity) getActivity()).startActivity(LuckySpinActivity.class);
                return true;

            case R.id.action_refresh:
                // A manual refresh always shows the progress loader.
                callApi(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loader only while nothing has been loaded yet, meaning the cache was empty and no
     * successful wallet response has set homeModel.
     */
    public void onPageSelected() {
        //call api to get latest detail
        callApi(homeModel == null);
    }

    //call api to get wallet and notification detail
    private void callApi(boolean showLoader) {
        //call for spin if available or not
        checkSpinAvailable();

        // The spin check above has its own identical guards. The two requests are independent, so
        // their responses can arrive in either order.
        if (getActivity() == null || getUserdetail() == null) {
            return;
        }
        String id = getUserdetail().user_id;

        if (id == null) {
            return;
        }
        // The request body carries only the user id.
        RequestParams params = CmdParams.CreateUserId(id);
        // Request code 0 sends the response to the default branch of onSuccess; showLoader decides
        // whether the "Please Wait..." progress is shown.
        new NetworkManager().callAPI(getActivity(), Constants.VAL_POST, AppUrls.GET_DAILY_INCOME
                + "/API_KEY_PLACEHOLDER", params, "Please Wait...", this, showLoader, 0);
    }

    @Override
    public void onClick(View v) {
        // Opened for a result so that onActivityResult can show the outcome and refresh the
        // totals.
        if (v.getId() == R.id.lLayoutBalance) {
            startActivityForResult(new Intent(getActivity(), WithdrawActivityNew.class), Constants.WITHDRAW_REQUEST_CODE);
        } else if (v.getId() == R.id.rl_referral_item) {
            if (getActivity() == null)
                return;
            ((BaseAppCompactActivity) getActivity()).shareWithFriends();
        } else if (v.getId() == R.id.ll_motanad_balance) {
            // Each of these three tiles opens a fixed explanatory dialog for its total.
            showInfoDialog("This amount you can withdraw to your Paytm wallet or PhonePe wallet or Bank account. You receive your daily income in ObtaTor Wallet. (Daily Income = Excepted Monthly Income / 30))");
        } else if (v.getId() == R.id.ll_excepted) {
            showInfoDialog("Excepted income within next 30 days, based on the number of active users in your network.");
        } else if (v.getId() == R.id.ll_withdraw) {
            showInfoDialog("Total amount that has been transferred to your Paytm wallet + PhonePe wallet + Bank account.");
        }
    }

    //override when activity result called.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the one used when the withdraw screen is opened from
        // lLayoutBalance.
        if (requestCode == Constants.WITHDRAW_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The withdraw screen reports its outcome in the "message" extra; a blank or missing
            // message shows nothing and also skips the refresh.
            String message = data.getStringExtra("message");

            if (getActivity() != null && message != null && !message.trim().isEmpty()) {
                ((BaseAppCompactActivity) getActivity()).showMessageAlert(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                //need to call api
                callApi(false);
            }
        }
    }


    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // Request code 1 is the spin check; every other code is treated as a wallet response.
        switch (requestCode) {
            case 1://check spin available or not main menu
                handleSpinAvailabilityResponse(response);
                break;
            default: //wallet response
                // An unparseable response goes to onFailure, which shows the failure toast.
                final HomeModel model = JsonDeserializer.deserializeJson(response, HomeModel.class);//deserialize json object
                if (model == null) {
                    onFailure(false, response, requestCode);
                    return;
                }
                // Status 1 caches the model and updates the totals; status 100 shows the app-down
                // message; any other status leaves homeModel unchanged and just renders it again.
                if (model.status == 1) {
                    // Returning here also skips setHomeData, which needs an attached activity.
                    if (getActivity() == null)
                        return;
                    ((BaseAppCompactActivity) getActivity()).getSharedPref().setHomeModelJSON(model);

                    // The balance texts read from the user details, so the new totals are copied
                    // there and persisted through updateUserInPrefs.
                    final User.UserDetailsBean userdetail = getUserdetail();
                    if (userdetail != null) {
                        userdetail.totalBalance = model.total_income;
                        userdetail.totalMonthlyExcepted = model.expected_monthly_income;
                        userdetail.totalWidthdraw = model.total_withdraw_amount;
                        //update in shared preference as well.
                        ((BaseAppCompactActivity) getActivity()).updateUserInPrefs();
                    }
                    // Set only on success, so after the first good fetch onPageSelected refreshes
                    // without a loader.
                    this.homeModel = model;
                } else if (model.status == 100) {
                    //app is down.
                    showAppIsDown(model.message);
                }
                //set home screen data
                setHomeData();
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        // The same toast is shown for failures of both the wallet request and the spin check.
        if (getActivity() == null)
            return;
        ((BaseAppCompactActivity) getActivity()).showToast("Failure");
    }

    //store spin data if spin is available
    private void handleSpinAvailabilityResponse(String obj) {
        // An unparseable response or a non-1 status leaves the stored spin data as it was.
        final SpinResponseModel model = JsonDeserializer.deserializeJson(obj, SpinResponseModel.class);
        if (model == null || model.status != 1)
            return;
        // Stored on the application instance so that it outlives this fragment.
        LockApplication.getInstance().setSpinDataModel(model.getMySpinData());
    }

    //check if spin available or not
    private void checkSpinAvailable() {
        // Same preconditions as callApi: an attached activity and a non-null user id.
        if (getActivity() == null || getUserdetail() == null) {
            return;
        }
        String id = getUserdetail().user_id;
        if (id == null) {
            return;
        }
        // Sent with request code 1, an empty message and the loader off, so this check runs
        // without any visible progress.
        RequestParams params = CmdParams.CreateUserId(id);
        //call api to check if spin available or not
        new NetworkManager().callAPI(getActivity(), Constants.VAL_POST, AppUrls.CHECK_SPINE_AVAILABLE
                + "/API_KEY_PLACEHOLDER", params, "", this, false, 1);
    }

}

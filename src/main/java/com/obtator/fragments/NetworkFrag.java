/*
 * Shows the user's network as ten level rows: each row's total and active member counts come from
 * a network response, the counts are summed into active and inactive totals, and the balance and
 * parent member's details appear alongside. initialize builds the views and an adapter over the
 * shared networkList, then fills it at once from the response cached in shared preferences.
 * onPageSelected and the refresh menu item request fresh data. onSuccess caches a status-1
 * response, updates the balance, and then runs setupNetworkList before setNetworkData, so the sums
 * exist before they are shown. Request code 0 is the network call; a success with code 102 only
 * redraws the parent-member line.
 */
package com.obtator.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtator.R;
import com.obtator.activity.Dashboard;
import com.obtator.activity.LevelAcitvity;
import com.obtator.adapters.NetworkAdapter;
import com.obtator.base.AppBaseFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.custome.ShimmerLayout;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.luckySpin.AnimatedSpinImage;
import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.modelTemp.NetworkTemp;
import com.obtator.models.NetworkModel;
import com.obtator.models.ParentMemberModel;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.recycler_view_utilities.RecyclerItemClickListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

public class NetworkFrag extends AppBaseFragment implements View.OnClickListener {


    /**
     * Shared with the adapter and changed in place (cleared, refilled, fields overwritten), so the
     * adapter always sees this same instance.
     */
    private ArrayList<NetworkModel> networkList = new ArrayList<>();
    private View view;
    private RecyclerView rvNetwork;
    private TextView txtPriceNetwork;
    private LinearLayout ll_motanad_balance;
    private NetworkAdapter mAdapter;
    private TextView txtActiveUsers, txtDeactiveUsers;

    /**
     * Recomputed from zero by setupNetworkList; deactiveUsers is derived as total minus active.
     */
    private int totalUsers = 0;
    private int activeUsers = 0;
    private int deactiveUsers = 0;

    /**
     * Last usable response, loaded from prefs at start or set in onSuccess; while it or its data
     * is null, onPageSelected asks for a loader.
     */
    private NetworkTemp networkTemp;
    private TextView tv_parent_member;
    /**
     * Pixel size of the spin action view, converted once from 35dp here and reused each time the
     * menu is prepared.
     */
    private int spinOptionMenuSize = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.network, container, false);
        // The host must be a BaseAppCompactActivity for this cast and the later ones to succeed.
        spinOptionMenuSize = ((BaseAppCompactActivity) getActivity()).dpToPx(35.0F);
        setHasOptionsMenu(true);
        // initialize finds its children through view, so view has to be inflated first.
        initialize();
        return view;
    }

    /**
     * Creates one row per level 1 to 10, all counts zero; row index i holds level i+1, which
     * setupNetworkList relies on when it maps response fields.
     */
    private void generateNetworkList() {

        totalUsers = 0;
        activeUsers = 0;
        deactiveUsers = 0;
        networkList.clear();
        networkList.add(new NetworkModel(1, 0, 0));
        networkList.add(new NetworkModel(2, 0, 0));
        networkList.add(new NetworkModel(3, 0, 0));
        networkList.add(new NetworkModel(4, 0, 0));
        networkList.add(new NetworkModel(5, 0, 0));
        networkList.add(new NetworkModel(6, 0, 0));
        networkList.add(new NetworkModel(7, 0, 0));
        networkList.add(new NetworkModel(8, 0, 0));
        networkList.add(new NetworkModel(9, 0, 0));
        networkList.add(new NetworkModel(10, 0, 0));
    }

    private void initialize() {

        // The list must be built before the adapter below is created, because the adapter is
        // handed this instance.
        generateNetworkList();

        ll_motanad_balance = view.findViewById(R.id.ll_motanad_balance);
        txtPriceNetwork = view.findViewById(R.id.txtPriceNetwork);
        tv_parent_member = view.findViewById(R.id.tv_parent_member);
        txtDeactiveUsers = view.findViewById(R.id.txtDeactiveUsers);
        txtActiveUsers = view.findViewById(R.id.txtActiveUsers);

        // Taps on the balance layout go to this fragment's onClick.
        ll_motanad_balance.setOnClickListener(this);

        rvNetwork = view.findViewById(R.id.rvNetwork);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvNetwork.setLayoutManager(mLayoutManager);
        rvNetwork.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new NetworkAdapter(getActivity(), networkList);
        rvNetwork.setAdapter(mAdapter);

        rvNetwork.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only the first row (level 1) opens a detail screen, and only when it has at
                // least one member; taps on other rows do nothing.
                if (position == 0 && networkList.get(position).total > 0) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), LevelAcitvity.class);
                    intent.putExtra(Constants.FLD_LEVEL, networkList.get(position).level);
                    startActivity(intent);
                }
            }
        }));

        // Shows the cached counts and the stored parent member at once, before any network request
        // returns.
        parseNetworkData();
        updateParentData();
    }

    /**
     * When the page becomes visible, the loader is shown only if no usable data is held yet;
     * otherwise the refresh runs silently.
     */
    public void onPageSelected() {
        callNetworkApi(networkTemp == null || networkTemp.data == null);

        if (getActivity() == null) {
            return;
        }
        ((Dashboard) getActivity()).callParentMember();

    }

    private void parseNetworkData() {

        if (getActivity() == null) {
            return;
        }
        // May be null when no response has been saved; setupNetworkList then leaves the sums at
        // zero.
        networkTemp = ((BaseAppCompactActivity) getActivity()).getSharedPref().getNetworkModelJSON();
        // Order matters: the counts and sums must be filled before setNetworkData writes them to
        // the views.
        setupNetworkList();
        setNetworkData();
    }

    /**
     * Returns null once the fragment is detached; callers check for that.
     */
    public User getUser() {

        if (getActivity() == null) {
            return null;
        }

        return ((BaseAppCompactActivity) getActivity()).getUserModel();
    }


    public User.UserDetailsBean getUserdetail() {

        if (getActivity() == null) {
            return null;
        }

        return ((BaseAppCompactActivity) getActivity()).getUserDetail();
    }

    public ParentMemberModel getParentMember() {

        if (getActivity() == null) {
            return null;
        }

        return ((BaseAppCompactActivity) getActivity()).getParentMember();
    }


    /**
     * Sums are reset first, so a missing or non-1 response shows zero active and inactive users;
     * row counts are left as they were in that case.
     */
    private void setupNetworkList() {
        totalUsers = 0;
        activeUsers = 0;
        deactiveUsers = 0;

        if (networkTemp == null || networkTemp.status != 1) {
            return;
        }

        if (networkTemp.data == null) {
            return;
        }

        // Maps index i to fields levelN and a_levelN with N = i+1; for example i = 0 with level1 =
        // 5 and a_level1 = 3 gives row one a total of 5, of which 3 are active.
        for (int i = 0; i < networkList.size(); i++) {

            NetworkModel networkModel = networkList.get(i);
            int networkCount = 0;
            int activeNetworkCount = 0;

            if (i == 0) {
                networkCount = networkTemp.data.level1;
                activeNetworkCount = networkTemp.data.a_level1;

            } else if (i == 1) {
                networkCount = networkTemp.data.level2;
                activeNetworkCount = networkTemp.data.a_level2;

            } else if (i == 2) {
                networkCount = networkTemp.data.level3;
                activeNetworkCount = networkTemp.data.a_level3;

            } else if (i == 3) {
                networkCount = networkTemp.data.level4;
                activeNetworkCount = networkTemp.data.a_level4;

            } else if (i == 4) {
                networkCount = networkTemp.data.level5;
                activeNetworkCount = networkTemp.data.a_level5;

            } else if (i == 5) {
                networkCount = networkTemp.data.level6;
                activeNetworkCount = networkTemp.data.a_level6;

            } else if (i == 6) {
                networkCount = networkTemp.data.level7;
                activeNetworkCount = networkTemp.data.a_level7;

            } else if (i == 7) {
                networkCount = networkTemp.data.level8;
                activeNetworkCount = networkTemp.data.a_level8;

            } else if (i == 8) {
                networkCount = networkTemp.data.level9;
                activeNetworkCount = networkTemp.data.a_level9;

            } else if (i == 9) {
                networkCount = networkTemp.data.level10;
                activeNetworkCount = networkTemp.data.a_level10;

            }

            networkModel.total = networkCount;
            networkModel.a_total = activeNetworkCount;

            totalUsers += networkCount;
            activeUsers += activeNetworkCount;
        }

        // Example: levels summing to 12 members with 9 active give 3 inactive.
        deactiveUsers = totalUsers - activeUsers;

    }

    /**
     * English locale keeps a dot as the decimal mark on any device; 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    public String getFormatedPrice(double price) {
        return String.format(Locale.ENGLISH, "%.2f", price);
    }

    private void setNetworkData() {

        // Without user details, the balance shows as 0.00.
        double networkProfit = 0.0;
        if (getUserdetail() != null) {
            networkProfit = getUserdetail().totalBalance;
        }

        if (getActivity() == null) {
            return;
        }
        // The balance comes from the user detail's totalBalance, which onSuccess sets from
        // total_income.
        txtPriceNetwork.setText(getResources().getString(R.string.rupee) + " " + getFormatedPrice(networkProfit));
        // The row objects were changed in place, so the adapter must be told to redraw them.
        mAdapter.notifyDataSetChanged();
        txtActiveUsers.setText(String.valueOf(activeUsers));

        txtDeactiveUsers.setText(String.valueOf(deactiveUsers));
    }


    private void updateParentData() {
        ParentMemberModel parentMemberModel = getParentMember();
        // Fallback text for when no parent member is stored; the resource format takes mobile
        // first, then name.
        String parentMember = "Parent Member - Detail is not available.";

        if (getActivity() == null) {
            return;
        }

        // Reading resources needs an attached fragment, hence the check above.
        String parentMemberFormat = getResources().getString(R.string.parent_member);

        if (parentMemberModel != null) {
            parentMember = String.format(parentMemberFormat, parentMemberModel.mobile, parentMemberModel.name);
        }

        tv_parent_member.setText(parentMember);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the spin item gets a fresh shimmer view in place of its
        // icon.
        MenuItem spinItem = menu.findItem(R.id.action_spin);
        setupSpinMenuItemAnimation(spinItem);
        super.onPrepareOptionsMenu(menu);
    }

    private void setupSpinMenuItemAnimation(MenuItem item) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ShimmerLayout shimmerLayout = (ShimmerLayout) inflater.inflate(R.layout.option_item_spin, null);
        AnimatedSpinImage imageView = shimmerLayout.findViewById(R.id.iv_animated_spin);
        imageView.setShimmerLayout(shimmerLayout);
        // Square view with sides of spinOptionMenuSize pixels.
        shimmerLayout.setLayoutParams(new LinearLayout.LayoutParams(spinOptionMenuSize, spinOptionMenuSize));
        // With a custom action view, taps reach this listener rather than onOptionsItemSelected,
        // so both paths start the spin screen.
        shimmerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() == null) {
                    return;
                }
                BaseAppCompactActivity baseAppCompactActivity = (BaseAppCompactActivity) getActivity();

                baseAppCompactActivity.startActivity(LuckySpinActivity.class);
            }
        });

        item.setActionView(shimmerLayout);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_spin: {


                if (getActivity() == null) {
                    return true;
                }
                BaseAppCompactActivity baseAppCompactActivity = (BaseAppCompactActivity) getActivity();

                baseAppCompactActivity.startActivity(LuckySpinActivity.class);
            }

            break;


            // Refresh always shows the loader and also asks the activity to fetch the parent
            // member again.
            case R.id.action_refresh:

                callNetworkApi(true);

                if (getActivity() != null) {
                    ((Dashboard) getActivity()).callParentMember();
                }

                break;

            default:
                // Items this fragment does not handle go to the superclass.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Returns without a request when detached, when there are no user details, or when the user id
     * is null or blank.
     */
    private void callNetworkApi(boolean showLoader) {

        if (getActivity() == null) {
            return;
        }

        User.UserDetailsBean userDetailsBean = getUserdetail();

        if (userDetailsBean == null) {
            return;
        }

        String userId = userDetailsBean.user_id;
        if (userId == null || userId.trim().isEmpty()) {
            return;
        }

        RequestParams params = CmdParams.CreateUserId(userId);

        // This fragment receives the result; request code 0 routes it to the network branch of
        // onSuccess.
        new NetworkManager().callAPI(getActivity(), Constants.VAL_POST, AppUrls.USER_GET_USER_NETWORK_URL + "/YOUR_API_TOKEN", params, "Please Wait...\nGetting Details", this, showLoader, 0);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {

        if (requestCode == 0) {

            // This local shadows the field, which is replaced only after the status check below
            // passes.
            NetworkTemp networkTemp = JsonDeserializer.deserializeJson(response, NetworkTemp.class);

            // An unparseable response goes to onFailure, which leaves the screen unchanged.
            if (networkTemp == null) {
                onFailure(false, response, requestCode);
                return;
            }

            // Only status 1 is cached and updates the balance; other statuses leave the prefs, the
            // balance and the field unchanged.
            if (networkTemp.status == 1) {

                if (getActivity() == null) {
                    return;
                }

                ((BaseAppCompactActivity) getActivity()).getSharedPref().setNetworkModelJSON(networkTemp);

                User.UserDetailsBean userDetailsBean = getUserdetail();

                if (userDetailsBean != null) {
                    try {
                        // total_income arrives as text. If it is missing or cannot be parsed as a
                        // number, the previous balance stays in memory and in prefs.
                        double totalBalance = Double.parseDouble(networkTemp.total_income);
                        // The in-memory detail is set first, so the persisted copy and the redraw
                        // below both use the new balance.
                        userDetailsBean.totalBalance = totalBalance;
                        ((BaseAppCompactActivity) getActivity()).updateUserInPrefs();
                    } catch (NumberFormatException | NullPointerException e) {

                    }
                }

                // Set after the prefs write, so setupNetworkList below reads the new data.
                this.networkTemp = networkTemp;

            }

            // Runs for any status, so a non-1 response redraws from whatever data the field
            // already holds.
            setupNetworkList();
            setNetworkData();

        } else if (requestCode == 102) {
            // Redraws the parent line from the member the activity now holds.
            updateParentData();
        }
    }


    /**
     * Failures are ignored here; the screen keeps its previous data.
     */
    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {

    }

    @Override
    public void onClick(View view) {

        // Only the balance layout is registered with this listener, so the default branch does
        // nothing.
        int viewId = view.getId();

        switch (viewId) {

            case R.id.ll_motanad_balance:

                showInfoDialog("This amount you can withdraw to your Paytm wallet or PhonePe wallet or Bank account. You receive your daily income in ObtaTor Wallet. (Daily Income = Excepted Monthly Income / 30))");

                break;

            default:
                break;
        }

    }


}

/*
 * Shows a paged, swipe-refreshable list of network members for one level and status, fetched from
 * the server a page at a time, with a confirm-then-dial action on each row. Refresh, scrolling and
 * onPageSelected all go through callNextApi, which advances currentPage and calls callApi; the
 * reply comes back in onSuccess or onFailure. Those handlers clear loadingNextData and either
 * replace the list for page 1 or append later pages. Refresh and scroll check loadingNextData
 * before starting a request. totalPages drops to currentPage once a page comes back empty or with
 * a non-1 status, which ends paging. setLevel and setStatus must be called before the first
 * request, because callApi reads both values.
 */
package com.obtator.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtator.R;
import com.obtator.adapters.LevelAdapter;
import com.obtator.base.AppBaseFragment;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.modelTemp.LevelTemp;
import com.obtator.models.LevelModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class LevelFragment extends AppBaseFragment {

    private int level;
    private int status;
    private View view;
    private RecyclerView rvLevel;
    private ArrayList<LevelModel> levelList = new ArrayList<>();
    private LevelAdapter mAdapter;
    private String imagePath = "";
    /**
     * Starts at 1000 as a loose upper bound and is reset to 1000 on every fresh first-page load;
     * callNextApi only advances while totalPages is greater than currentPage.
     */
    private int totalPages = 1000;
    /**
     * 0 means nothing has been requested yet; callNextApi moves it to 1 first and then increments
     * it, and onFailure steps it back by one.
     */
    private int currentPage = 0;
    /**
     * True from the moment callApi sends a request until onSuccess or onFailure handles the reply.
     */
    boolean loadingNextData = false;
    private View.OnClickListener callButtonClick;
    SwipeRefreshLayout swipe_layout;

    /**
     * Row index of the last tapped call button; the confirmation dialog reads it later to pick the
     * number, so each tap must set it before call_action runs.
     */
    private int position;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initialize runs only once and the list and paging state
        // survive view re-creation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_level, container, false);

            setHasOptionsMenu(true);

            initialize();
        }

        return view;
    }

    private void initialize() {
        //initialize variables
        callButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's tag is read as the row index into levelList.
                position = (int) view.getTag();

                // Only rows whose upline setting is true can be called; the rest get an
                // informational alert.
                if (levelList.get(position).getUplineSetting()) {
                    // If the permission is missing, isPermissionGranted requests it, and
                    // onRequestPermissionsResult calls call_action once it is granted.
                    if (isPermissionGranted()) {
                        call_action();
                    }
                } else {
                    DialogInterface.OnClickListener yesnoListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    String message = "You can't contact with this user";
                    showMessageAlert(message, yesnoListener);
                }
            }
        };

        swipe_layout = view.findViewById(R.id.swipe_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 0, so callNextApi loads page 1 and the result replaces
                // the list; during a pending load the spinner is simply turned off.
                if (!loadingNextData) {
                    swipe_layout.setRefreshing(true);
                    currentPage = 0;
                    callNextApi();
                } else {
                    swipe_layout.setRefreshing(false);
                }
            }
        });

        //initialize variables
        rvLevel = view.findViewById(R.id.rvLevel);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvLevel.setLayoutManager(mLayoutManager);
        rvLevel.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new LevelAdapter(getActivity(), levelList, imagePath, callButtonClick);
        rvLevel.setAdapter(mAdapter);

        rvLevel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                if (!loadingNextData) {
                    // Prefetches when the last visible row is within five of the end, e.g. 20
                    // items with row 15 visible gives 20 <= 20 and loads the next page.
                    if (totalItemCount <= (lastVisibleItem + 5)) {
                        callNextApi();
                    }
                }
            }
        });
    }

    /**
     * Returns without sending when there is no user or the id is invalid, and in that case
     * loadingNextData is never set.
     */
    private void callApi(boolean isFirsttime) {
        //get values
        if (getUserDetail() == null) return;

        String user_id = getUserDetail().user_id;
        if (!isValidString(user_id)) return;

        //create loopj params
        setLoadingNexData(true);
        String level = String.valueOf(this.level);
        String status = String.valueOf(this.status);
        String page = String.valueOf(currentPage);
        RequestParams params = CmdParams.CreateGetLevelChild(user_id, level, status, page);

        //call api
        NetworkManager networkManager = new NetworkManager();
        // This fragment is passed as the callback, so the reply arrives in onSuccess or onFailure.
        networkManager.callAPI(getActivity(), Constants.VAL_POST, AppUrls.USER_GET_NETWORK + "/YOUR_API_KEY", params, "", this, false, 0);
    }

    private void callNextApi() {
        if (getActivity() == null) return;

        // First-load path: it starts at page 1 and restores the page ceiling that an earlier run
        // may have lowered.
        if (currentPage <= 0) {
            currentPage = 1;

            totalPages = 1000;

            callApi(true);

            return;
        }

        // For example, after page 3 comes back empty, totalPages is 3 and currentPage is 3, so no
        // further request is made.
        if (totalPages > currentPage) {
            currentPage += 1;

            callApi(false);
        }
    }

    public void setLoadingNexData(boolean loadingNextData) {
        if (getActivity() == null) return;

        this.loadingNextData = loadingNextData;

        // While the pull-to-refresh spinner is showing, it reflects the loading state; otherwise
        // the adapter's load-more indicator is toggled instead.
        if (swipe_layout.isRefreshing()) {
            swipe_layout.setRefreshing(this.loadingNextData);
        } else {
            if (mAdapter != null) {
                mAdapter.setLoadMore(loadingNextData);
            }
        }
    }

    /**
     * Clears and refills the same list object the adapter was built with, so page 1 replaces
     * whatever was shown before.
     */
    public void updateData(ArrayList<LevelModel> levelList) {
        this.levelList.clear();

        if (levelList != null) {
            this.levelList.addAll(levelList);
        }

        // The data is stored even when the fragment is detached; only the adapter refresh is
        // skipped.
        if (getActivity() == null) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.setImagePath(imagePath);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addDataToList(ArrayList<LevelModel> levelList) {
        if (levelList != null) {
            this.levelList.addAll(levelList);
        }

        if (getActivity() == null) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.setImagePath(imagePath);
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean isPermissionGranted() {
        if (getActivity() == null) {
            return false;
        } else {
            // Runtime permission checks apply only from API 23 (M); older versions are treated as
            // already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (this.getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    try {
                        // Request code 1 matches the case handled in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } catch (IllegalStateException ex) {

                    }

                    return false;
                }
            } else {
                return true;
            }
        }
    }

    private void call_action() {
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (getActivity() == null) {
                    return;
                }

                // The number is read when the user confirms, from the row saved in position.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + levelList.get(position).mobile));

                // ACTION_CALL needs CALL_PHONE, so the permission is checked again before starting
                // the call.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                try {
                    startActivity(callIntent);
                } catch (Exception ex) {

                }
            }
        };

        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        String message = "Do you want to really call ?";
        showConfirmationAlert(message, yesListener, noListener);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        LevelTemp levelTemp = JsonDeserializer.deserializeJson(response, LevelTemp.class);
        // A reply that cannot be parsed goes through onFailure, which also steps the page back.
        if ((levelTemp == null)) {
            onFailure(false, response, requestCode);
            return;
        }

        setLoadingNexData(false);

        // Status 1 means success; any other status stops further paging at the current page.
        if (levelTemp.status == 1) {
            //get Path
            imagePath = levelTemp.img_path;

            ArrayList<LevelModel> levelList = levelTemp.data;
            if (levelList != null) {
                // An empty page caps paging, e.g. page 4 empty sets totalPages to 4; null data
                // leaves totalPages unchanged.
                if (levelList.size() == 0) {
                    //if empty, then set total pages via current page
                    totalPages = currentPage;
                }
            }

            // Page 1 replaces the list, while later pages are appended.
            if (currentPage == 1) {
                updateData(levelList);
            } else {
                addDataToList(levelList);
            }
        } else {
            totalPages = currentPage;
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        setLoadingNexData(false);
        // Stepping back lets the next callNextApi request the same page again; a failed page 1
        // returns to 0, so the next attempt takes the first-load path.
        currentPage = currentPage - 1;
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Failure", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults == null) {
                    return;
                }

                // A cancelled request delivers an empty results array, which is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (getActivity() == null) {
                        return;
                    }

                    Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();

                    call_action();
                } else {
                    // permission denied
                    if (getActivity() == null) {
                        return;
                    }

                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * The first call loads page 1; later calls request the next page only while more pages remain.
     */
    public void onPageSelected() {
        callNextApi();
    }
}

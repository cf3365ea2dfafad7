/*
 * Lists videos from the server and records a view count before opening any of them. A row tap
 * sends a count request (code 1) and saves the row index in listPosition. When the count succeeds,
 * the video opens either through an external ACTION_VIEW or in VideoActivity with the server's
 * video base path prepended. The list request (code 0) fills tubeModel, and setTubeData rebuilds
 * the adapter from it. A separate attendance button loads a rewarded ad and confirms once the
 * reward callback fires.
 */
package com.obtator.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.activity.VideoActivity;
import com.obtator.adapters.TubeAdapter;
import com.obtator.base.AppBaseFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.custome.ShimmerLayout;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.luckySpin.AnimatedSpinImage;
import com.obtator.luckySpin.LuckySpinActivity;
import com.obtator.models.BannerAdModel;
import com.obtator.models.TubeModel;
import com.obtator.models.VideoCount;
import com.obtator.utilities.AdIdGenerator;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.MyRewardedVideoAdListener;
import com.obtator.utilities.Util;
import com.obtator.utilities.recycler_view_utilities.RecyclerItemClickListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class TubeFrag extends AppBaseFragment {

    private View view;
    private RecyclerView rvTube;
    private TubeAdapter mAdapter;
    private Button btnTodayAttendance;
    /**
     * Last list response; null until the first success, which makes onPageSelected show a loader.
     */
    TubeModel tubeModel;
    /**
     * Ad settings read once at creation and passed to each rewarded-ad load.
     */
    BannerAdModel bannerAdModel;
    private ArrayList<TubeModel.DataBean> tubeList = new ArrayList<>();
    /**
     * Base paths taken from the last status-1 list response.
     */
    private String imagePath;
    private String videoPath;
    /**
     * Index of the tapped row, read again when the count response arrives; a second tap before
     * then overwrites it.
     */
    private int listPosition;
    private int spinOptionMenuSize = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        bannerAdModel= AdIdGenerator.getVideoAdDetail(getActivity());
        view = inflater.inflate(R.layout.fragment_tube, container, false);
        spinOptionMenuSize = ((BaseAppCompactActivity) getActivity()).dpToPx(35.0F);
        setHasOptionsMenu(true);
        initialize();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        // Refresh is hidden on this page; the menu resource must contain this item, because the
        // result is used without a null check.
        refreshItem.setVisible(false);
        MenuItem spinItem = menu.findItem(R.id.action_spin);
        setupSpinMenuItemAnimation(spinItem);
        super.onPrepareOptionsMenu(menu);
    }

    private void setupSpinMenuItemAnimation(MenuItem item) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ShimmerLayout shimmerLayout = (ShimmerLayout) inflater.inflate(R.layout.option_item_spin, null);
        AnimatedSpinImage imageView = shimmerLayout.findViewById(R.id.iv_animated_spin);
        imageView.setShimmerLayout(shimmerLayout);
        // Square view with sides of spinOptionMenuSize pixels, which was converted from 35dp in
        // onCreateView.
        shimmerLayout.setLayoutParams(new LinearLayout.LayoutParams(spinOptionMenuSize, spinOptionMenuSize));
        // Taps on the custom action view land here rather than in onOptionsItemSelected.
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

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    private void initialize() {
        btnTodayAttendance = view.findViewById(R.id.btnTodayAttendance);
        rvTube = view.findViewById(R.id.rvTube);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvTube.setLayoutManager(mLayoutManager);
        rvTube.setItemAnimator(new DefaultItemAnimator());

        // A tap does not open the video directly; it first sends the count request for that row's
        // id.
        rvTube.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                listPosition = position;
                callCountApi(tubeList.get(position).id);

            }
        }));

        btnTodayAttendance.setOnClickListener(v -> {


            // The progress dialog opens on load start and is dismissed on load complete or on
            // reward; only the reward callback shows the success message.
            LockApplication.getInstance().loadRewardedVideoAd(new MyRewardedVideoAdListener() {
                @Override
                public void onRewardedVideoLoadStart() {

                    if (getActivity() == null) {
                        return;
                    }

                    ((BaseAppCompactActivity) getActivity()).progressDialog("Please wait...");
                    Util.showLog("MyRewardedVideoAdListener", "onRewardedVideoLoadStart");
                }

                @Override
                public void onRewardedVideoLoadComplete(boolean isAdLoaded) {

                    if (getActivity() == null) {
                        return;
                    }

                    ((BaseAppCompactActivity) getActivity()).dismissProgressDialog();
                    Util.showLog("MyRewardedVideoAdListener", "onRewardedVideoLoadComplete " + isAdLoaded);
                }

                @Override
                public void onRewardedVideoReward() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseAppCompactActivity) getActivity()).dismissProgressDialog();
                    showInfoDialog("Attendance added successfully.");
                    Util.showLog("MyRewardedVideoAdListener", "onRewardedVideoReward");
                }
            }, bannerAdModel);


        });

        // At creation tubeModel is still null, so the list starts empty until onPageSelected
        // fetches it.
        setTubeData();
    }

    public void onPageSelected() {
        // The loader shows only until a first response has been parsed.
        callApi(tubeModel == null);
    }


    private void callApi(boolean showLoader) {

        if (getActivity() == null) {
            return;
        }

        // Sends no parameters; request code 0 marks the list call in onSuccess.
        new NetworkManager().callAPI(getActivity(), Constants.VAL_POST, AppUrls.GET_VIDEO_LIST + "/YOUR_API_TOKEN", null, "Please Wait...", this, showLoader, 0);
    }

    private void callCountApi(String videoId) {

        if (getActivity() == null) {
            return;
        }

        RequestParams params = CmdParams.createVideoCountCmd(videoId);

        // Always shows the loader; request code 1 marks the count call.
        new NetworkManager().callAPI(getActivity(), Constants.VAL_POST, AppUrls.VIDEO_COUNT + "/YOUR_API_TOKEN", params, "Please Wait...", this, true, 1);
    }


    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {

        if (requestCode == 0) {
            // A null result leaves setTubeData showing an empty list.
            tubeModel = JsonDeserializer.deserializeJson(response, TubeModel.class);
            setTubeData();

        } else if (requestCode == 1) {

            VideoCount videoCount = JsonDeserializer.deserializeJson(response, VideoCount.class);

            // onFailure shows a "Failure" toast.
            if (videoCount == null) {
                onFailure(false, response, requestCode);
                return;
            }

            // Count responses with any other status are ignored.
            if (videoCount.status == 1) {


                // When link_vdo_status is "1", video_url is parsed as a full URI and given to
                // whichever app handles ACTION_VIEW.
                if (tubeList.get(listPosition).link_vdo_status.equals("1")) {
                    if (getActivity() == null) {
                        return;
                    }

                    try {
                        Uri webpage = Uri.parse(tubeList.get(listPosition).video_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // If no app can handle the URI, ActivityNotFoundException is caught and a
                        // toast is shown.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ((BaseAppCompactActivity) getActivity()).showToast("No activity found to open this attachment.");
                    }

                } else {
                    // Otherwise video_url is relative and is appended to the base path; for
                    // example "base/" plus "a.mp4" gives "base/a.mp4".
                    String videoUrl = videoPath + tubeList.get(listPosition).video_url;
                    String videoId = tubeList.get(listPosition).id;

                    if (getActivity() == null) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra(Constants.VIDEO_URL,videoUrl);
                    intent.putExtra(Constants.VIDEO_ID,videoId);

                    if (getActivity() == null) {
                        return;
                    }

                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Used for both the list and the count calls, so either failure shows the same toast.
     */
    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {

        if (getActivity() == null) {
            return;
        }
        ((BaseAppCompactActivity) getActivity()).showToast("Failure");

    }

    private void setTubeData() {

        // Cleared first, so a null or non-1 response leaves the list empty.
        tubeList.clear();

        // The image and video paths change only on status 1; otherwise they keep their previous
        // values.
        if (tubeModel != null && tubeModel.status == 1) {
            imagePath = tubeModel.image_path;
            videoPath = tubeModel.video_path;

            if (tubeList != null && tubeModel.data != null) {
                tubeList.addAll(tubeModel.data);
            }
        }

        if (getActivity() == null) {
            return;
        }

        // A new adapter is built each time, because the image path is given to the adapter when it
        // is constructed.
        mAdapter = new TubeAdapter(getActivity(), tubeList, imagePath);
        rvTube.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


}

/*
 * Fragment page that shows deals in a RecyclerView and opens a deal's affiliated link on tap.
 * onPageSelected asks NetworkManager for the deal list, with this fragment as the callback.
 * onSuccess stores the parsed DealTemp and rebuilds the list. dealTemp, imagePath and dealList are
 * the shared state: setDealData fills them and the adapter reads them when it binds and handles
 * taps.
 */
package com.obtator.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtator.R;
import com.obtator.base.AppBaseFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.modelTemp.DealTemp;
import com.obtator.models.DealModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;

import java.util.ArrayList;

/**
 * Page that lists deals. A tap opens the deal's affiliated link.
 */
public class DealFrag extends AppBaseFragment {

    private View view;
    private RecyclerView rvDeal;
    private DealAdapter mAdapter;
    /**
     * Null until the first successful response; the loader flag in onPageSelected and the check in
     * setDealData both depend on that.
     */
    DealTemp dealTemp;
    private ArrayList<DealModel> dealList = new ArrayList<>();
    private String imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_deal, container, false);
        rvDeal = view.findViewById(R.id.rvDeal);
        rvDeal.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDeal.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DealAdapter();
        rvDeal.setAdapter(mAdapter);
        // Fills the list from any response already kept, so a recreated view shows the last deals
        // without waiting for a new request.
        setDealData();
        return view;
    }

    /**
     * Sends a new request every time it is called, with request code 0; it does nothing while the
     * fragment is not attached to an activity.
     */
    public void onPageSelected() {
        if (getActivity() == null) {
            return;
        }
        // The loader is shown only when no list response has been parsed yet.
        new NetworkManager().callAPI(getActivity(), Constants.VAL_POST, AppUrls.USER_GET_DEALS_LIST + "/YOUR_API_TOKEN", null, "Please Wait...", this, dealTemp == null, 0);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // Each response replaces the stored one, even when it does not parse to a status of 1.
        dealTemp = JsonDeserializer.deserializeJson(response, DealTemp.class);
        setDealData();
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (getActivity() == null) {
            return;
        }
        ((BaseAppCompactActivity) getActivity()).showToast("Failure");
    }

    private void setDealData() {
        // The list is cleared first, so a null response or a status other than 1 leaves the page
        // empty rather than showing old deals.
        dealList.clear();
        if (dealTemp != null && dealTemp.status == 1) {
            // The image base path is replaced only for a status-1 response; after other responses
            // the last path stays.
            imagePath = dealTemp.img_path;
            if (dealTemp.data != null) {
                dealList.addAll(dealTemp.data);
            }
        }
        // A response can arrive before onCreateView has built the adapter; the data is kept and
        // shown when the view is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void openDeal(DealModel model) {
        // Does nothing without an activity or when isValidString rejects the link; if no app can
        // open the link, the exception is swallowed.
        if (getActivity() == null || !isValidString(model.affiliated_link)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.affiliated_link)));
        } catch (ActivityNotFoundException e) {
        }
    }

    class DealAdapter extends RecyclerView.Adapter<DealAdapter.MyViewHolder> {
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtDealTitle, txtDealDesc;
            ImageView imvDealImage;
            ProgressBar pb_image;

            MyViewHolder(View view) {
                super(view);
                txtDealTitle = view.findViewById(R.id.txtDealTitle);
                txtDealDesc = view.findViewById(R.id.txtDealDesc);
                imvDealImage = view.findViewById(R.id.imvDealImage);
                pb_image = view.findViewById(R.id.pb_image);
                // The position is read at tap time so a rebound holder opens the deal it shows
                // now, not the one it was created for.
                view.setOnClickListener(v -> openDeal(dealList.get(getAdapterPosition())));
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            DealModel model = dealList.get(position);
            holder.txtDealTitle.setText(model.title);
            holder.txtDealDesc.setText(model.desc);
            if (model.image != null) {
                // The image URL is the response's base path and the item's file name joined by a
                // slash; the launcher icon is passed for the three fallback images.
                Util.setImage(getActivity(), holder.imvDealImage, holder.pb_image, imagePath + "/" + model.image, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
            } else {
                // With no image, the progress bar is hidden and the launcher icon shown, so a
                // recycled row does not keep an earlier deal's picture.
                holder.pb_image.setVisibility(View.INVISIBLE);
                holder.imvDealImage.setImageResource(R.mipmap.ic_launcher);
            }
        }

        @Override
        public int getItemCount() {
            return dealList.size();
        }
    }
}

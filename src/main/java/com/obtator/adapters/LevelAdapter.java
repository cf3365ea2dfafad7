/*
 * RecyclerView adapter that draws each member's name, mobile number and photo from a list the
 * caller keeps and changes. The list is held by reference, so the caller adds rows to it and then
 * notifies the adapter. A row with an image loads it from imagePath + "/" + image, and other rows
 * show the default thumbnail. getItemCount, getItemViewType and onCreateViewHolder agree that
 * position levelList.size() is the loading row.
 */
package com.obtator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtator.R;
import com.obtator.models.LevelModel;
import com.obtator.utilities.Util;

import java.util.ArrayList;

/**
 * Binds network members of one level. While loadMore is set, one extra row at the end shows a
 * progress bar. The call button carries the row's position as its tag.
 */
public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the trailing progress row. Member rows use 0.
     */
    private static final int TYPE_LOADING = 1;

    private Context mContext;
    /**
     * The same list object the caller passed in, not a copy.
     */
    private ArrayList<LevelModel> levelList;
    private String imagePath;
    private View.OnClickListener callButtonClick;
    private boolean loadMore;

    public LevelAdapter(Context context, ArrayList<LevelModel> list, String imagePath, View.OnClickListener callButtonClick) {
        this.mContext = context;
        this.levelList = list;
        this.imagePath = imagePath;
        this.callButtonClick = callButtonClick;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_mobile;
        public ImageView iv_user_image, iv_call;
        public ProgressBar pb_image;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_mobile = view.findViewById(R.id.tv_mobile);
            iv_user_image = view.findViewById(R.id.iv_user_image);
            iv_call = view.findViewById(R.id.iv_call);
            pb_image = view.findViewById(R.id.pb_image);
        }
    }

    /**
     * Does not rebind anything, so rows already on screen keep their old URLs until they are bound
     * again.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        // Rebinds everything so that the extra row appears or disappears.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 members, positions 0 to 9 are member rows and 10 is the loading row, which
        // exists only while loadMore adds it to the count.
        return position == levelList.size() ? TYPE_LOADING : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(progressBar) {
            };
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loading row has no data to bind.
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        MyViewHolder holder = (MyViewHolder) viewHolder;
        LevelModel model = levelList.get(position);
        holder.tv_name.setText(model.name);
        holder.tv_mobile.setText(model.mobile);
        // The tag lets the single shared listener tell which row was tapped. It holds the position
        // at bind time.
        holder.iv_call.setTag(position);
        holder.iv_call.setOnClickListener(callButtonClick);
        if (model.image != null) {
            // Uses the current imagePath, which setImagePath may have changed since the adapter
            // was created.
            String url = imagePath + "/" + model.image;
            Util.setImage(mContext, holder.iv_user_image, holder.pb_image, url, R.mipmap.profile_thumb, R.mipmap.profile_thumb, R.mipmap.profile_thumb);
        } else {
            // The spinner is hidden because no load starts for this row, and the default image
            // replaces any photo left over from a recycled row.
            holder.pb_image.setVisibility(View.INVISIBLE);
            holder.iv_user_image.setImageResource(R.mipmap.profile_thumb);
        }
    }

    @Override
    public int getItemCount() {
        return levelList.size() + (loadMore ? 1 : 0);
    }
}

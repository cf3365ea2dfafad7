/*
 * Binds TubeModel.DataBean video entries to rows showing the title, the description, the view
 * count and a thumbnail. The thumbnail URL is imageUrl followed by the entry's image_url. Entries
 * without an image fall back to the launcher icon with the spinner hidden, and a null list shows
 * no rows.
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
import com.obtator.models.TubeModel;
import com.obtator.utilities.Util;

import java.util.ArrayList;

public class TubeAdapter extends RecyclerView.Adapter<TubeAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtVideoName, txtVideoDesc, txtViews;
        public ImageView imvVideoImage;
        public ProgressBar pb_image;

        public MyViewHolder(View view) {
            super(view);
            txtVideoName = view.findViewById(R.id.txtVideoName);
            txtVideoDesc = view.findViewById(R.id.txtVideoDesc);
            txtViews = view.findViewById(R.id.txtViews);
            imvVideoImage = view.findViewById(R.id.imvVideoImage);
            pb_image = view.findViewById(R.id.pb_image);
        }
    }

    private Context mContext;
    private ArrayList<TubeModel.DataBean> tubeList;
    private String imageUrl;

    /**
     * imagePath is stored as imageUrl and placed before each entry's image_url with no separator.
     */
    public TubeAdapter(Context context, ArrayList<TubeModel.DataBean> list, String imagePath) {
        this.mContext = context;
        this.tubeList = list;
        this.imageUrl = imagePath;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tube_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TubeModel.DataBean model = tubeList.get(position);
        holder.txtVideoName.setText(model.video_title);
        holder.txtVideoDesc.setText(model.description);
        holder.txtViews.setText(model.video_count);
        if (model.image_url != null) {
            // No slash is added, unlike NotificationAdapter, so imageUrl must end with one or
            // image_url must start with one: "base/" plus "a.jpg" gives "base/a.jpg".
            String url = imageUrl + model.image_url;
            Util.setImage(mContext, holder.imvVideoImage, holder.pb_image, url, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
        } else {
            // Both views are set here because a recycled holder may still show a previous spinner
            // or thumbnail.
            holder.pb_image.setVisibility(View.INVISIBLE);
            holder.imvVideoImage.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never reads it.
        return tubeList == null ? 0 : tubeList.size();
    }
}

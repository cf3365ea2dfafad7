/*
 * Binds NotificationModel entries to rows. Each row shows the title, the description, the date
 * part of updated_at and an optional image whose URL is imagePath joined to the entry's image
 * name. Entries without an image hide the progress bar and show the launcher icon instead.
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
import com.obtator.models.NotificationModel;
import com.obtator.utilities.Util;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<NotificationModel> notificationList;
    private String imagePath;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> list, String path) {
        this.mContext = context;
        this.notificationList = list;
        this.imagePath = path;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtHeadingNLR, txtDescriptionNLR, txtDateNLR;
        public ImageView imvImageNLR;
        public ProgressBar pb_image;

        public MyViewHolder(View view) {
            super(view);
            txtHeadingNLR = view.findViewById(R.id.txtHeadingNLR);
            txtDescriptionNLR = view.findViewById(R.id.txtDescriptionNLR);
            txtDateNLR = view.findViewById(R.id.txtDateNLR);
            imvImageNLR = view.findViewById(R.id.imvImageNLR);
            pb_image = view.findViewById(R.id.pb_image);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        NotificationModel model = notificationList.get(position);
        holder.txtHeadingNLR.setText(model.title);
        holder.txtDescriptionNLR.setText(model.discription);
        // Keeps only the text before the first space, so updated_at must contain one: indexOf
        // would return -1 and substring(0, -1) throws. For "A B" the row shows "A".
        String date = model.updated_at.substring(0, model.updated_at.indexOf(" "));
        holder.txtDateNLR.setText(date);

        if (model.image != null) {
            // A slash is inserted here, so imagePath is expected to have no trailing slash.
            String url = imagePath + "/" + model.image;
            // The launcher icon is passed for all three drawable arguments of Util.setImage.
            Util.setImage(mContext, holder.imvImageNLR, holder.pb_image, url, R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
        } else {
            // Both views are reset explicitly because a recycled holder may still show the
            // previous row's image or spinner.
            holder.pb_image.setVisibility(View.INVISIBLE);
            holder.imvImageNLR.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }
}

/*
 * Shows a fixed ten-row table of referral levels. Each row takes the NetworkModel at the same
 * index and a per-level monthly rate from LockApplication.levelEarningPerMonth. Rows past the end
 * of the list or the rate array show zero users and zero earnings. The context is cast to
 * BaseAppCompactActivity for the currency symbol and price formatting, so it must be that activity
 * type.
 */
package com.obtator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.models.NetworkModel;

import java.util.ArrayList;

public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<NetworkModel> networkList;

    public NetworkAdapter(Context mContext, ArrayList<NetworkModel> list) {
        this.mContext = mContext;
        this.networkList = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_level_no, tv_level_users, tv_level_earning;
        public ImageView iv_next;

        public MyViewHolder(View view) {
            super(view);
            tv_level_no = view.findViewById(R.id.tv_level_no);
            tv_level_users = view.findViewById(R.id.tv_level_users);
            tv_level_earning = view.findViewById(R.id.tv_level_earning);
            iv_next = view.findViewById(R.id.iv_next);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.network_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Levels are numbered from one, so position 0 reads "Level1", with no space.
        holder.tv_level_no.setText("Level" + (position + 1));
        // Only the first row shows the next arrow, and INVISIBLE keeps its space so the rows stay
        // aligned.
        holder.iv_next.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        try {
            NetworkModel model = networkList.get(position);
            holder.tv_level_users.setText(String.valueOf(model.a_total));
            // Earning is the user count times this level's rate: for example, 4 users at a rate of
            // 50 gives 200 before formatting.
            double levelEarning = (model.a_total * LockApplication.levelEarningPerMonth[position]);
            holder.tv_level_earning.setText(((BaseAppCompactActivity) mContext).rupeesSymbol + ((BaseAppCompactActivity) mContext).getFormatedPrice(levelEarning));
        } catch (IndexOutOfBoundsException e) {
            holder.tv_level_users.setText("0");
            double levelEarning = 0;
            holder.tv_level_earning.setText(((BaseAppCompactActivity) mContext).rupeesSymbol + ((BaseAppCompactActivity) mContext).getFormatedPrice(levelEarning));
        }

        // Both branches set colours because holders are recycled, and a reused first-row view
        // would otherwise stay pink.
        if (position == 0) {
            holder.tv_level_no.setTextColor(mContext.getResources().getColor(R.color.pink));
            holder.tv_level_earning.setTextColor(mContext.getResources().getColor(R.color.pink));
        } else {
            holder.tv_level_no.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tv_level_earning.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.tv_level_users.setTextColor(mContext.getResources().getColor(R.color.green));
    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten whatever the list size, and onBindViewHolder zero-fills the
        // missing rows.
        return 10;
    }
}

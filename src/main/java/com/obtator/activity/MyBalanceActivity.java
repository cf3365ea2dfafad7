/*
 * callNextApi asks for page currentPage + 1 and sets loadingNextData, so scroll events cannot
 * stack requests; onSuccess and onFailure both clear the flag. A successful reply advances
 * currentPage, sets the total from that reply and appends its rows. An empty page or a non-success
 * status sets lastPageLoaded, after which no further request is sent from this screen. A failed or
 * unparseable request leaves currentPage unchanged, so the next scroll near the end asks for the
 * same page again.
 */
package com.obtator.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.MyBalanceModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Wallet total and its transactions. Pages load from 1 while the list nears its end, until a page
 * comes back empty.
 */
public class MyBalanceActivity extends BaseAppCompactActivity implements NetworkManager.onCallback {

    private Toolbar toolbar;
    private TextView title, txtTotalBalance;
    private RecyclerView rvMyBalance;
    /**
     * Rows from every page loaded so far, in arrival order. The adapter reads this list directly.
     */
    private ArrayList<MyBalanceModel.DataBean> balanceList = new ArrayList<>();
    private BalanceAdapter mAdapter;
    /**
     * Number of pages loaded. At 0 nothing has loaded yet, so the first request asks for page 1.
     */
    private int currentPage = 0;
    /**
     * loadingNextData allows only one request at a time. lastPageLoaded stops paging for the rest
     * of this screen's life.
     */
    private boolean loadingNextData = false, lastPageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initialize();
        callNextApi();
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        txtTotalBalance = findViewById(R.id.txtTotalBalance);
        rvMyBalance = findViewById(R.id.rvMyBalance);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.MyBalace));

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvMyBalance.setLayoutManager(mLayoutManager);
        mAdapter = new BalanceAdapter();
        rvMyBalance.setAdapter(mAdapter);
        rvMyBalance.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible row is within five of the end. For example, with 20
                // items and row 15 visible, 20 <= 20 holds. This runs on every scroll step, so
                // callNextApi's guards are what prevent repeated requests.
                if (mLayoutManager.getItemCount() <= mLayoutManager.findLastVisibleItemPosition() + 5) {
                    callNextApi();
                }
            }
        });
    }

    private void callNextApi() {
        // Each guard returns silently. Only a later scroll calls again.
        if (loadingNextData || lastPageLoaded || getUserDetail() == null) return;
        String user_id = getUserDetail().user_id;
        // An unusable user_id sends nothing and leaves loadingNextData false.
        if (!isValidString(user_id)) return;

        // Set before the call, so scrolls during the request are ignored.
        loadingNextData = true;
        RequestParams params = CmdParams.CreateMyBalance(user_id, String.valueOf(currentPage + 1));
        // Only the first page shows the loader.
        new NetworkManager().callAPI(this, Constants.VAL_POST, AppUrls.GET_DAILY_WISE_INCOME + "/API_KEY_PLACEHOLDER", params, "Please Wait...",
                this, currentPage == 0, 0);
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        MyBalanceModel model = JsonDeserializer.deserializeJson(response, MyBalanceModel.class);
        // onFailure also clears loadingNextData, so a bad reply does not block later pages.
        if (model == null) {
            onFailure(false, response, requestCode);
            return;
        }
        // Cleared before the isFinishing check, so the flag never stays set.
        loadingNextData = false;
        if (isFinishing())
            return;
        if (model.status == 1) {
            // Counted even when the page turns out empty, although no later page is requested in
            // that case.
            currentPage += 1;
            // Each successful reply overwrites the total shown, so the latest page decides it.
            txtTotalBalance.setText(rupeesSymbol + getFormatedPrice(model.total_income));
            if (model.data == null || model.data.isEmpty()) {
                lastPageLoaded = true;
            } else {
                balanceList.addAll(model.data);
                // Rebinds every row, not only the newly appended ones.
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-success status also ends paging. Its message is shown only when nothing has
            // loaded, so a failure on a later page stays silent.
            lastPageLoaded = true;
            if (balanceList.isEmpty())
                showToast(model.message);
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        loadingNextData = false;
        if (isFinishing())
            return;
        Toast.makeText(this, "Failure", Toast.LENGTH_SHORT).show();
    }

    private class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imvImageMBR;
            TextView txtHeadingMBR, txtAmountMBR, txtDateMBR;

            MyViewHolder(View view) {
                super(view);
                imvImageMBR = view.findViewById(R.id.imvImageMBR);
                txtHeadingMBR = view.findViewById(R.id.txtHeadingMBR);
                txtAmountMBR = view.findViewById(R.id.txtAmountMBR);
                txtDateMBR = view.findViewById(R.id.txtDateMBR);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_balance_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            MyBalanceModel.DataBean model = balanceList.get(position);
            holder.imvImageMBR.setImageResource(model.getImageResource());
            holder.txtHeadingMBR.setText(model.heading);
            holder.txtAmountMBR.setText(rupeesSymbol + model.getAmount());
            // The model decides whether a row is a deposit: deposits are green and everything else
            // is pink.
            holder.txtAmountMBR.setTextColor(getResources().getColor(model.isDeposit() ? R.color.green : R.color.pink));
            holder.txtDateMBR.setText(model.created_at);
        }

        @Override
        public int getItemCount() {
            return balanceList.size();
        }
    }
}

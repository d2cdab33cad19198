/*
 * Lists past purchases in a RecyclerView, one item_record row per BuyRecordInfo. Each row shows
 * the formatted data size, the amount after a yuan sign and the payment date. Rows are for display
 * only and have no click handling.
 */
package com.meldalor.vpn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldalor.vpn.R;
import com.meldalor.vpn.storage.NumberUtils;
import com.meldalor.vpn.entity.BuyRecordInfo;

import java.util.List;

public class BuyRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BuyRecordInfo> records;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createHolder is the only source of holders for this adapter.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BuyRecordAdapter(Context context, List<BuyRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    public void bindItem(MyViewHolder holder, int position) {
        holder.setPosition(position);
        holder.tvName.setText(NumberUtils.formatFileSize(records.get(position).getFlow()));
        // getMoney() is appended as it is after the currency sign, with no scaling or number
        // formatting.
        holder.tvValue.setText("￥" + records.get(position).getMoney());
        // getPayDate() goes straight into the view, so the date appears exactly as the record
        // holds it.
        holder.tvTime.setText(records.get(position).getPayDate());
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list itself, so the count follows any change the caller
        // makes to it.
        return records.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_value)
        TextView tvValue;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Shows purchasable products in a RecyclerView, one item_buy row each with a formatted data size
 * and a price. createHolder builds the rows and bindItem fills them. Each holder's buy button
 * passes the id of the product at its last bound position to the OnBuyListener given to the
 * constructor.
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
import com.meldalor.vpn.entity.ProductInfo;

import java.util.List;

public class BuyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ProductInfo> products;
    private OnBuyListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BuyAdapter(Context context, List<ProductInfo> products, OnBuyListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy, parent, false));
    }

    public void bindItem(MyViewHolder holder, int position) {
        // Saves the index that the buy button's click handler reads from products. Because the
        // price multiplies by 1.0 before dividing, 1990 cents gives 19.9 rather than the 19 that
        // integer division would give.
        holder.setPosition(position);
        holder.tvName.setText(NumberUtils.formatFileSize(products.get(position).getFlow()));
        // money is stored in cents
        holder.tvValue.setText("￥" + NumberUtils.formatDouble(products.get(position).getMoney() * 1.0 / 100));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_buy)
        TextView tvBuy;
        @BindView(R.id.tv_value)
        TextView tvValue;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position saved by bindItem, so a click reports the product last
                    // bound into this row.
                    listener.onBuy(products.get(position).getId());
                }
            });
        }
    }

    public interface OnBuyListener {
        void onBuy(String id);
    }
}

/*
 * Shows messages as collapsible rows whose titles stay bold until the message is read. Read ids
 * are a HashSet saved through SpHelper under "isReadList", shared by the constructor, bindItem and
 * the row click. expanded holds one open flag per message. A click marks the message read, saves
 * the set, toggles its flag and rebinds every row.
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
import butterknife.OnClick;

import com.meldalor.vpn.R;
import com.meldalor.vpn.storage.SpHelper;
import com.meldalor.vpn.entity.MessageInfo;

import java.util.HashSet;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageInfo> messages;
    private HashSet<String> readIds;
    /**
     * Sized once in the constructor from messages.size(), so it matches the list only as it was
     * then.
     */
    private boolean[] expanded;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MessageAdapter(Context context, List<MessageInfo> messages,int openedIndex) {
        this.context = context;
        this.messages = messages;
        readIds = (HashSet<String>) SpHelper.getObject("isReadList");
        // If nothing is stored yet, the null result starts an empty set.
        if (readIds == null) {
            readIds = new HashSet<>();
        }
        expanded = new boolean[messages.size()];
        // A negative openedIndex opens nothing. For example, openedIndex 2 expands message 2 and
        // saves its id as read.
        if (openedIndex >= 0){
            expanded[openedIndex] = true;
            readIds.add(messages.get(openedIndex).getId());
            SpHelper.putObject("isReadList", readIds);
        }
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    public void bindItem(MyViewHolder holder, int position) {
        holder.setPosition(position);
        // Both branches set the bold flag because a recycled view keeps the previous row's paint.
        if (readIds.contains(messages.get(position).getId())) {
            holder.tvTitle.getPaint().setFakeBoldText(false);
        } else {
            holder.tvTitle.getPaint().setFakeBoldText(true);
        }

        holder.tvTitle.setText(messages.get(position).getTitle());
        // Time and content are filled only when expanded and are hidden otherwise, so stale text
        // from a recycled row never shows.
        if (expanded[position]) {
            holder.tvTime.setText(messages.get(position).getDate());
            holder.tvContent.setText(messages.get(position).getContent());
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvContent)
        TextView tvContent;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.llRoot)
        public void onViewClicked() {
            // position is the one saved by bindItem, so the click acts on the message last bound
            // into this row.
            readIds.add(messages.get(position).getId());
            SpHelper.putObject("isReadList", readIds);
            expanded[position] = !expanded[position];
            // Full rebind, so the title loses its bold and the body opens or closes.
            notifyDataSetChanged();
        }
    }
}

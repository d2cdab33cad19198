/*
 * Lists nodes grouped by nation. Each NodeNation is a type 0 header followed by its NodeInfo rows
 * of type 1, flattened by GroupedAdapter with no footers or sub-children. The current choice is
 * held in two places that work together: selectedGroup picks the nation, and that nation's
 * getSelected() picks the node. Tapping a usable node updates both, tells the OnNodeSelectListener
 * and redraws the list.
 */
package com.meldalor.vpn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldalor.vpn.R;
import com.meldalor.vpn.storage.ImageLoader;
import com.meldalor.vpn.entity.NodeInfo;
import com.meldalor.vpn.entity.NodeNation;

import java.util.List;

public class NodesAdapter extends GroupedAdapter<NodeNation, NodeInfo, Void> {
    /**
     * -1 matches no group index, so no checkmark shows until a real group is set.
     */
    private int selectedGroup = -1;

    private Context context;
    private List<NodeNation> nations;
    private OnNodeSelectListener listener;

    public NodesAdapter(Context context, List<NodeNation> nations,
                        int selectedGroup, OnNodeSelectListener listener) {
        this.context = context;
        this.nations = nations;
        this.listener = listener;
        this.selectedGroup = selectedGroup;
        // Must come after the field assignments, because buildItems calls getGroups, which reads
        // nations.
        super.buildItems(false, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Only types 0 and 1 occur, because buildItems runs with both footer flags false and
        // getSubChildren returns null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nation, parent, false);
                holder = new MyViewHolder2(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nodes, parent, false);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                NodeNation nation = getGroup(position);
                MyViewHolder2 holder2 = (MyViewHolder2) holder;
                holder2.tvNation.setText(nation.getNation());
                ImageLoader.load(nation.getImg(), holder2.ivNation);
                break;
            case 1:
                NodeInfo info = getChild(position);
                MyViewHolder holder1 = (MyViewHolder) holder;
                // Saved so the click handler can map this row back to its group and child.
                holder1.setPosition(position);
                holder1.tvName.setText(info.getName());

                // Example: with selectedGroup 1 and nations.get(1).getSelected() equal to 0, only
                // the first node of group 1 shows the check. Selected values in other nations are
                // ignored.
                if (getGroupIndex(position) == selectedGroup && getGroup(position).getSelected() == getChildIndex(position)) {
                    holder1.ivSelect.setVisibility(View.VISIBLE);
                } else {
                    holder1.ivSelect.setVisibility(View.INVISIBLE);
                }

                // The node state maps onto tvStatus's flags: 0 is enabled, 1 is enabled and
                // selected, 2 is disabled.
                switch (info.getState()) {
                    case 0:
                        holder1.tvStatus.setEnabled(true);
                        holder1.tvStatus.setSelected(false);
                        break;
                    case 1:
                        holder1.tvStatus.setEnabled(true);
                        holder1.tvStatus.setSelected(true);
                        break;
                    case 2:
                        // busy node
                        holder1.tvStatus.setEnabled(false);
                        holder1.tvStatus.setSelected(false);
                        break;
                }
        }
    }

    @Override
    public List<NodeNation> getGroups() {
        return nations;
    }

    @Override
    public List<NodeInfo> getChildren(int groupIndex) {
        // A nation whose node list is null still gets its header row but no node rows.
        return nations.get(groupIndex).getNode();
    }

    @Override
    public List<Void> getSubChildren(int groupIndex, int childIndex) {
        // Null makes buildItems skip sub-child rows entirely.
        return null;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tvStatus)
        TextView tvStatus;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A node in state 2 only shows a short toast and leaves the selection
                    // unchanged.
                    if (getChild(position).getState() == 2) {
                        Toast.makeText(context, "节点繁忙，请选择其他节点", Toast.LENGTH_SHORT).show();
                    } else {
                        // The selection is stored before the listener runs, so anything the
                        // listener reads from nations already reflects the new choice.
                        selectedGroup = getGroupIndex(position);
                        nations.get(selectedGroup).setSelected(getChildIndex(position));
                        listener.onSelect(getGroupIndex(position), getChildIndex(position));
                        // The full rebind clears the checkmark from the previously chosen row,
                        // which may be in another nation.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    class MyViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.tvNation)
        TextView tvNation;
        @BindView(R.id.ivNation)
        ImageView ivNation;

        public MyViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnNodeSelectListener {
        void onSelect(int groupIndex, int childIndex);
    }
}

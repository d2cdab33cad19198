/*
 * Flattens nested data of up to three levels into typed RecyclerView rows. Subclasses supply the
 * group, child and sub-child lists, buildItems walks them into FlatItem entries, and the position
 * getters map a row back to its indices. buildItems must run before anything reads items, and
 * again after the lists change, because items is a snapshot.
 */
package com.meldalor.vpn.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedAdapter<T1, T2, T3> extends RecyclerView.Adapter {
    private List<FlatItem> items;

    // Flattens groups, children and sub-children into one list of typed positions
    public void buildItems(boolean containGroupFooter, boolean containChildFooter) {
        // Rebuilds from scratch. Example: two groups, where group 0 has two children with null
        // sub-children and group 1 has null children, with no footers. This gives four rows: group
        // 0, child 0.0, child 0.1, group 1.
        items = new ArrayList<>();
        for (int g = 0; g < getGroups().size(); g++) {
            items.add(new FlatItem(0, g));
            if (getChildren(g) != null)
                for (int c = 0; c < getChildren(g).size(); c++) {
                    items.add(new FlatItem(1, g, c));
                    if (getSubChildren(g, c) != null)
                        for (int s = 0; s < getSubChildren(g, c).size(); s++) {
                            items.add(new FlatItem(2, g, c, s));
                        }
                    // Type 4 closes each child and type 3 closes each group, only when the
                    // matching flag is true.
                    if (containChildFooter) items.add(new FlatItem(4, g, c));
                }
            if (containGroupFooter) items.add(new FlatItem(3, g));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public T1 getGroup(int position) {
        return getGroups().get(items.get(position).group);
    }

    public T2 getChild(int position) {
        return getChildren(items.get(position).group).get(items.get(position).child);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract List<T1> getGroups();

    public abstract List<T2> getChildren(int groupIndex);

    public abstract List<T3> getSubChildren(int groupIndex, int childIndex);

    /**
     * One flat row, where type 0 is a group, 1 a child, 2 a sub-child, and 3 or 4 a footer.
     * Indices that the chosen constructor does not set stay 0.
     */
    class FlatItem {
        public FlatItem(int type, int group, int child, int sub) {
            this.type = type;
            this.group = group;
            this.child = child;
            this.sub = sub;
        }

        public FlatItem(int type, int group, int child) {
            this.type = type;
            this.group = group;
            this.child = child;
        }

        public FlatItem(int type, int group) {
            this.type = type;
            this.group = group;
        }

        int type;
        int group;
        int child;
        int sub;
    }

    public int getGroupIndex(int position) {
        return items.get(position).group;
    }

    /**
     * Group rows return 0 here, since their child field is never assigned.
     */
    public int getChildIndex(int position) {
        return items.get(position).child;
    }
}

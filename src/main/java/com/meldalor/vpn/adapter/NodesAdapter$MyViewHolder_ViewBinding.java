/*
 * Binds a NodesAdapter.MyViewHolder to its node row. The constructor finds the name and status
 * TextViews, the root LinearLayout and the selection ImageView by id, and unbind sets all four
 * back to null.
 */
package com.meldalor.vpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class NodesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private NodesAdapter.MyViewHolder target;

  @UiThread
  public NodesAdapter$MyViewHolder_ViewBinding(NodesAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The holder attaches its click listener to llRoot right after this lookup runs inside
    // ButterKnife.bind.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodesAdapter.MyViewHolder target = this.target;
    // Repeating unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.llRoot = null;
    target.ivSelect = null;
    target.tvStatus = null;
  }
}

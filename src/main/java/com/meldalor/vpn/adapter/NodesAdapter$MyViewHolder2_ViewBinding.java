/*
 * Binds a NodesAdapter.MyViewHolder2 to its nation row: the constructor finds the nation TextView
 * and ImageView by id, and unbind clears both.
 */
package com.meldalor.vpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class NodesAdapter$MyViewHolder2_ViewBinding implements Unbinder {
  private NodesAdapter.MyViewHolder2 target;

  @UiThread
  public NodesAdapter$MyViewHolder2_ViewBinding(NodesAdapter.MyViewHolder2 target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, fails here with an exception naming the field.
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tvNation, "field 'tvNation'", TextView.class);
    target.ivNation = Utils.findRequiredViewAsType(source, R.id.ivNation, "field 'ivNation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodesAdapter.MyViewHolder2 target = this.target;
    // Throws on a second unbind, since target is nulled after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNation = null;
    target.ivNation = null;
  }
}

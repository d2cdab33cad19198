/*
 * Binds a BuyRecordAdapter.MyViewHolder to its row views: the constructor fills the name, time and
 * value TextViews by id, and unbind nulls them.
 */
package com.meldalor.vpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class BuyRecordAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BuyRecordAdapter.MyViewHolder target;

  @UiThread
  public BuyRecordAdapter$MyViewHolder_ViewBinding(BuyRecordAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A lookup fails with an exception naming the field when the view is absent or is not a
    // TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyRecordAdapter.MyViewHolder target = this.target;
    // Guards against a second unbind, since target is cleared on the first call and repeating it
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTime = null;
    target.tvValue = null;
  }
}

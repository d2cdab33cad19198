/*
 * Connects a BuyAdapter.MyViewHolder to its row: the constructor stores the name, buy and value
 * TextViews found by id in the holder, and unbind clears them.
 */
package com.meldalor.vpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class BuyAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BuyAdapter.MyViewHolder target;

  @UiThread
  public BuyAdapter$MyViewHolder_ViewBinding(BuyAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is not
    // a TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyAdapter.MyViewHolder target = this.target;
    // A second unbind throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvBuy = null;
    target.tvValue = null;
  }
}

/*
 * Wires a MessageAdapter.MyViewHolder to its message row. The constructor fills the title, time
 * and content TextViews and sends clicks on llRoot to the holder's onViewClicked. unbind clears
 * the fields and removes that listener.
 */
package com.meldalor.vpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class MessageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MessageAdapter.MyViewHolder target;

  private View llRootView;

  @UiThread
  public MessageAdapter$MyViewHolder_ViewBinding(final MessageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llRoot, "method 'onViewClicked'");
    // The root view is kept so that unbind can detach its click listener later.
    llRootView = view;
    // The debouncing listener filters out rapid repeat clicks on the row before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvContent = null;

    // Removing the listener drops the anonymous listener's reference to the old target.
    llRootView.setOnClickListener(null);
    llRootView = null;
  }
}

/*
 * Binds NodesActivity's nation text, flag image and node list, and wires the back view to the
 * no-argument onViewClicked. The back view is held privately so unbind can detach it; unbind runs
 * once and rejects later calls.
 */
package com.meldalor.vpn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class NodesActivity_ViewBinding implements Unbinder {
  private NodesActivity target;

  private View viewIvBack;

  @UiThread
  public NodesActivity_ViewBinding(final NodesActivity target, View source) {
    // Kept until unbind so it can tell a first call from a repeat.
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another class, so the layout
    // NodesActivity sets must supply all three.
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tvNation, "field 'tvNation'", TextView.class);
    target.ivNation = Utils.findRequiredViewAsType(source, R.id.ivNation, "field 'ivNation'", ImageView.class);
    target.rvNodes = Utils.findRequiredViewAsType(source, R.id.rvNodes, "field 'rvNodes'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NodesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNation = null;
    target.ivNation = null;
    target.rvNodes = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}

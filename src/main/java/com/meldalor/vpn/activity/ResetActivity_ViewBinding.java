/*
 * Binds the two password fields of ResetActivity and sends taps on the back and commit views to
 * onViewClicked, which tells them apart by id. Both clickable views are kept privately so unbind
 * can detach them.
 */
package com.meldalor.vpn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class ResetActivity_ViewBinding implements Unbinder {
  private ResetActivity target;

  private View viewIvBack;
  private View viewTvCommit;

  /**
   * A missing id or a view of another class makes the matching lookup throw IllegalStateException,
   * naming the member in the quoted text.
   */
  @UiThread
  public ResetActivity_ViewBinding(final ResetActivity target, View source) {
    this.target = target;

    View view;
    target.etNewPsw = Utils.findRequiredViewAsType(source, R.id.etNewPsw, "field 'etNewPsw'", EditText.class);
    target.etConfirmPsw = Utils.findRequiredViewAsType(source, R.id.etConfirmPsw, "field 'etConfirmPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCommit, "method 'onViewClicked'");
    viewTvCommit = view;
    // The listener captures the activity, so the commit view keeps it reachable until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call sees null and throws, since target is cleared before anything else.
    ResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPsw = null;
    target.etConfirmPsw = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;
  }
}

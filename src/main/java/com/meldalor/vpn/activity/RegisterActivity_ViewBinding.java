/*
 * Binds the three text fields of RegisterActivity and routes taps on the register view to
 * onViewClicked with that view. The register view is kept privately for unbind, which may run only
 * once.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewTvRegister;

  /**
   * Fails with IllegalStateException if the source lacks an id or a view has another class.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etConfirmPsw = Utils.findRequiredViewAsType(source, R.id.etConfirmPsw, "field 'etConfirmPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvRegister, "method 'onViewClicked'");
    viewTvRegister = view;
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
    // Target is cleared before the fields and listener, so any repeated call throws at the check.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etPassword = null;
    target.etConfirmPsw = null;

    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
  }
}

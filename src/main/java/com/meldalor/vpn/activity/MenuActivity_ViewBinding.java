/*
 * Binds MenuActivity's account TextView and attaches click listeners to six views. Each listener
 * forwards the tapped view to onViewClicked, which switches on its id. Each clickable view is kept
 * in a private field so unbind can remove its listener; unbind is allowed once and throws
 * afterwards.
 */
package com.meldalor.vpn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;

public class MenuActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; checked there to reject a second call.
   */
  private MenuActivity target;

  /**
   * Only needed by unbind; none of these six views is a field on MenuActivity.
   */
  private View viewIvBack;
  private View viewLlChangePsw;
  private View viewLlPayHistory;
  private View viewLlHelp;
  private View viewLlQA;
  private View viewLlAbout;

  /**
   * Throws IllegalStateException if the source lacks any id below, so the layout set by
   * MenuActivity must contain all seven.
   */
  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    View view;
    target.tvAcc = Utils.findRequiredViewAsType(source, R.id.tvAcc, "field 'tvAcc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewIvBack = view;
    // The listener holds the final target, so the view keeps the activity reachable until unbind
    // removes the listener. Clicks arriving before the debouncing listener re-enables itself are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangePsw, "method 'onViewClicked'");
    viewLlChangePsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPayHistory, "method 'onViewClicked'");
    viewLlPayHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHelp, "method 'onViewClicked'");
    viewLlHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llQA, "method 'onViewClicked'");
    viewLlQA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAbout, "method 'onViewClicked'");
    viewLlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears target first, then the field, then each listener, so a repeated call fails at the null
   * check instead of on the nulled views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAcc = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLlChangePsw.setOnClickListener(null);
    viewLlChangePsw = null;
    viewLlPayHistory.setOnClickListener(null);
    viewLlPayHistory = null;
    viewLlHelp.setOnClickListener(null);
    viewLlHelp = null;
    viewLlQA.setOnClickListener(null);
    viewLlQA = null;
    viewLlAbout.setOnClickListener(null);
    viewLlAbout = null;
  }
}

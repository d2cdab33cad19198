/*
 * Connects MainActivity's layout views to its fields and routes taps on eleven views to the
 * activity's single onViewClicked handler. The constructor looks up each id in the given source
 * view, assigns nineteen typed fields on the target, and keeps a private reference to each
 * clickable view so unbind can detach its listener later. Five clickable views are also fields,
 * and six are reached only through a listener. unbind reverses all of this and may run once per
 * binding.
 */
package com.meldalor.vpn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldalor.vpn.R;
import com.meldalor.vpn.wiget.FlowView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Each of these holds a view that got a click listener, kept only so unbind can remove that
   * listener. They are separate from the target's fields because six of these views have no field
   * on MainActivity.
   */
  private View viewIvBtn;
  private View viewLlCountry;
  private View viewTvBuy;
  private View viewIvClose;
  private View viewTvMsg;
  private View viewIvMenu;
  private View viewIvMessage;
  private View viewTvPresent;
  private View viewIvClose2;
  private View viewTvCommit;
  private View viewTvFree;

  /**
   * Must run on the UI thread with a source that already contains every listed id.
   * findRequiredView and findRequiredViewAsType throw IllegalStateException when an id is missing,
   * and the quoted description names the member in that message. A view of the wrong class makes
   * the cast step throw instead.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for every clickable view; each lookup overwrites it, so its value holds only until
    // the next findRequiredView call.
    View view;
    target.tvTransferUsed = Utils.findRequiredViewAsType(source, R.id.tvTransferUsed, "field 'tvTransferUsed'", TextView.class);
    target.llBuy = Utils.findRequiredViewAsType(source, R.id.llBuy, "field 'llBuy'", LinearLayout.class);
    target.rvBuy = Utils.findRequiredViewAsType(source, R.id.rvBuy, "field 'rvBuy'", RecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    // Clickable views that are also fields take three steps: an untyped lookup, a checked cast
    // into the target's field, and a copy into the private holder for unbind. The same View object
    // serves all three.
    view = Utils.findRequiredView(source, R.id.ivBtn, "field 'ivBtn' and method 'onViewClicked'");
    target.ivBtn = Utils.castView(view, R.id.ivBtn, "field 'ivBtn'", ImageView.class);
    viewIvBtn = view;
    // The listener captures target, the final constructor parameter, so the view keeps the
    // activity reachable until unbind clears the listener. DebouncingOnClickListener drops a click
    // that arrives before the previous accepted click has re-enabled it on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eleven listeners pass the tapped view itself, so onViewClicked must tell them apart
        // by v's id.
        target.onViewClicked(v);
      }
    });
    target.flowView = Utils.findRequiredViewAsType(source, R.id.flowView, "field 'flowView'", FlowView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.ivCountry, "field 'ivCountry'", ImageView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tvPoint, "field 'tvPoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCountry, "field 'llCountry' and method 'onViewClicked'");
    target.llCountry = Utils.castView(view, R.id.llCountry, "field 'llCountry'", LinearLayout.class);
    viewLlCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBuy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tvBuy, "field 'tvBuy'", TextView.class);
    viewTvBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tvBtn, "field 'tvBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMsg, "field 'tvMsg' and method 'onViewClicked'");
    target.tvMsg = Utils.castView(view, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    viewTvMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etAcc = Utils.findRequiredViewAsType(source, R.id.etAcc, "field 'etAcc'", EditText.class);
    target.etPresent = Utils.findRequiredViewAsType(source, R.id.etPresent, "field 'etPresent'", EditText.class);
    target.llPresent = Utils.findRequiredViewAsType(source, R.id.llPresent, "field 'llPresent'", LinearLayout.class);
    // From here on the views carry only a listener: the target gets no field for them, and the
    // description mentions just the method.
    view = Utils.findRequiredView(source, R.id.ivMenu, "method 'onViewClicked'");
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMessage, "method 'onViewClicked'");
    viewIvMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPresent, "method 'onViewClicked'");
    viewTvPresent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose2, "method 'onViewClicked'");
    viewIvClose2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCommit, "method 'onViewClicked'");
    viewTvCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFree, "method 'onViewClicked'");
    viewTvFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the target reference first, then every field it set, then every listener, so neither
   * the views nor this object keep MainActivity reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated call fails here rather than reaching the already nulled holders below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because this runs before the fields are nulled, any later call sees null and throws at the
    // check above, even if this call fails partway through.
    this.target = null;

    // Only the nineteen fields assigned in the constructor are nulled; the six listener-only views
    // never had a field.
    target.tvTransferUsed = null;
    target.llBuy = null;
    target.rvBuy = null;
    target.srl = null;
    target.ivBtn = null;
    target.flowView = null;
    target.ivCountry = null;
    target.tvCountry = null;
    target.tvPoint = null;
    target.llCountry = null;
    target.tvBuy = null;
    target.tvVersion = null;
    target.ivClose = null;
    target.tvStatus = null;
    target.tvBtn = null;
    target.tvMsg = null;
    target.etAcc = null;
    target.etPresent = null;
    target.llPresent = null;

    // Removing each listener drops the anonymous class and the target it captured; the holder is
    // then nulled so this binding stops referencing the view.
    viewIvBtn.setOnClickListener(null);
    viewIvBtn = null;
    viewLlCountry.setOnClickListener(null);
    viewLlCountry = null;
    viewTvBuy.setOnClickListener(null);
    viewTvBuy = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvMsg.setOnClickListener(null);
    viewTvMsg = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewIvMessage.setOnClickListener(null);
    viewIvMessage = null;
    viewTvPresent.setOnClickListener(null);
    viewTvPresent = null;
    viewIvClose2.setOnClickListener(null);
    viewIvClose2 = null;
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;
    viewTvFree.setOnClickListener(null);
    viewTvFree = null;
  }
}

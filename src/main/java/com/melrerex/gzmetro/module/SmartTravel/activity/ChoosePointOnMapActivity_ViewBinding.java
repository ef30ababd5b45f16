/*
 * Wires ChoosePointOnMapActivity to its layout: it looks up the map, the address text and the
 * select button by id into the activity's fields. It also sends clicks on the select, back and
 * approval-number views to the activity's onClick through debouncing listeners. unbind clears
 * those fields and listeners once; calling it a second time throws.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.MapLayout;

public class ChoosePointOnMapActivity_ViewBinding implements Unbinder {
  private ChoosePointOnMapActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View view2131296374;

  private View view2131296671;

  private View view2131296675;

  public ChoosePointOnMapActivity_ViewBinding(ChoosePointOnMapActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChoosePointOnMapActivity_ViewBinding(final ChoosePointOnMapActivity target, View source) {
    this.target = target;

    View view;
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.ml_map, "field 'mapLayout'", MapLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // The select button is both a bound field and a click target, so it is fetched as a plain View
    // first and then cast.
    view = Utils.findRequiredView(source, R.id.btn_select, "field 'btnSelect' and method 'onClick'");
    target.btnSelect = Utils.castView(view, R.id.btn_select, "field 'btnSelect'", Button.class);
    view2131296374 = view;
    // The debouncing listener ignores a click that arrives right after another one before passing
    // it to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_approval_number, "method 'onClick'");
    view2131296671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChoosePointOnMapActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapLayout = null;
    target.tvLocation = null;
    target.btnSelect = null;

    // Detaching the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view2131296374.setOnClickListener(null);
    view2131296374 = null;
    view2131296675.setOnClickListener(null);
    view2131296675 = null;
    view2131296671.setOnClickListener(null);
    view2131296671 = null;
  }
}

/*
 * Connects CareLineStationActivity to its layout. It assigns the list, banner and banner text
 * views, and routes clicks on the clean icon to the activity's onClick. unbind reverses this.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CareLineStationActivity_ViewBinding implements Unbinder {
  private CareLineStationActivity target;

  private View view2131296780;

  public CareLineStationActivity_ViewBinding(CareLineStationActivity target) {
    // With no view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CareLineStationActivity_ViewBinding(final CareLineStationActivity target, View source) {
    this.target = target;

    View view;
    target.rlvList = Utils.findRequiredViewAsType(source, R.id.elv_line_station, "field 'rlvList'", ExpandableListView.class);
    target.llChooseStation = Utils.findRequiredView(source, R.id.ll_choose_station, "field 'llChooseStation'");
    target.tvChooseStation = Utils.findRequiredViewAsType(source, R.id.tv_choose_station, "field 'tvChooseStation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_station_clean, "method 'onClick'");
    view2131296780 = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after the last one before
    // forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CareLineStationActivity target = this.target;
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvList = null;
    target.llChooseStation = null;
    target.tvChooseStation = null;

    // Detaching the listener stops the icon from calling back into the activity after unbinding.
    view2131296780.setOnClickListener(null);
    view2131296780 = null;
  }
}

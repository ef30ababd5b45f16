/*
 * Binds the activity's view fields and its click handler. The constructor finds each view in a
 * source view, casts it and assigns it to the activity field. The permission button gets a
 * debouncing listener that forwards to onClick. unbind clears these fields and the listener, and
 * it may be called only once.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

public class CareServiceListActivity_ViewBinding implements Unbinder {
  private CareServiceListActivity target;

  private View view7f090064;

  /**
   * The source is the window's decor view, so the layout must already be set or the required
   * lookups fail.
   */
  public CareServiceListActivity_ViewBinding(CareServiceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent or the view has another type; the quoted text
   * names the field in the error.
   */
  public CareServiceListActivity_ViewBinding(final CareServiceListActivity target, View source) {
    this.target = target;

    View view;
    target.elvList = Utils.findRequiredViewAsType(source, R.id.elv_line_station, "field 'elvList'", ExpandableListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.getTvNearServiceLab = Utils.findRequiredViewAsType(source, R.id.tv_near_service_lab, "field 'getTvNearServiceLab'", TextView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.line_number_1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.line_number_2, "field 'tvLine2'", TextView.class);
    target.tvLine3 = Utils.findRequiredViewAsType(source, R.id.line_number_3, "field 'tvLine3'", TextView.class);
    target.rrLine2 = Utils.findRequiredViewAsType(source, R.id.rr_line2, "field 'rrLine2'", RoundRectLayout.class);
    target.rrLine3 = Utils.findRequiredViewAsType(source, R.id.rr_line3, "field 'rrLine3'", RoundRectLayout.class);
    target.tvNearStationName = Utils.findRequiredViewAsType(source, R.id.tv_near_station_name, "field 'tvNearStationName'", TextView.class);
    // One lookup serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.btn_location_permission, "field 'btnLocationPermission' and method 'onClick'");
    target.btnLocationPermission = Utils.castView(view, R.id.btn_location_permission, "field 'btnLocationPermission'", Button.class);
    // The button is kept so that unbind can detach its listener.
    view7f090064 = view;
    // The debouncing listener ignores clicks that arrive while an earlier click is still being
    // handled, then calls the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.ll_station_info = Utils.findRequiredViewAsType(source, R.id.ll_station_info, "field 'll_station_info'", LinearLayout.class);
    target.llNearStation = Utils.findRequiredViewAsType(source, R.id.ll_near_station, "field 'llNearStation'", LinearLayout.class);
  }

  /**
   * Clears target first, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    CareServiceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvList = null;
    target.tvTitle = null;
    target.getTvNearServiceLab = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.tvLine3 = null;
    target.rrLine2 = null;
    target.rrLine3 = null;
    target.tvNearStationName = null;
    target.btnLocationPermission = null;
    target.tvDistance = null;
    target.tvPlace = null;
    target.ll_station_info = null;
    target.llNearStation = null;

    // Detaches the listener so the button no longer refers to the activity.
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
  }
}

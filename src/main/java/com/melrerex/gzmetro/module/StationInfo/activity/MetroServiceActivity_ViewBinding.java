/*
 * Butter Knife binding for MetroServiceActivity. The constructor finds each view by its layout id
 * in the source view and assigns it to the matching field of the activity; unbind clears those
 * fields again. The binding stores the activity so unbind can reach it.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

public class MetroServiceActivity_ViewBinding implements Unbinder {
  private MetroServiceActivity target;

  /**
   * Uses the window's decor view as the source, so it must run after setContentView, when the
   * layout views exist.
   */
  public MetroServiceActivity_ViewBinding(MetroServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MetroServiceActivity_ViewBinding(MetroServiceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field description is used in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.getTvNearServiceLab = Utils.findRequiredViewAsType(source, R.id.tv_near_service_lab, "field 'getTvNearServiceLab'", TextView.class);
    target.lvLine = Utils.findRequiredViewAsType(source, R.id.lv_line, "field 'lvLine'", ListView.class);
    target.lvStation = Utils.findRequiredViewAsType(source, R.id.lv_station, "field 'lvStation'", ListView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.line_number_1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.line_number_2, "field 'tvLine2'", TextView.class);
    target.tvLine3 = Utils.findRequiredViewAsType(source, R.id.line_number_3, "field 'tvLine3'", TextView.class);
    target.rrLine2 = Utils.findRequiredViewAsType(source, R.id.rr_line2, "field 'rrLine2'", RoundRectLayout.class);
    target.rrLine3 = Utils.findRequiredViewAsType(source, R.id.rr_line3, "field 'rrLine3'", RoundRectLayout.class);
    target.tvArNav = Utils.findRequiredViewAsType(source, R.id.tv_ar_nav, "field 'tvArNav'", TextView.class);
    target.tvNearStationName = Utils.findRequiredViewAsType(source, R.id.tv_near_station_name, "field 'tvNearStationName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_place, "field 'tvPlace'", TextView.class);
    target.ll_station_info = Utils.findRequiredViewAsType(source, R.id.ll_station_info, "field 'll_station_info'", LinearLayout.class);
    target.llNearStation = Utils.findRequiredViewAsType(source, R.id.ll_near_station, "field 'llNearStation'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MetroServiceActivity target = this.target;
    // A second unbind throws. Clearing target first means a repeated call fails instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.tvTitle = null;
    target.getTvNearServiceLab = null;
    target.lvLine = null;
    target.lvStation = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.tvLine3 = null;
    target.rrLine2 = null;
    target.rrLine3 = null;
    target.tvArNav = null;
    target.tvNearStationName = null;
    target.tvDistance = null;
    target.tvPlace = null;
    target.ll_station_info = null;
    target.llNearStation = null;
  }
}

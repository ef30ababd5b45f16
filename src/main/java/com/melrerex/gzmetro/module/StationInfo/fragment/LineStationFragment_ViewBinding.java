/*
 * Binds four views of a LineStationFragment: the constructor looks up each view by id in the
 * source view, casts it to the given type and stores it in the fragment's field, and unbind nulls
 * those same fields. The field-name strings only feed the error that Butter Knife raises when a
 * required view is missing.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class LineStationFragment_ViewBinding implements Unbinder {
  private LineStationFragment target;

  public LineStationFragment_ViewBinding(LineStationFragment target, View source) {
    this.target = target;

    target.lvLine = Utils.findRequiredViewAsType(source, R.id.lv_line, "field 'lvLine'", ListView.class);
    target.lvStation = Utils.findRequiredViewAsType(source, R.id.lv_station, "field 'lvStation'", ListView.class);
    target.lvSearchStation = Utils.findRequiredViewAsType(source, R.id.lv_search_station, "field 'lvSearchStation'", ListView.class);
    target.llSearchStation = Utils.findRequiredViewAsType(source, R.id.ll_search_station, "field 'llSearchStation'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LineStationFragment target = this.target;
    // Unbind may run only once: the first call clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLine = null;
    target.lvStation = null;
    target.lvSearchStation = null;
    target.llSearchStation = null;
  }
}

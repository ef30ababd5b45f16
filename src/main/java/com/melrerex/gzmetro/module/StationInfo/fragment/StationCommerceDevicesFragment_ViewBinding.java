/*
 * Binds the lv_communal ListView of a StationCommerceDevicesFragment to its lvCommunal field and
 * clears that field again in unbind.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class StationCommerceDevicesFragment_ViewBinding implements Unbinder {
  private StationCommerceDevicesFragment target;

  public StationCommerceDevicesFragment_ViewBinding(StationCommerceDevicesFragment target,
      View source) {
    this.target = target;

    target.lvCommunal = Utils.findRequiredViewAsType(source, R.id.lv_communal, "field 'lvCommunal'", ListView.class);
  }

  @Override
  public void unbind() {
    StationCommerceDevicesFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCommunal = null;
  }
}

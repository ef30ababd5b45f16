/*
 * Connects CareStationCommerceDevicesFragment to its layout by finding the required list view in
 * source and storing it in the fragment's lvCommunal field. unbind clears that field and the
 * stored target once; a second call throws IllegalStateException.
 */
package com.melrerex.gzmetro.module.Care.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CareStationCommerceDevicesFragment_ViewBinding implements Unbinder {
  private CareStationCommerceDevicesFragment target;

  public CareStationCommerceDevicesFragment_ViewBinding(CareStationCommerceDevicesFragment target,
      View source) {
    this.target = target;

    target.lvCommunal = Utils.findRequiredViewAsType(source, R.id.lv_communal, "field 'lvCommunal'", ListView.class);
  }

  @Override
  public void unbind() {
    CareStationCommerceDevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCommunal = null;
  }
}

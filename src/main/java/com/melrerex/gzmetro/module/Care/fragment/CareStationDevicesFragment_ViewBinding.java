/*
 * Wires the list view into the fragment: the constructor looks up lv_communal in the given view,
 * and unbind clears it.
 */
package com.melrerex.gzmetro.module.Care.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CareStationDevicesFragment_ViewBinding implements Unbinder {
  private CareStationDevicesFragment target;

  public CareStationDevicesFragment_ViewBinding(CareStationDevicesFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout has no lv_communal ListView.
    target.lvCommunal = Utils.findRequiredViewAsType(source, R.id.lv_communal, "field 'lvCommunal'", ListView.class);
  }

  @Override
  public void unbind() {
    CareStationDevicesFragment target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCommunal = null;
  }
}

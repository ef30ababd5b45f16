/*
 * Binds the two list views of DevicesActivity by id into its fields, failing if either view is
 * missing from the layout, and clears both fields on unbind.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class DevicesActivity_ViewBinding implements Unbinder {
  private DevicesActivity target;

  public DevicesActivity_ViewBinding(DevicesActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DevicesActivity_ViewBinding(DevicesActivity target, View source) {
    this.target = target;

    target.lvCommunal = Utils.findRequiredViewAsType(source, R.id.lv_communal, "field 'lvCommunal'", ListView.class);
    target.lvCommunal2 = Utils.findRequiredViewAsType(source, R.id.lv_communal2, "field 'lvCommunal2'", ListView.class);
  }

  @Override
  public void unbind() {
    DevicesActivity target = this.target;
    // Because target is nulled after the first call, a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvCommunal = null;
    target.lvCommunal2 = null;
  }
}

/*
 * Binds TravelListActivity's rvList field to the RecyclerView with id rv_list, looked up under the
 * activity's decor view or a given root view.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class TravelListActivity_ViewBinding implements Unbinder {
  private TravelListActivity target;

  public TravelListActivity_ViewBinding(TravelListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TravelListActivity_ViewBinding(TravelListActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TravelListActivity target = this.target;
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view reference lets it be freed with the layout.
    target.rvList = null;
  }
}

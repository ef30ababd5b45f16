/*
 * Connects CareExitInfoFragment to its inflated layout. The constructor finds the required
 * container and location views in source, stores the container in the fragment's field, and routes
 * clicks on the location view to the fragment's onClick through a debouncing listener. unbind
 * undoes this once, clearing the field and the listener; any later call throws
 * IllegalStateException.
 */
package com.melrerex.gzmetro.module.Care.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CareExitInfoFragment_ViewBinding implements Unbinder {
  private CareExitInfoFragment target;

  private View viewTvStationLocation;

  public CareExitInfoFragment_ViewBinding(final CareExitInfoFragment target, View source) {
    this.target = target;

    View view;
    target.llExitContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llExitContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_station_location, "method 'onClick'");
    // Kept so unbind can remove the click listener it sets below.
    viewTvStationLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CareExitInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llExitContainer = null;

    viewTvStationLocation.setOnClickListener(null);
    viewTvStationLocation = null;
  }
}

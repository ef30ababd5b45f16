/*
 * Connects ExitInfoFragment to its layout. The constructor fills llExitContainer and routes taps
 * on the location view to the fragment's onClick through a DebouncingOnClickListener. unbind
 * clears those references and the listener, and a second call to unbind throws
 * IllegalStateException.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class ExitInfoFragment_ViewBinding implements Unbinder {
  private ExitInfoFragment target;

  private View tvStationLocationView;

  public ExitInfoFragment_ViewBinding(ExitInfoFragment target, View source) {
    this.target = target;

    // Fails at once if the layout has no such view or it is not a LinearLayout, rather than
    // leaving the field null.
    target.llExitContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llExitContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_station_location, "method 'onClick'");
    // Kept in a field so that unbind can detach the listener later.
    tvStationLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExitInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so a repeated call hits the check above.
    this.target = null;

    target.llExitContainer = null;

    tvStationLocationView.setOnClickListener(null);
    tvStationLocationView = null;
  }
}

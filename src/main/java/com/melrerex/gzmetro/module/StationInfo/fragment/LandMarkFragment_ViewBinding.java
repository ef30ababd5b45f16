/*
 * Connects LandMarkFragment's seven view fields to views in an inflated layout and later releases
 * them. The constructor looks up each view by id in source and casts it to the field's type; the
 * quoted field name describes the field if a lookup fails. unbind sets every field back to null
 * and may run only once.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.MyLetterListView;

public class LandMarkFragment_ViewBinding implements Unbinder {
  private LandMarkFragment target;

  public LandMarkFragment_ViewBinding(LandMarkFragment target, View source) {
    this.target = target;

    target.rlLandmark = Utils.findRequiredViewAsType(source, R.id.rl_landmark, "field 'rlLandmark'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_landmark, "field 'listView'", ListView.class);
    target.llSearchLandmark = Utils.findRequiredViewAsType(source, R.id.ll_search_landmark, "field 'llSearchLandmark'", LinearLayout.class);
    target.lvSearchLandmark = Utils.findRequiredViewAsType(source, R.id.lv_search_landmark, "field 'lvSearchLandmark'", ListView.class);
    target.landMarkPro = Utils.findRequiredViewAsType(source, R.id.pr_inlandMark, "field 'landMarkPro'", ProgressBar.class);
    target.myLetterListView = Utils.findRequiredViewAsType(source, R.id.lv_myLetterListView, "field 'myLetterListView'", MyLetterListView.class);
    target.tv_landMarkTip = Utils.findRequiredViewAsType(source, R.id.tv_landMarkTip, "field 'tv_landMarkTip'", TextView.class);
  }

  @Override
  public void unbind() {
    LandMarkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw IllegalStateException instead of
    // touching the fragment again.
    this.target = null;

    target.rlLandmark = null;
    target.listView = null;
    target.llSearchLandmark = null;
    target.lvSearchLandmark = null;
    target.landMarkPro = null;
    target.myLetterListView = null;
    target.tv_landMarkTip = null;
  }
}

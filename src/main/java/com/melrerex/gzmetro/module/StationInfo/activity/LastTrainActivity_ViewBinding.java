/*
 * Connects LastTrainActivity's six view fields and its onClick handler to the layout, and releases
 * them on unbind. The one-argument constructor binds against the activity window's decor view. The
 * two-argument constructor finds each view by id, fails when a view is missing or of the wrong
 * type, and sends both clicks through debouncing listeners to target.onClick. The two clicked
 * views are kept so unbind can detach their listeners.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class LastTrainActivity_ViewBinding implements Unbinder {
  private LastTrainActivity target;

  /**
   * Kept only so unbind can remove the back view's listener.
   */
  private View view7f0904da;

  /**
   * Kept only so unbind can remove the share view's listener.
   */
  private View view7f090206;

  public LastTrainActivity_ViewBinding(LastTrainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LastTrainActivity_ViewBinding(final LastTrainActivity target, View source) {
    this.target = target;

    View view;
    target.tvStartStation = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tvStartStation'", TextView.class);
    target.tvEndStation = Utils.findRequiredViewAsType(source, R.id.tv_end_station, "field 'tvEndStation'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_lastTime, "field 'tvLastTime'", TextView.class);
    target.llLastTrainContainer = Utils.findRequiredViewAsType(source, R.id.ll_last_train_container, "field 'llLastTrainContainer'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_last_transfer, "field 'listView'", ListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view7f0904da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    view7f090206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LastTrainActivity target = this.target;
    // Only one unbind is allowed; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStartStation = null;
    target.tvEndStation = null;
    target.tvLastTime = null;
    target.llLastTrainContainer = null;
    target.listView = null;
    target.scrollView = null;

    // Detaching the listeners stops the views from calling back into the released activity.
    view7f0904da.setOnClickListener(null);
    view7f0904da = null;
    view7f090206.setOnClickListener(null);
    view7f090206 = null;
  }
}

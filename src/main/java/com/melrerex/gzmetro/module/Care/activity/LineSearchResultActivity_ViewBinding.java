/*
 * Binds nine view fields and two click handlers of a LineSearchResultActivity to views found under
 * a root view, and undoes that in unbind. The constructor looks up and casts each view by id. It
 * then attaches debouncing listeners to tv_back and rl_tts, and both forward to the activity's
 * onClick. Those two views are kept in fields so that unbind can remove their listeners later.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.R;

public class LineSearchResultActivity_ViewBinding implements Unbinder {
  private LineSearchResultActivity target;

  private View view7f0904da;

  private View view7f090415;

  /**
   * Uses the window's decor view as the lookup root. The activity's layout must already be set, or
   * the required lookups fail.
   */
  public LineSearchResultActivity_ViewBinding(LineSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LineSearchResultActivity_ViewBinding(final LineSearchResultActivity target, View source) {
    this.target = target;

    View view;
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.llTrainMain = Utils.findRequiredViewAsType(source, R.id.ll_last_train_main, "field 'llTrainMain'", LinearLayout.class);
    target.tlWay = Utils.findRequiredViewAsType(source, R.id.tl_way, "field 'tlWay'", TabLayout.class);
    target.tvStartStation = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tvStartStation'", TextView.class);
    target.tvEndStation = Utils.findRequiredViewAsType(source, R.id.tv_end_station, "field 'tvEndStation'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_lastTime, "field 'tvLastTime'", TextView.class);
    target.llLastTrainContainer = Utils.findRequiredViewAsType(source, R.id.ll_last_train_container, "field 'llLastTrainContainer'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_last_transfer, "field 'listView'", ListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so several fast taps call onClick only
    // once.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view7f0904da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tts, "method 'onClick'");
    view7f090415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LineSearchResultActivity target = this.target;
    // A second call throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later call fails at the check above.
    this.target = null;

    target.llSearch = null;
    target.llTrainMain = null;
    target.tlWay = null;
    target.tvStartStation = null;
    target.tvEndStation = null;
    target.tvLastTime = null;
    target.llLastTrainContainer = null;
    target.listView = null;
    target.scrollView = null;

    // Removing the listeners means the views no longer hold the anonymous classes that point back
    // to the activity.
    view7f0904da.setOnClickListener(null);
    view7f0904da = null;
    view7f090415.setOnClickListener(null);
    view7f090415 = null;
  }
}

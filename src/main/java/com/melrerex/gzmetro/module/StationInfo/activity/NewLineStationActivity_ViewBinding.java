/*
 * Binds the station-search screen's views and click handlers onto a NewLineStationActivity, and
 * releases them again. The constructor looks up each view by id under a source view (the window's
 * decor view by default) and casts it into the activity's matching field. Clicks from five of the
 * views go to the activity's single onClick. Those five views are also kept in fields here, so
 * that unbind, which may run only once, can null the activity's fields and detach every listener.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

public class NewLineStationActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private NewLineStationActivity target;

  /**
   * Views that received a click listener here. They are kept apart from the activity's fields
   * because tv_back has no activity field, and unbind needs all five to remove their listeners.
   */
  private View rbStationView;

  private View rbLandMarkView;

  private View ivStationCleanView;

  private View btnCleanSearchView;

  private View tvBackView;

  public NewLineStationActivity_ViewBinding(NewLineStationActivity target) {
    // Searches the whole window, so every id must exist somewhere in the activity's content.
    // ButterKnife's findRequiredView throws, naming the field, when an id is missing.
    this(target, target.getWindow().getDecorView());
  }

  public NewLineStationActivity_ViewBinding(final NewLineStationActivity target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.rgStationLandMark = Utils.findRequiredViewAsType(source, R.id.rg_station_landMark, "field 'rgStationLandMark'", RadioGroup.class);
    View view;
    // Where a view needs both a field and a listener, it is found untyped, then cast for the
    // field, and the untyped reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.rb_station, "field 'rbStation' and method 'onClick'");
    target.rbStation = Utils.castView(view, R.id.rb_station, "field 'rbStation'", RadioButton.class);
    rbStationView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_landmark, "field 'rbLandMark' and method 'onClick'");
    target.rbLandMark = Utils.castView(view, R.id.rb_landmark, "field 'rbLandMark'", RadioButton.class);
    rbLandMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.line_number_1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.line_number_2, "field 'tvLine2'", TextView.class);
    target.tvLine3 = Utils.findRequiredViewAsType(source, R.id.line_number_3, "field 'tvLine3'", TextView.class);
    target.rrLine2 = Utils.findRequiredViewAsType(source, R.id.rr_line2, "field 'rrLine2'", RoundRectLayout.class);
    target.rrLine3 = Utils.findRequiredViewAsType(source, R.id.rr_line3, "field 'rrLine3'", RoundRectLayout.class);
    target.tvArNav = Utils.findRequiredViewAsType(source, R.id.tv_ar_nav, "field 'tvArNav'", TextView.class);
    target.ll_station_info = Utils.findRequiredViewAsType(source, R.id.ll_station_info, "field 'll_station_info'", LinearLayout.class);
    target.llNearStation = Utils.findRequiredViewAsType(source, R.id.ll_near_station, "field 'llNearStation'", LinearLayout.class);
    target.tvChooesStation = Utils.findRequiredViewAsType(source, R.id.tv_choose_station, "field 'tvChooesStation'", TextView.class);
    // Bound only as a ViewGroup, so any container type in the layout satisfies the cast.
    target.llChooesStation = Utils.findRequiredViewAsType(source, R.id.ll_choose_station, "field 'llChooesStation'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_station_clean, "field 'ivStationClean' and method 'onClick'");
    target.ivStationClean = Utils.castView(view, R.id.iv_station_clean, "field 'ivStationClean'", ImageView.class);
    ivStationCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_clean_search, "field 'btnCleanSearch' and method 'onClick'");
    target.btnCleanSearch = Utils.castView(view, R.id.btn_clean_search, "field 'btnCleanSearch'", Button.class);
    btnCleanSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only; no activity field receives it, so tvBackView is the only reference
    // available to detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewLineStationActivity target = this.target;
    // A second call throws rather than doing nothing, because the first call has already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view tree be released while the activity object lives on;
    // activity code that reads these fields after unbind sees null.
    target.flContainer = null;
    target.rgStationLandMark = null;
    target.rbStation = null;
    target.rbLandMark = null;
    target.name = null;
    target.etSearch = null;
    target.tvDistance = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.tvLine3 = null;
    target.rrLine2 = null;
    target.rrLine3 = null;
    target.tvArNav = null;
    target.ll_station_info = null;
    target.llNearStation = null;
    target.tvChooesStation = null;
    target.llChooesStation = null;
    target.ivStationClean = null;
    target.tvTitle = null;
    target.btnCleanSearch = null;

    // Each anonymous listener holds the activity, so the listeners are removed to keep the views
    // from holding it reachable.
    rbStationView.setOnClickListener(null);
    rbStationView = null;
    rbLandMarkView.setOnClickListener(null);
    rbLandMarkView = null;
    ivStationCleanView.setOnClickListener(null);
    ivStationCleanView = null;
    btnCleanSearchView.setOnClickListener(null);
    btnCleanSearchView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}

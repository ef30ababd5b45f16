/*
 * Connects StationInfoActivity's view fields and click handling to the views under a root view
 * through ButterKnife's Utils lookups, and undoes that in unbind. The constructor looks up each
 * required view by id and casts it where the target field has a specific type. For nine clickable
 * views it installs a DebouncingOnClickListener that forwards to target.onClick. Each clickable
 * view is also kept in its own view7f... field so unbind can detach its listener later. unbind
 * must run at most once: it clears the target's fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class StationInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private StationInfoActivity target;

  /**
   * Keeps the rb_exit_info view only so unbind can remove the listener the constructor attached;
   * the other view7f... fields below play the same role for their own views.
   */
  private View view7f0903c3;

  private View view7f0903c1;

  private View view7f0903ce;

  private View view7f0903c4;

  private View view7f0903c2;

  private View view7f0903cf;

  private View view7f090603;

  private View view7f0905fd;

  private View view7f0904da;

  /**
   * Uses the activity's window decor view as the search root, so every bound id must exist
   * somewhere in the activity's window layout.
   */
  public StationInfoActivity_ViewBinding(StationInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call fails if the id is missing from source; the description string
   * names the field or method, so that failure says which binding needed the view.
   */
  public StationInfoActivity_ViewBinding(final StationInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    target.llTimeContainer = Utils.findRequiredViewAsType(source, R.id.ll_time_container, "field 'llTimeContainer'", LinearLayout.class);
    target.llHighTime = Utils.findRequiredViewAsType(source, R.id.ll_high_time, "field 'llHighTime'", LinearLayout.class);
    target.llHighTimeContainer = Utils.findRequiredViewAsType(source, R.id.ll_high_time_item_container, "field 'llHighTimeContainer'", LinearLayout.class);
    // When a view has both a field and a click handler, the lookup result is held in view first so
    // the same object can be cast into the field, stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.rb_exit_info, "field 'rbExitInfo' and method 'onClick'");
    target.rbExitInfo = Utils.castView(view, R.id.rb_exit_info, "field 'rbExitInfo'", RadioButton.class);
    view7f0903c3 = view;
    // DebouncingOnClickListener calls doClick, which hands the clicked view to the activity's
    // single onClick, so the activity tells the buttons apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_device, "field 'rbDevice' and method 'onClick'");
    target.rbDevice = Utils.castView(view, R.id.rb_device, "field 'rbDevice'", RadioButton.class);
    view7f0903c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_service, "field 'rbService' and method 'onClick'");
    target.rbService = Utils.castView(view, R.id.rb_service, "field 'rbService'", RadioButton.class);
    view7f0903ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, without a cast, because the field needs no narrower type.
    target.llChooseStation = Utils.findRequiredView(source, R.id.ll_choose_station, "field 'llChooseStation'");
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.llStationTop = Utils.findRequiredViewAsType(source, R.id.ll_station_top, "field 'llStationTop'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_top, "field 'radioGroup'", RadioGroup.class);
    // The _top radio buttons get the same onClick wiring as rb_exit_info, rb_device and
    // rb_service, so a tap on either copy reaches the same handler.
    view = Utils.findRequiredView(source, R.id.rb_exit_info_top, "field 'rbExitInfoTop' and method 'onClick'");
    target.rbExitInfoTop = Utils.castView(view, R.id.rb_exit_info_top, "field 'rbExitInfoTop'", RadioButton.class);
    view7f0903c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_device_top, "field 'rbDeviceTop' and method 'onClick'");
    target.rbDeviceTop = Utils.castView(view, R.id.rb_device_top, "field 'rbDeviceTop'", RadioButton.class);
    view7f0903c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_service_top, "field 'rbServiceTop' and method 'onClick'");
    target.rbServiceTop = Utils.castView(view, R.id.rb_service_top, "field 'rbServiceTop'", RadioButton.class);
    view7f0903cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last three views have only a click handler and no target field, so they are kept solely
    // in their view7f... fields.
    view = Utils.findRequiredView(source, R.id.tv_station_start, "method 'onClick'");
    view7f090603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_station_end, "method 'onClick'");
    view7f0905fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view7f0904da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the fields can still be nulled
    // through the local after this.target marks the binding as cleared.
    StationInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStationName = null;
    target.llTimeContainer = null;
    target.llHighTime = null;
    target.llHighTimeContainer = null;
    target.rbExitInfo = null;
    target.rbDevice = null;
    target.rbService = null;
    target.llChooseStation = null;
    target.vpContainer = null;
    target.scrollView = null;
    target.llStationTop = null;
    target.radioGroup = null;
    target.rbExitInfoTop = null;
    target.rbDeviceTop = null;
    target.rbServiceTop = null;

    // Listeners are removed through the stored views, not the target's fields, since the three
    // views without fields can only be reached this way.
    view7f0903c3.setOnClickListener(null);
    view7f0903c3 = null;
    view7f0903c1.setOnClickListener(null);
    view7f0903c1 = null;
    view7f0903ce.setOnClickListener(null);
    view7f0903ce = null;
    view7f0903c4.setOnClickListener(null);
    view7f0903c4 = null;
    view7f0903c2.setOnClickListener(null);
    view7f0903c2 = null;
    view7f0903cf.setOnClickListener(null);
    view7f0903cf = null;
    view7f090603.setOnClickListener(null);
    view7f090603 = null;
    view7f0905fd.setOnClickListener(null);
    view7f0905fd = null;
    view7f0904da.setOnClickListener(null);
    view7f0904da = null;
  }
}

/*
 * Binds CareStationDetailActivity's fields and click handlers to views inside a root view, in the
 * same pattern as the settings binding. Each id is looked up and cast into the activity's fields.
 * The rb_* buttons and their rb_*_top counterparts are separate views, and every one forwards
 * clicks to the same target.onClick. tv_back is bound only for its click. unbind clears everything
 * exactly once and throws if called again.
 */
package com.melrerex.gzmetro.module.Care.activity;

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

public class CareStationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and used to reject a second unbind.
   */
  private CareStationDetailActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners, including tv_back, which
   * has no activity field.
   */
  private View viewRbExitInfo;

  private View viewRbDevice;

  private View viewRbService;

  private View viewRbExitInfoTop;

  private View viewRbDeviceTop;

  private View viewRbServiceTop;

  private View viewTvBack;

  public CareStationDetailActivity_ViewBinding(CareStationDetailActivity target) {
    // Looks up ids under the decor view, so it only works after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public CareStationDetailActivity_ViewBinding(final CareStationDetailActivity target, View source) {
    this.target = target;

    View view;
    // If any required id is missing from the layout, the constructor throws, and the message names
    // the field it was binding.
    target.llHighTime = Utils.findRequiredViewAsType(source, R.id.ll_high_time, "field 'llHighTime'", LinearLayout.class);
    target.llTimeContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llTimeContainer'", LinearLayout.class);
    target.llHighTimeContainer = Utils.findRequiredViewAsType(source, R.id.ll_high_time_item_container, "field 'llHighTimeContainer'", LinearLayout.class);
    target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    // This button is both stored as a field and given a click forwarder, so the lookup message
    // names the field and onClick.
    view = Utils.findRequiredView(source, R.id.rb_exit_info, "field 'rbExitInfo' and method 'onClick'");
    target.rbExitInfo = Utils.castView(view, R.id.rb_exit_info, "field 'rbExitInfo'", RadioButton.class);
    viewRbExitInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_device, "field 'rbDevice' and method 'onClick'");
    target.rbDevice = Utils.castView(view, R.id.rb_device, "field 'rbDevice'", RadioButton.class);
    viewRbDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_service, "field 'rbService' and method 'onClick'");
    target.rbService = Utils.castView(view, R.id.rb_service, "field 'rbService'", RadioButton.class);
    viewRbService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager, scroll view, top bar and radio group are bound without listeners.
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.llStationTop = Utils.findRequiredViewAsType(source, R.id.ll_station_top, "field 'llStationTop'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_top, "field 'radioGroup'", RadioGroup.class);
    // The top set of three radio buttons mirrors the ids of the first set with a _top suffix, and
    // its clicks reach the same onClick.
    view = Utils.findRequiredView(source, R.id.rb_exit_info_top, "field 'rbExitInfoTop' and method 'onClick'");
    target.rbExitInfoTop = Utils.castView(view, R.id.rb_exit_info_top, "field 'rbExitInfoTop'", RadioButton.class);
    viewRbExitInfoTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_device_top, "field 'rbDeviceTop' and method 'onClick'");
    target.rbDeviceTop = Utils.castView(view, R.id.rb_device_top, "field 'rbDeviceTop'", RadioButton.class);
    viewRbDeviceTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_service_top, "field 'rbServiceTop' and method 'onClick'");
    target.rbServiceTop = Utils.castView(view, R.id.rb_service_top, "field 'rbServiceTop'", RadioButton.class);
    viewRbServiceTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_back has no field on the activity, so only its click listener is attached.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * target is cleared first, so any later unbind call fails at the null check.
   */
  @Override
  public void unbind() {
    CareStationDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled so the activity no longer holds its views.
    target.llHighTime = null;
    target.llTimeContainer = null;
    target.llHighTimeContainer = null;
    target.tvStationName = null;
    target.rbExitInfo = null;
    target.rbDevice = null;
    target.rbService = null;
    target.vpContainer = null;
    target.scrollView = null;
    target.llStationTop = null;
    target.radioGroup = null;
    target.rbExitInfoTop = null;
    target.rbDeviceTop = null;
    target.rbServiceTop = null;

    // Detaching every stored listener stops the views from keeping the activity reachable through
    // their click forwarders.
    viewRbExitInfo.setOnClickListener(null);
    viewRbExitInfo = null;
    viewRbDevice.setOnClickListener(null);
    viewRbDevice = null;
    viewRbService.setOnClickListener(null);
    viewRbService = null;
    viewRbExitInfoTop.setOnClickListener(null);
    viewRbExitInfoTop = null;
    viewRbDeviceTop.setOnClickListener(null);
    viewRbDeviceTop = null;
    viewRbServiceTop.setOnClickListener(null);
    viewRbServiceTop = null;
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
  }
}

/*
 * Binds the data manager screen's views to fields of a DataManagerActivity and sends clicks on
 * three buttons to its onClick method. The constructor looks up each view by id under a root view.
 * It keeps the clickable views in the view7f… fields so unbind can detach their listeners. unbind
 * also nulls the activity's fields.
 */
package com.melrerex.gzmetro.module.data.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class DataManagerActivity_ViewBinding implements Unbinder {
  private DataManagerActivity target;

  private View view7f0903a6;

  private View view7f090409;

  private View view7f090288;

  /**
   * Uses the window's decor view as the search root, so every id below must be somewhere in the
   * activity's content.
   */
  public DataManagerActivity_ViewBinding(DataManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DataManagerActivity_ViewBinding(final DataManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.tvLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_last_update_time, "field 'tvLastUpdateTime'", TextView.class);
    target.tvDataVersion = Utils.findRequiredViewAsType(source, R.id.tv_data_version, "field 'tvDataVersion'", TextView.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update_test, "field 'btnUpdateTest' and method 'onClick'");
    target.btnUpdateTest = Utils.castView(view, R.id.btn_update_test, "field 'btnUpdateTest'", Button.class);
    view7f0903a6 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // reaches onClick once; all three buttons share onClick and pass the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_zip, "field 'btnUpdateZip' and method 'onClick'");
    target.btnUpdateZip = Utils.castView(view, R.id.btn_update_zip, "field 'btnUpdateZip'", Button.class);
    view7f090409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_update gets only a listener, with no activity field, so its view is kept here just so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'onClick'");
    view7f090288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DataManagerActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLastUpdateTime = null;
    target.tvDataVersion = null;
    target.tvWork = null;
    target.btnUpdateTest = null;
    target.btnUpdateZip = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    view7f0903a6.setOnClickListener(null);
    view7f0903a6 = null;
    view7f090409.setOnClickListener(null);
    view7f090409 = null;
    view7f090288.setOnClickListener(null);
    view7f090288 = null;
  }
}

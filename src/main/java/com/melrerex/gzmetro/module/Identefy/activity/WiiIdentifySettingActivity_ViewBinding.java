/*
 * Connects WiiIdentifySettingActivity's fields to views found by id under a source view and routes
 * clicks from the upload, re-verify, unbind and agreement views to the activity's onClick. Each
 * click listener is ButterKnife's DebouncingOnClickListener, which drops repeat clicks that come
 * in quickly. unbind nulls the bound fields and detaches the listeners, and can only be called
 * once.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class WiiIdentifySettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private WiiIdentifySettingActivity target;

  private View cvUploadImageView;
  private View cvReauthView;
  private View cvServerUnbindView;
  private View tvAgreementView;

  /**
   * Uses the activity's decor view as the root to search, so every id must be in the content set
   * before binding.
   */
  public WiiIdentifySettingActivity_ViewBinding(WiiIdentifySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WiiIdentifySettingActivity_ViewBinding(final WiiIdentifySettingActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field in the error ButterKnife raises when a required view
    // is missing or of the wrong type.
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'tvStatusDesc'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    // One view both fills a field and gets a click listener, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.cv_upload_image, "field 'cvUpliadImage' and method 'onClick'");
    target.cvUpliadImage = Utils.castView(view, R.id.cv_upload_image, "field 'cvUpliadImage'", CardView.class);
    cvUploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_reauth, "field 'cvReauth' and method 'onClick'");
    target.cvReauth = Utils.castView(view, R.id.cv_reauth, "field 'cvReauth'", CardView.class);
    cvReauthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    // The unbind and agreement views only get click listeners; no activity field holds them, so
    // they are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.cv_server_unbind, "method 'onClick'");
    cvServerUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WiiIdentifySettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFace = null;
    target.ivStatus = null;
    target.tvStatus = null;
    target.tvStatusDesc = null;
    target.tvName = null;
    target.tvIdentity = null;
    target.cvUpliadImage = null;
    target.cvReauth = null;
    target.rvList = null;
    target.mask = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    cvUploadImageView.setOnClickListener(null);
    cvUploadImageView = null;
    cvReauthView.setOnClickListener(null);
    cvReauthView = null;
    cvServerUnbindView.setOnClickListener(null);
    cvServerUnbindView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}

/*
 * Connects AuthMainActivity's annotated fields to views under a root view and routes taps on
 * iv_more, rl_strong and tv_agreement to its onClick. The constructor looks up and casts each view
 * and installs debounced listeners. unbind clears the fields and listeners, after which this
 * binding cannot be used again.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class AuthMainActivity_ViewBinding implements Unbinder {
  private AuthMainActivity target;

  private View ivMoreView;

  private View rlStrongView;

  private View tvAgreementView;

  public AuthMainActivity_ViewBinding(AuthMainActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AuthMainActivity_ViewBinding(final AuthMainActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing or the view has another type, instead of
    // leaving the field null.
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.ivStrong = Utils.findRequiredViewAsType(source, R.id.iv_strong, "field 'ivStrong'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    View view;
    // One view both fills ivMore and receives the listener; it is also kept in ivMoreView so
    // unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivStrongDot = Utils.findRequiredViewAsType(source, R.id.iv_strong_dot, "field 'ivStrongDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_strong, "field 'rlStrong' and method 'onClick'");
    target.rlStrong = Utils.castView(view, R.id.rl_strong, "field 'rlStrong'", RelativeLayout.class);
    rlStrongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // tv_agreement has no field in the activity; only its listener is attached, and the view is
    // kept here so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AuthMainActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFace = null;
    target.tvName = null;
    target.tvIdentity = null;
    target.rvList = null;
    target.mask = null;
    target.ivStrong = null;
    target.tvTips = null;
    target.ivMore = null;
    target.ivStrongDot = null;
    target.rlStrong = null;

    // Removing the listeners drops their reference to the activity, which they hold through
    // target.
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    rlStrongView.setOnClickListener(null);
    rlStrongView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}

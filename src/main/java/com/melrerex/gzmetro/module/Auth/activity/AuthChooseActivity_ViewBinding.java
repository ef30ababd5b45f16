/*
 * Connects fl_main to AuthChooseActivity.flMain and clears that field again on unbind.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class AuthChooseActivity_ViewBinding implements Unbinder {
  private AuthChooseActivity target;

  public AuthChooseActivity_ViewBinding(AuthChooseActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AuthChooseActivity_ViewBinding(AuthChooseActivity target, View source) {
    this.target = target;

    target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AuthChooseActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flMain = null;
  }
}

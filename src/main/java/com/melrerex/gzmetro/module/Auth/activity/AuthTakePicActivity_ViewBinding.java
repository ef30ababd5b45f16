/*
 * Wires AuthTakePicActivity's views through ButterKnife. The one-argument constructor searches the
 * window's decor view. The constructor assigns iv_photo and hooks rl_photo's clicks to the
 * activity's onClick through a debouncing listener. unbind drops the activity reference, nulls
 * iv_photo and detaches the click listener.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class AuthTakePicActivity_ViewBinding implements Unbinder {
  private AuthTakePicActivity target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  private View rlPhotoView;

  @UiThread
  public AuthTakePicActivity_ViewBinding(AuthTakePicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthTakePicActivity_ViewBinding(final AuthTakePicActivity target, View source) {
    this.target = target;

    View view;
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_photo, "method 'onClick'");
    rlPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthTakePicActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_photo = null;

    rlPhotoView.setOnClickListener(null);
    rlPhotoView = null;
  }
}

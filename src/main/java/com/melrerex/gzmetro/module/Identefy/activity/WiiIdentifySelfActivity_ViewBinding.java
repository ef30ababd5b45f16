/*
 * Binds the photo ImageView of WiiIdentifySelfActivity and sends clicks on the rl_photo area to
 * its onClick. unbind clears the field and detaches that listener, and it may be called only once.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class WiiIdentifySelfActivity_ViewBinding implements Unbinder {
  private WiiIdentifySelfActivity target;

  private View rlPhotoView;

  public WiiIdentifySelfActivity_ViewBinding(WiiIdentifySelfActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WiiIdentifySelfActivity_ViewBinding(final WiiIdentifySelfActivity target, View source) {
    this.target = target;

    View view;
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    // rl_photo gets only a click handler and no field holds it, so this reference is what unbind
    // uses to remove the listener.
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
  public void unbind() {
    WiiIdentifySelfActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_photo = null;

    rlPhotoView.setOnClickListener(null);
    rlPhotoView = null;
  }
}

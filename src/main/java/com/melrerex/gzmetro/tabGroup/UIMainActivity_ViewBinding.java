/*
 * Copies two views from a view tree into the fields of UIMainActivity and clears them again in
 * unbind. The one-argument constructor searches the window's decor view, and a second unbind call
 * on the same binding throws.
 */
package com.melrerex.gzmetro.tabGroup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class UIMainActivity_ViewBinding implements Unbinder {
  private UIMainActivity target;

  public UIMainActivity_ViewBinding(UIMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UIMainActivity_ViewBinding(UIMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // bound field is never left null.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.llNoneWeb = Utils.findRequiredViewAsType(source, R.id.ll_none_web, "field 'llNoneWeb'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UIMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.llNoneWeb = null;
  }
}

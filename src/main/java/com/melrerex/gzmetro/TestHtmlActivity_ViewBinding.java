/*
 * Butter Knife view binding for TestHtmlActivity. It writes btn_switch and iv_test into the
 * activity's fields from a root view, by default the window's decor view. unbind nulls them and
 * may run only once.
 */
package com.melrerex.gzmetro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TestHtmlActivity_ViewBinding implements Unbinder {
  private TestHtmlActivity target;

  public TestHtmlActivity_ViewBinding(TestHtmlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestHtmlActivity_ViewBinding(TestHtmlActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the view is absent or has
    // another type.
    target.btn_switch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btn_switch'", Button.class);
    target.iv_test = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv_test'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestHtmlActivity target = this.target;
    // The binding drops its target before clearing fields, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_switch = null;
    target.iv_test = null;
  }
}

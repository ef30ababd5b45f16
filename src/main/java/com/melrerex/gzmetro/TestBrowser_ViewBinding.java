/*
 * Butter Knife view binding for TestBrowser. The constructor looks up three views under a root
 * view and writes them into the activity's package-visible fields. The one-argument form uses the
 * window's decor view as that root. unbind clears the fields and may run only once.
 */
package com.melrerex.gzmetro;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TestBrowser_ViewBinding implements Unbinder {
  private TestBrowser target;

  public TestBrowser_ViewBinding(TestBrowser target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestBrowser_ViewBinding(TestBrowser target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field if the view is missing or has another type.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.btnNext2 = Utils.findRequiredViewAsType(source, R.id.btn_next2, "field 'btnNext2'", Button.class);
  }

  @Override
  public void unbind() {
    TestBrowser target = this.target;
    // target is cleared before the fields, so a second unbind always hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.btnNext = null;
    target.btnNext2 = null;
  }
}

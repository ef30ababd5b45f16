/*
 * Butter Knife binder for WiiIdentifyAgreementActivity. The constructor looks up btn_next and
 * btn_ok in a source view and assigns them to the activity's fields. unbind clears those fields
 * and the target reference.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class WiiIdentifyAgreementActivity_ViewBinding implements Unbinder {
  private WiiIdentifyAgreementActivity target;

  public WiiIdentifyAgreementActivity_ViewBinding(WiiIdentifyAgreementActivity target) {
    // Uses the window's decor view, so the layout holding both buttons must be set first, or the
    // required-view lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public WiiIdentifyAgreementActivity_ViewBinding(WiiIdentifyAgreementActivity target,
      View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
  }

  @Override
  public void unbind() {
    WiiIdentifyAgreementActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.btnOk = null;
  }
}

/*
 * Wires GonganAuthActivity's views through ButterKnife. The one-argument constructor uses the
 * window's decor view as the source. btn_next is cast to a Button, stored on the activity and
 * given a debouncing listener that forwards to the activity's onCLick. Eight more views are
 * assigned to fields only: three EditTexts, three LinearLayouts and two TextViews. Any missing id
 * or wrong type throws while binding. unbind nulls all nine fields, removes the one click listener
 * and throws if bindings were already cleared.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class GonganAuthActivity_ViewBinding implements Unbinder {
  private GonganAuthActivity target;

  /**
   * The only view given a listener, kept so unbind can detach it.
   */
  private View btnNextView;

  @UiThread
  public GonganAuthActivity_ViewBinding(GonganAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GonganAuthActivity_ViewBinding(final GonganAuthActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onCLick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", EditText.class);
    target.etCardNo = Utils.findRequiredViewAsType(source, R.id.et_card_no, "field 'etCardNo'", EditText.class);
    target.llIdtype = Utils.findRequiredViewAsType(source, R.id.ll_idtype, "field 'llIdtype'", LinearLayout.class);
    target.llCardNo = Utils.findRequiredViewAsType(source, R.id.ll_card_no, "field 'llCardNo'", LinearLayout.class);
    target.llIdCard = Utils.findRequiredViewAsType(source, R.id.ll_idcard, "field 'llIdCard'", LinearLayout.class);
    target.tvIdtype = Utils.findRequiredViewAsType(source, R.id.tv_idtype, "field 'tvIdtype'", TextView.class);
    target.tvLabIdentity = Utils.findRequiredViewAsType(source, R.id.tv_lab_identity, "field 'tvLabIdentity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GonganAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes a repeated unbind fail fast.
    this.target = null;

    target.btnNext = null;
    target.etName = null;
    target.etIdcard = null;
    target.etCardNo = null;
    target.llIdtype = null;
    target.llCardNo = null;
    target.llIdCard = null;
    target.tvIdtype = null;
    target.tvLabIdentity = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}

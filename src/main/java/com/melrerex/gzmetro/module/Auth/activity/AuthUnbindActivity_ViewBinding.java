/*
 * Wires AuthUnbindActivity's views through ButterKnife. The one-argument constructor binds against
 * the window's decor view. tv_next and cb_agree are each assigned to a field and given a
 * debouncing listener that forwards to the activity's onClick. Their views are also kept here so
 * unbind can remove those listeners. The remaining four views are assigned to fields only. unbind
 * nulls all six fields and both kept views, and throws if called again.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class AuthUnbindActivity_ViewBinding implements Unbinder {
  private AuthUnbindActivity target;

  private View tvNextView;

  private View cbAgreeView;

  @UiThread
  public AuthUnbindActivity_ViewBinding(AuthUnbindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthUnbindActivity_ViewBinding(final AuthUnbindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the layout lacks the id, so a missing
    // view fails at binding time.
    target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = view;
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'cbAgree' and method 'onClick'");
    // castView throws if cb_agree is not an ImageView.
    target.cbAgree = Utils.castView(view, R.id.cb_agree, "field 'cbAgree'", ImageView.class);
    cbAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", EditText.class);
    target.etSmscode = Utils.findRequiredViewAsType(source, R.id.et_smscode, "field 'etSmscode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthUnbindActivity target = this.target;
    // Nulling target first makes a second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAgreement = null;
    target.tvNext = null;
    target.cbAgree = null;
    target.etName = null;
    target.etIdcard = null;
    target.etSmscode = null;

    // The listeners are removed so the views no longer hold the activity through their anonymous
    // click handlers.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    cbAgreeView.setOnClickListener(null);
    cbAgreeView = null;
  }
}

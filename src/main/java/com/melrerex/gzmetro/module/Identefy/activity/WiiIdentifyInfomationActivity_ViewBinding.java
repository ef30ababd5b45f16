/*
 * Wires the views of WiiIdentifyInfomationActivity's layout into its fields and click handler, and
 * undoes that wiring on unbind. The constructor looks up each required view by id, casts it and
 * stores it in the activity. Clicks on the next button, the id-type text, rb_left and rb_right all
 * go to the one onCLick method. Views that get a listener are also kept here, so that unbind,
 * which may run only once, can detach those listeners and drop every reference.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class WiiIdentifyInfomationActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as already cleared.
   */
  private WiiIdentifyInfomationActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View btnNextView;

  private View tvIdtypeView;

  private View rbLeftView;

  private View rbRightView;

  public WiiIdentifyInfomationActivity_ViewBinding(WiiIdentifyInfomationActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public WiiIdentifyInfomationActivity_ViewBinding(final WiiIdentifyInfomationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no such id, and the description appears in the
    // error, so a missing view fails at bind time and not as a later null.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onCLick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // Each click is passed to the same onCLick, which must tell the sources apart by the view it
    // receives.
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
    view = Utils.findRequiredView(source, R.id.tv_idtype, "field 'tvIdtype' and method 'onCLick'");
    target.tvIdtype = Utils.castView(view, R.id.tv_idtype, "field 'tvIdtype'", TextView.class);
    tvIdtypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.tvLabIdentity = Utils.findRequiredViewAsType(source, R.id.tv_lab_identity, "field 'tvLabIdentity'", TextView.class);
    // rb_left and rb_right only get click handling; no field of the activity holds them.
    view = Utils.findRequiredView(source, R.id.rb_left, "method 'onCLick'");
    rbLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_right, "method 'onCLick'");
    rbRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WiiIdentifyInfomationActivity target = this.target;
    // A second call to unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Removing the listeners drops the anonymous listeners that hold the activity, so the views no
    // longer reference it.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvIdtypeView.setOnClickListener(null);
    tvIdtypeView = null;
    rbLeftView.setOnClickListener(null);
    rbLeftView = null;
    rbRightView.setOnClickListener(null);
    rbRightView = null;
  }
}

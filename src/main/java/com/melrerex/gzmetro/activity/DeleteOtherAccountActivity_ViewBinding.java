/*
 * Looks up the activity's views in a given root view, stores them in the activity's fields, and
 * sends clicks from seven views to the activity's single onClick method through debouncing
 * listeners. The constructor does all the binding at once. unbind reverses it by nulling the
 * fields, detaching each listener and dropping the target. The seven listener views are kept in
 * their own fields only so unbind can reach them. unbind may run once only, because a second call
 * finds the target already null and throws.
 */
package com.melrerex.gzmetro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class DeleteOtherAccountActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the bindings as cleared.
   */
  private DeleteOtherAccountActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the six view fields that
   * follow.
   */
  private View view7f080210;

  private View view7f0801de;

  private View view7f0801dd;

  private View view7f080204;

  private View view7f080202;

  private View view7f080203;

  private View view7f080205;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public DeleteOtherAccountActivity_ViewBinding(DeleteOtherAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The required lookups throw if an id is missing from source, and the typed variants also check
   * the view's class, so the layout must hold every id used below.
   */
  public DeleteOtherAccountActivity_ViewBinding(final DeleteOtherAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivStep01 = Utils.findRequiredViewAsType(source, R.id.iv_step_01, "field 'ivStep01'", ImageView.class);
    target.tvStep01 = Utils.findRequiredViewAsType(source, R.id.tv_step_01, "field 'tvStep01'", TextView.class);
    target.ivStep02 = Utils.findRequiredViewAsType(source, R.id.iv_step_02, "field 'ivStep02'", ImageView.class);
    target.tvStep02 = Utils.findRequiredViewAsType(source, R.id.tv_step_02, "field 'tvStep02'", TextView.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tvErrorMsg'", TextView.class);
    target.tvAgreementContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_content, "field 'tvAgreementContent'", TextView.class);
    // This view gets both a field and a listener, so it is fetched once as a plain View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_confirm_phone, "field 'btnConfirmPhone' and method 'onClick'");
    target.btnConfirmPhone = Utils.castView(view, R.id.btn_confirm_phone, "field 'btnConfirmPhone'", Button.class);
    view7f080210 = view;
    // Filters out rapid repeat clicks, and passes the clicked view on so onClick can tell the
    // seven sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll02 = Utils.findRequiredView(source, R.id.ll_02, "field 'll02'");
    target.ll03 = Utils.findRequiredView(source, R.id.ll_03, "field 'll03'");
    target.ll03Error = Utils.findRequiredView(source, R.id.ll_03_error, "field 'll03Error'");
    target.ll02Contet = Utils.findRequiredView(source, R.id.ll_02_content, "field 'll02Contet'");
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.ivAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'ivAgree'", ImageView.class);
    target.llAgreement = Utils.findRequiredView(source, R.id.ll_agreement, "field 'llAgreement'");
    target.llPhone = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone'");
    // These views have no field in the activity; they are looked up only to receive click
    // listeners.
    view = Utils.findRequiredView(source, R.id.ll_identify_alipay, "method 'onClick'");
    view7f0801de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_identify_wii, "method 'onClick'");
    view7f0801dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_step_02, "method 'onClick'");
    view7f080204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_step_03, "method 'onClick'");
    view7f080202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_step_03_error, "method 'onClick'");
    view7f080203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm_delete, "method 'onClick'");
    view7f080205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteOtherAccountActivity target = this.target;
    // Copying target to a local first lets the field be cleared before the views are, and the null
    // check makes a second unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStep01 = null;
    target.tvStep01 = null;
    target.ivStep02 = null;
    target.tvStep02 = null;
    target.tvErrorMsg = null;
    target.tvAgreementContent = null;
    target.btnConfirmPhone = null;
    target.ll02 = null;
    target.ll03 = null;
    target.ll03Error = null;
    target.ll02Contet = null;
    target.etPhone = null;
    target.ivAgree = null;
    target.llAgreement = null;
    target.llPhone = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    view7f080210.setOnClickListener(null);
    view7f080210 = null;
    view7f0801de.setOnClickListener(null);
    view7f0801de = null;
    view7f0801dd.setOnClickListener(null);
    view7f0801dd = null;
    view7f080204.setOnClickListener(null);
    view7f080204 = null;
    view7f080202.setOnClickListener(null);
    view7f080202 = null;
    view7f080203.setOnClickListener(null);
    view7f080203 = null;
    view7f080205.setOnClickListener(null);
    view7f080205 = null;
  }
}

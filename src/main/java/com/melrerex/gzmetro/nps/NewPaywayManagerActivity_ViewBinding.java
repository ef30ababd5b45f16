/*
 * Looks up the views of NewPaywayManagerActivity by id, stores them in its fields, and routes
 * clicks on view_goto_qrcode to the activity's onClick. unbind undoes all of this. The
 * one-argument constructor searches the window's decor view, while the two-argument one searches
 * any root passed in. Each lookup is required, so a missing id or a wrong view type makes
 * ButterKnife throw during construction, not on first use. unbind clears the target reference
 * first, so a second call throws IllegalStateException.
 */
package com.melrerex.gzmetro.nps;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.DrawableTextView;

public class NewPaywayManagerActivity_ViewBinding implements Unbinder {
  private NewPaywayManagerActivity target;

  /**
   * Kept apart from target.gotoQrcode so unbind can still detach the listener after the target's
   * fields are nulled.
   */
  private View gotoQrcodeView;

  public NewPaywayManagerActivity_ViewBinding(NewPaywayManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewPaywayManagerActivity_ViewBinding(final NewPaywayManagerActivity target, View source) {
    this.target = target;

    View view;
    target.ivPartnerCity = Utils.findRequiredViewAsType(source, R.id.iv_partner_city, "field 'ivPartnerCity'", ImageView.class);
    target.tvPartnerCityName = Utils.findRequiredViewAsType(source, R.id.tv_partner_city_name, "field 'tvPartnerCityName'", TextView.class);
    target.ivDefaultPay = Utils.findRequiredViewAsType(source, R.id.iv_default_pay, "field 'ivDefaultPay'", ImageView.class);
    target.tvDefaultPayName = Utils.findRequiredViewAsType(source, R.id.tv_default_pay_name, "field 'tvDefaultPayName'", DrawableTextView.class);
    target.lvSigned = Utils.findRequiredViewAsType(source, R.id.lv_signed, "field 'lvSigned'", ListView.class);
    target.lvUnsign = Utils.findRequiredViewAsType(source, R.id.lv_unsign, "field 'lvUnsign'", ListView.class);
    target.llSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'llSigned'", LinearLayout.class);
    target.llUnsign = Utils.findRequiredViewAsType(source, R.id.ll_unsign, "field 'llUnsign'", LinearLayout.class);
    target.llDefault = Utils.findRequiredViewAsType(source, R.id.ll_default, "field 'llDefault'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.view_goto_qrcode, "field 'gotoQrcode' and method 'onClick'");
    target.gotoQrcode = view;
    gotoQrcodeView = view;
    // ButterKnife's debouncing listener drops further clicks posted before the pending one has
    // run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewPaywayManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPartnerCity = null;
    target.tvPartnerCityName = null;
    target.ivDefaultPay = null;
    target.tvDefaultPayName = null;
    target.lvSigned = null;
    target.lvUnsign = null;
    target.llSigned = null;
    target.llUnsign = null;
    target.llDefault = null;
    target.gotoQrcode = null;

    // Removing the listener drops the anonymous class's hold on the target activity.
    gotoQrcodeView.setOnClickListener(null);
    gotoQrcodeView = null;
  }
}

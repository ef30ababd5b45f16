/*
 * Binds the nine views that UnionPaywayManagerActivity uses: each is looked up by id in a source
 * view, cast to its field's type, and cleared again on unbind. findRequiredViewAsType requires
 * every id to be present with the expected type, so the layout must already be set.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class UnionPaywayManagerActivity_ViewBinding implements Unbinder {
  private UnionPaywayManagerActivity target;

  /**
   * Uses the activity window's decor view as the source, so it must run after the content view
   * exists.
   */
  public UnionPaywayManagerActivity_ViewBinding(UnionPaywayManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnionPaywayManagerActivity_ViewBinding(UnionPaywayManagerActivity target, View source) {
    this.target = target;

    target.ivPartnerCity = Utils.findRequiredViewAsType(source, R.id.iv_partner_city, "field 'ivPartnerCity'", ImageView.class);
    target.tvPartnerCityName = Utils.findRequiredViewAsType(source, R.id.tv_partner_city_name, "field 'tvPartnerCityName'", TextView.class);
    target.ivDefaultPay = Utils.findRequiredViewAsType(source, R.id.iv_default_pay, "field 'ivDefaultPay'", ImageView.class);
    target.tvDefaultPayName = Utils.findRequiredViewAsType(source, R.id.tv_default_pay_name, "field 'tvDefaultPayName'", TextView.class);
    target.lvSigned = Utils.findRequiredViewAsType(source, R.id.lv_signed, "field 'lvSigned'", ListView.class);
    target.lvUnsign = Utils.findRequiredViewAsType(source, R.id.lv_unsign, "field 'lvUnsign'", ListView.class);
    target.llSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'llSigned'", LinearLayout.class);
    target.llUnsign = Utils.findRequiredViewAsType(source, R.id.ll_unsign, "field 'llUnsign'", LinearLayout.class);
    target.llDefault = Utils.findRequiredViewAsType(source, R.id.ll_default, "field 'llDefault'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UnionPaywayManagerActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of nulling the
    // fields again.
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
  }
}

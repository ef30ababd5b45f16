/*
 * Binds CareSettingActivity's fields and click handlers to views inside a root view. The
 * constructor looks up each id, casts it where a typed field needs it, and stores it on the
 * activity. Clickable views also get a debouncing listener that forwards to target.onClick and are
 * kept in private fields. unbind reverses all of this once: it nulls the activity's fields,
 * removes the listeners and drops its own references.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.SwitchButton;

public class CareSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CareSettingActivity target;

  /**
   * Clickable views are held here, separate from the activity's fields, so unbind can clear their
   * listeners even for rows with no field.
   */
  private View viewTvLanguage01;

  private View viewTvLanguage02;

  private View viewLlTalkBack;

  private View viewRbNormal;

  private View viewRbBig;

  private View viewRbLarge;

  private View viewLlPlan1;

  private View viewLlPlan2;

  private View viewLlPlan3;

  public CareSettingActivity_ViewBinding(CareSettingActivity target) {
    // Uses the window's decor view as the root, so it has to be called after setContentView, when
    // the ids can be found.
    this(target, target.getWindow().getDecorView());
  }

  public CareSettingActivity_ViewBinding(final CareSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception findRequiredView throws when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_language_01, "field 'tvLanguage01' and method 'onClick'");
    target.tvLanguage01 = Utils.castView(view, R.id.tv_language_01, "field 'tvLanguage01'", TextView.class);
    viewTvLanguage01 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onClick, which
    // then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_language_02, "field 'tvLanguage02' and method 'onClick'");
    target.tvLanguage02 = Utils.castView(view, R.id.tv_language_02, "field 'tvLanguage02'", TextView.class);
    viewTvLanguage02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views only need a typed field and no click handler, so they are looked up and cast in
    // a single call.
    target.llLanguage = Utils.findRequiredViewAsType(source, R.id.ll_01, "field 'llLanguage'", LinearLayout.class);
    target.swbVoiceAuto = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'swbVoiceAuto'", SwitchButton.class);
    target.swbCareMode = Utils.findRequiredViewAsType(source, R.id.switch_button_mode, "field 'swbCareMode'", SwitchButton.class);
    target.llEnter = Utils.findRequiredViewAsType(source, R.id.ll_enter, "field 'llEnter'", LinearLayout.class);
    target.llTextSize = Utils.findRequiredViewAsType(source, R.id.ll_textsize, "field 'llTextSize'", LinearLayout.class);
    target.llColorPlan = Utils.findRequiredViewAsType(source, R.id.ll_colorplan, "field 'llColorPlan'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_talk_back, "field 'llTalkBack' and method 'onClick'");
    target.llTalkBack = Utils.castView(view, R.id.ll_talk_back, "field 'llTalkBack'", LinearLayout.class);
    viewLlTalkBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_normal, "field 'rbNormal' and method 'onClick'");
    target.rbNormal = Utils.castView(view, R.id.rb_normal, "field 'rbNormal'", RadioButton.class);
    viewRbNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_big, "field 'rbBig' and method 'onClick'");
    target.rbBig = Utils.castView(view, R.id.rb_big, "field 'rbBig'", RadioButton.class);
    viewRbBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_large, "field 'rbLarge' and method 'onClick'");
    target.rbLarge = Utils.castView(view, R.id.rb_large, "field 'rbLarge'", RadioButton.class);
    viewRbLarge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The check marks stay plain Views, so no cast is done and the layout may use any view type
    // for them.
    target.ivColorCheck1 = Utils.findRequiredView(source, R.id.iv_color_check1, "field 'ivColorCheck1'");
    target.ivColorCheck2 = Utils.findRequiredView(source, R.id.iv_color_check2, "field 'ivColorCheck2'");
    target.ivColorCheck3 = Utils.findRequiredView(source, R.id.iv_color_check3, "field 'ivColorCheck3'");
    target.tvPlan1 = Utils.findRequiredViewAsType(source, R.id.tv_plan_1, "field 'tvPlan1'", TextView.class);
    target.tvPlan2 = Utils.findRequiredViewAsType(source, R.id.tv_plan_2, "field 'tvPlan2'", TextView.class);
    target.tvPlan3 = Utils.findRequiredViewAsType(source, R.id.tv_plan_3, "field 'tvPlan3'", TextView.class);
    // The plan rows have no field on the activity. They are bound only to receive clicks, so the
    // lookup message names just the method.
    view = Utils.findRequiredView(source, R.id.ll_plan1, "method 'onClick'");
    viewLlPlan1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_plan2, "method 'onClick'");
    viewLlPlan2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_plan3, "method 'onClick'");
    viewLlPlan3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Calling this a second time throws IllegalStateException, because target was already cleared.
   */
  @Override
  public void unbind() {
    CareSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity release its views after unbinding.
    target.tvLanguage01 = null;
    target.tvLanguage02 = null;
    target.llLanguage = null;
    target.swbVoiceAuto = null;
    target.swbCareMode = null;
    target.llEnter = null;
    target.llTextSize = null;
    target.llColorPlan = null;
    target.llTalkBack = null;
    target.rbNormal = null;
    target.rbBig = null;
    target.rbLarge = null;
    target.ivColorCheck1 = null;
    target.ivColorCheck2 = null;
    target.ivColorCheck3 = null;
    target.tvPlan1 = null;
    target.tvPlan2 = null;
    target.tvPlan3 = null;

    // Removing each listener breaks the reference from the view back to the activity held by the
    // anonymous listener.
    viewTvLanguage01.setOnClickListener(null);
    viewTvLanguage01 = null;
    viewTvLanguage02.setOnClickListener(null);
    viewTvLanguage02 = null;
    viewLlTalkBack.setOnClickListener(null);
    viewLlTalkBack = null;
    viewRbNormal.setOnClickListener(null);
    viewRbNormal = null;
    viewRbBig.setOnClickListener(null);
    viewRbBig = null;
    viewRbLarge.setOnClickListener(null);
    viewRbLarge = null;
    viewLlPlan1.setOnClickListener(null);
    viewLlPlan1 = null;
    viewLlPlan2.setOnClickListener(null);
    viewLlPlan2 = null;
    viewLlPlan3.setOnClickListener(null);
    viewLlPlan3 = null;
  }
}

/*
 * Binds the care main screen's views to the fields of a CareMainActivity, looking each one up by
 * id under a root view and casting it to its declared type. The settings, more and chatbot rows
 * and the exit-mode button each get a debounced click listener that sends the tapped view to the
 * activity's single onClick. The binding holds the activity until unbind, which clears the fields
 * and the listeners, and it can run only once.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CareMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; unbind uses null to detect and reject a second call.
   */
  private CareMainActivity target;

  /**
   * The clicked views are kept here so unbind can remove their listeners after it has cleared the
   * activity's fields.
   */
  private View llSettingView;
  private View llMoreView;
  private View llChatbotView;

  /**
   * The exit button has no field on the activity, so this is its only reference.
   */
  private View btnExitModeView;

  public CareMainActivity_ViewBinding(CareMainActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public CareMainActivity_ViewBinding(final CareMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string is used only in that
    // error message.
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onClick'");
    target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    llSettingView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap leads to at most one onClick
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners share this handler, so onClick must branch on p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onClick'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    llMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_chatbot, "field 'llChatbot' and method 'onClick'");
    target.llChatbot = Utils.castView(view, R.id.ll_chatbot, "field 'llChatbot'", LinearLayout.class);
    llChatbotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    // Bound only for its click, with no field assigned.
    view = Utils.findRequiredView(source, R.id.btn_exit_mode, "method 'onClick'");
    btnExitModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first because the field is nulled before the activity's fields are
    // cleared.
    CareMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSetting = null;
    target.llMore = null;
    target.ivMore = null;
    target.tvMore = null;
    target.llChatbot = null;
    target.rvList = null;

    // The anonymous listeners capture the activity, so removing them drops the views' references
    // to it.
    llSettingView.setOnClickListener(null);
    llSettingView = null;
    llMoreView.setOnClickListener(null);
    llMoreView = null;
    llChatbotView.setOnClickListener(null);
    llChatbotView = null;

    btnExitModeView.setOnClickListener(null);
    btnExitModeView = null;
  }
}

/*
 * Connects CareHelpActivity's annotated fields and click handler to views found in the given root,
 * or in the window's decor view when none is passed. The three fields are looked up as required
 * views of fixed types. Both buttons get a debounced listener that forwards to target.onClick. The
 * button views are kept so unbind can detach those listeners, and unbind also nulls the activity's
 * fields.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.MapLayout;

public class CareHelpActivity_ViewBinding implements Unbinder {
  private CareHelpActivity target;

  /**
   * Held only so that unbind can remove the listener.
   */
  private View viewCall120;

  private View viewChatBot;

  public CareHelpActivity_ViewBinding(CareHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CareHelpActivity_ViewBinding(final CareHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.ml_map, "field 'mapLayout'", MapLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_call_120, "method 'onClick'");
    viewCall120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_bot, "method 'onClick'");
    viewChatBot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CareHelpActivity target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapLayout = null;
    target.tvLocation = null;
    target.rvList = null;

    viewCall120.setOnClickListener(null);
    viewCall120 = null;
    viewChatBot.setOnClickListener(null);
    viewChatBot = null;
  }
}

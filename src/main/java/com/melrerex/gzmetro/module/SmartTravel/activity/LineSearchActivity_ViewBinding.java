/*
 * Binds the views of a LineSearchActivity layout to the activity's fields and routes clicks from
 * thirteen of them to the activity's single onClick(View) method. The constructor finds each view
 * under a root view, casts it to the field's type, and wraps the click in a debouncing listener
 * that calls target.onClick. The clickable views are also kept in this object's own fields, so
 * unbind can later detach their listeners. unbind clears the activity's fields and those
 * listeners, and it may run only once per binding.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.widget.DrawableTextView;
import com.melrerex.gzmetro.view.widget.WheelView;

public class LineSearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It stays non-null while the bindings are live, and unbind uses null
   * to mark that they are already cleared.
   */
  private LineSearchActivity target;

  /**
   * Each view field like this one holds one clickable view found in the constructor. It exists
   * only so unbind can remove that view's listener.
   */
  private View view2131689790;

  private View view2131689792;

  private View view2131689791;

  private View view2131690033;

  private View view2131690034;

  private View view2131690036;

  private View view2131690030;

  private View view2131690032;

  private View view2131690031;

  private View view2131689789;

  private View view2131689780;

  private View view2131690037;

  private View view2131690038;

  /**
   * Uses the window's decor view as the search root, so the whole activity window is searched. The
   * activity's layout must already be set, or the required lookups below fail.
   */
  public LineSearchActivity_ViewBinding(LineSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its ID is not found under source. The quoted description names
   * the field or method and is used in that error message.
   */
  public LineSearchActivity_ViewBinding(final LineSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view follows the same steps: find it, cast it into the target field, store it
    // for unbind, then attach a listener. The listener comes from ButterKnife's
    // DebouncingOnClickListener, which drops repeated clicks that arrive before it re-enables.
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    view2131689790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards to the same target.onClick, so that method must tell the views
        // apart, for example by v.getId().
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onClick'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    view2131689792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_exchange, "field 'ivExchange' and method 'onClick'");
    target.ivExchange = Utils.castView(view, R.id.iv_exchange, "field 'ivExchange'", ImageView.class);
    view2131689791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list and the three wheel views get fields only and no click handler, so no view of
    // theirs is stored for unbind.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.wvDay = Utils.findRequiredViewAsType(source, R.id.wv_day, "field 'wvDay'", WheelView.class);
    target.wvHour = Utils.findRequiredViewAsType(source, R.id.wv_hour, "field 'wvHour'", WheelView.class);
    target.wvMinute = Utils.findRequiredViewAsType(source, R.id.wv_minute, "field 'wvMinute'", WheelView.class);
    // The three transport-type views are cast to DrawableTextView. The cast fails if the layout
    // declares a different view class for these IDs.
    view = Utils.findRequiredView(source, R.id.tv_type_metro, "field 'dtvSelectMetro' and method 'onClick'");
    target.dtvSelectMetro = Utils.castView(view, R.id.tv_type_metro, "field 'dtvSelectMetro'", DrawableTextView.class);
    view2131690033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_step, "field 'dtvSelectStep' and method 'onClick'");
    target.dtvSelectStep = Utils.castView(view, R.id.tv_type_step, "field 'dtvSelectStep'", DrawableTextView.class);
    view2131690034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_walk, "field 'dtvSelectWalk' and method 'onClick'");
    target.dtvSelectWalk = Utils.castView(view, R.id.tv_type_walk, "field 'dtvSelectWalk'", DrawableTextView.class);
    view2131690036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llDownView = Utils.findRequiredViewAsType(source, R.id.ll_down_view, "field 'llDownView'", LinearLayout.class);
    target.llSelectTime = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'llSelectTime'", LinearLayout.class);
    target.llSelectType = Utils.findRequiredViewAsType(source, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
    target.llTimeAndType = Utils.findRequiredViewAsType(source, R.id.ll_time_and_type, "field 'llTimeAndType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.dtv_time, "field 'dtvTime' and method 'onClick'");
    target.dtvTime = Utils.castView(view, R.id.dtv_time, "field 'dtvTime'", DrawableTextView.class);
    view2131690030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dtv_type, "field 'dtvType' and method 'onClick'");
    target.dtvType = Utils.castView(view, R.id.dtv_type, "field 'dtvType'", DrawableTextView.class);
    view2131690032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_travel, "field 'btnAddTravel' and method 'onClick'");
    target.btnAddTravel = Utils.castView(view, R.id.btn_add_travel, "field 'btnAddTravel'", Button.class);
    view2131690031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back, outside-area, cancel and confirm views get a click handler but no field on the
    // activity. This is why their descriptions mention only the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131689789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_outside, "method 'onClick'");
    view2131689780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_cancle, "method 'onClick'");
    view2131690037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_confirm, "method 'onClick'");
    view2131690038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local and nulls the field before any other work. A second call then
    // finds null and throws instead of clearing twice.
    LineSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field assigned in the constructor, 17 in all, so the activity keeps no
    // references to these views after unbinding.
    target.tvStart = null;
    target.tvEnd = null;
    target.ivExchange = null;
    target.rvList = null;
    target.wvDay = null;
    target.wvHour = null;
    target.wvMinute = null;
    target.dtvSelectMetro = null;
    target.dtvSelectStep = null;
    target.dtvSelectWalk = null;
    target.llDownView = null;
    target.llSelectTime = null;
    target.llSelectType = null;
    target.llTimeAndType = null;
    target.dtvTime = null;
    target.dtvType = null;
    target.btnAddTravel = null;

    // Removes each listener before dropping the stored view, so no view keeps an anonymous
    // listener that still refers to the activity. None of the stored views can be null here,
    // because the constructor set all thirteen and the check above allows only one pass.
    view2131689790.setOnClickListener(null);
    view2131689790 = null;
    view2131689792.setOnClickListener(null);
    view2131689792 = null;
    view2131689791.setOnClickListener(null);
    view2131689791 = null;
    view2131690033.setOnClickListener(null);
    view2131690033 = null;
    view2131690034.setOnClickListener(null);
    view2131690034 = null;
    view2131690036.setOnClickListener(null);
    view2131690036 = null;
    view2131690030.setOnClickListener(null);
    view2131690030 = null;
    view2131690032.setOnClickListener(null);
    view2131690032 = null;
    view2131690031.setOnClickListener(null);
    view2131690031 = null;
    view2131689789.setOnClickListener(null);
    view2131689789 = null;
    view2131689780.setOnClickListener(null);
    view2131689780 = null;
    view2131690037.setOnClickListener(null);
    view2131690037 = null;
    view2131690038.setOnClickListener(null);
    view2131690038 = null;
  }
}

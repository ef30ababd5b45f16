/*
 * Connects PersonSettingActivity to its views. Each required view is looked up in source and
 * stored in its field, and five of them get a debouncing click listener that forwards to
 * target.onClick. unbind clears every field and listener and works once only. The clickable views
 * are kept in the view2131297… fields so their listeners can be removed later.
 */
package com.melrerex.gzmetro.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class PersonSettingActivity_ViewBinding implements Unbinder {
  private PersonSettingActivity target;

  private View view2131297270;

  private View view2131297287;

  private View view2131297277;

  private View view2131297288;

  private View view2131297295;

  public PersonSettingActivity_ViewBinding(PersonSettingActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public PersonSettingActivity_ViewBinding(final PersonSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The message names the field
    // and method it was needed for.
    view = Utils.findRequiredView(source, R.id.rl_face_setting, "field 'rlFaceSetting' and method 'onClick'");
    target.rlFaceSetting = Utils.castView(view, R.id.rl_face_setting, "field 'rlFaceSetting'", RelativeLayout.class);
    view2131297270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBasestation = Utils.findRequiredViewAsType(source, R.id.rl_basestation, "field 'rlBasestation'", RelativeLayout.class);
    target.rlSelectServer = Utils.findRequiredViewAsType(source, R.id.select_server, "field 'rlSelectServer'", RelativeLayout.class);
    target.tvNetTime = Utils.findRequiredViewAsType(source, R.id.tv_net_time, "field 'tvNetTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_permission, "field 'rlPermission' and method 'onClick'");
    target.rlPermission = view;
    view2131297287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_infomation_detail, "field 'rlInfomationDetail' and method 'onClick'");
    target.rlInfomationDetail = view;
    view2131297277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_permission_detail, "field 'rlPermissionDetail' and method 'onClick'");
    target.rlPermissionDetail = view;
    view2131297288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This row has no field on the target; only its listener is bound, and the view is kept here
    // so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.rl_simple_protocol, "method 'onClick'");
    view2131297295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonSettingActivity target = this.target;
    // A null target marks bindings already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlFaceSetting = null;
    target.rlBasestation = null;
    target.rlSelectServer = null;
    target.tvNetTime = null;
    target.rlPermission = null;
    target.rlInfomationDetail = null;
    target.rlPermissionDetail = null;

    // Removing the listeners stops the views from keeping references to the cleared target.
    view2131297270.setOnClickListener(null);
    view2131297270 = null;
    view2131297287.setOnClickListener(null);
    view2131297287 = null;
    view2131297277.setOnClickListener(null);
    view2131297277 = null;
    view2131297288.setOnClickListener(null);
    view2131297288 = null;
    view2131297295.setOnClickListener(null);
    view2131297295 = null;
  }
}

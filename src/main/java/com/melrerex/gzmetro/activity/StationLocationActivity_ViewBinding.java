/*
 * Butter Knife binding for StationLocationActivity. The constructor finds tvTitle and mapLayout by
 * id under the given root view, and it wires the approval-number icon to the activity's onClick
 * through a debouncing listener. unbind undoes all of this. If a view is missing, the required
 * lookups fail with the field or method name in the message.
 */
package com.melrerex.gzmetro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.MapLayout;

public class StationLocationActivity_ViewBinding implements Unbinder {
  private StationLocationActivity target;

  private View view7f09019f;

  public StationLocationActivity_ViewBinding(StationLocationActivity target) {
    // The one-argument form uses the window's decor view as the root, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StationLocationActivity_ViewBinding(final StationLocationActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.ml_map, "field 'mapLayout'", MapLayout.class);
    view7f09019f = Utils.findRequiredView(source, R.id.iv_approval_number, "method 'onClick'");
    view7f09019f.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StationLocationActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mapLayout = null;

    view7f09019f.setOnClickListener(null);
    view7f09019f = null;
  }
}

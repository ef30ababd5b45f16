/*
 * Binds ServerListActivity's listView field to the lv_list view under a root view, and unbind
 * clears the field. The one-argument constructor searches the window's decor view. The lookup
 * throws if lv_list is missing or is not a ListView.
 */
package com.melrerex.gzmetro.module.setting;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class ServerListActivity_ViewBinding implements Unbinder {
  private ServerListActivity target;

  public ServerListActivity_ViewBinding(ServerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServerListActivity_ViewBinding(ServerListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    ServerListActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}

/*
 * Binds DefaultPageActivity.lvList to the lv_default_page view, looked up under the activity's
 * decor view unless another root is passed. unbind clears that field and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.melrerex.gzmetro.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class DefaultPageActivity_ViewBinding implements Unbinder {
  private DefaultPageActivity target;

  public DefaultPageActivity_ViewBinding(DefaultPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DefaultPageActivity_ViewBinding(DefaultPageActivity target, View source) {
    this.target = target;

    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_default_page, "field 'lvList'", ListView.class);
  }

  @Override
  public void unbind() {
    DefaultPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
  }
}

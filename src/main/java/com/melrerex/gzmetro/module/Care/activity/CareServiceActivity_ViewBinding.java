/*
 * Binds the two RecyclerViews of a CareServiceActivity by id, from the window's decor view or a
 * given root view, and assigns them to its fields. Both views are required, so a missing id makes
 * construction fail. unbind nulls the two fields and throws if the bindings were already cleared.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CareServiceActivity_ViewBinding implements Unbinder {
  private CareServiceActivity target;

  public CareServiceActivity_ViewBinding(CareServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CareServiceActivity_ViewBinding(CareServiceActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.rvList2 = Utils.findRequiredViewAsType(source, R.id.rv_list2, "field 'rvList2'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CareServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so a second unbind hits the check above.
    this.target = null;

    target.rvList = null;
    target.rvList2 = null;
  }
}

/*
 * Attaches DeleteAccountActivity.onClick to both cancellation rows through
 * DebouncingOnClickListener, keeping each row in a field so unbind can take the listeners off
 * again. findRequiredView throws at bind time if either id is absent from the layout.
 */
package com.melrerex.gzmetro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
  private DeleteAccountActivity target;

  private View view7f090279;

  private View view7f09027a;

  public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_cancel_account, "method 'onClick'");
    view7f090279 = view;
    // The debouncing listener ignores a click that arrives before the main thread has finished
    // with the previous one, so a quick double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cancel_other_account, "method 'onClick'");
    view7f09027a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteAccountActivity target = this.target;
    // unbind may run only once; later calls throw. The view fields are nulled so the rows stop
    // holding listeners that reference the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f090279.setOnClickListener(null);
    view7f090279 = null;
    view7f09027a.setOnClickListener(null);
    view7f09027a = null;
  }
}

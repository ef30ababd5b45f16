/*
 * Binds and clears the fl_main view of FunctionActivity for ButterKnife. The constructors look the
 * view up in the given source, or in the window's decor view, and store it in flMain.
 */
package com.melrerex.gzmetro.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class FunctionActivity_ViewBinding implements Unbinder {
    private FunctionActivity target;

    public FunctionActivity_ViewBinding(FunctionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FunctionActivity_ViewBinding(FunctionActivity target, View source) {
        this.target = target;

        target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'flMain'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        FunctionActivity target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flMain = null;
    }
}

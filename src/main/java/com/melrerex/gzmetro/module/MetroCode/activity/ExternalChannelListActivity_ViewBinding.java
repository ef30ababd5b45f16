/*
 * Binds ExternalChannelListActivity's list and blank-text views from a layout and routes clicks
 * from four views to the activity's single onClick handler. unbind undoes all of it. The
 * one-argument constructor searches from the window's decor view, and the two-argument one
 * searches any given root. Each click view is kept in a field so that unbind can detach its
 * listener. unbind may run only once; a second call throws.
 */
package com.melrerex.gzmetro.module.MetroCode.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class ExternalChannelListActivity_ViewBinding implements Unbinder {
    private ExternalChannelListActivity target;
    private View viewBack;
    private View viewAdd;
    private View viewFabTips;
    private View viewLlAdd;

    /**
     * Uses the window's decor view as the search root, so every bound id must exist somewhere in
     * the activity's current content.
     */
    public ExternalChannelListActivity_ViewBinding(ExternalChannelListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ExternalChannelListActivity_ViewBinding(final ExternalChannelListActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails binding at once with an IllegalStateException naming the
        // field when the id is absent or the view has another type. The activity's fields are
        // assigned directly from this class, so they cannot be private.
        target.rvList = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvBlank = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_blank, "field 'tvBlank'", TextView.class);
        // All four click views call the same target.onClick, so the activity tells them apart by
        // view id. Each view is kept in a field only so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
        this.viewBack = view;
        // After one click, DebouncingOnClickListener ignores further clicks on any view bound this
        // way until the main thread runs the re-enable it posted.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
        this.viewAdd = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.fab_tips, "method 'onClick'");
        this.viewFabTips = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.ll_add, "method 'onClick'");
        this.viewLlAdd = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared before the views, so a second unbind call finds it null and throws
        // instead of touching fields that are already null.
        ExternalChannelListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvList = null;
        target.tvBlank = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
        this.viewAdd.setOnClickListener(null);
        this.viewAdd = null;
        this.viewFabTips.setOnClickListener(null);
        this.viewFabTips = null;
        this.viewLlAdd.setOnClickListener(null);
        this.viewLlAdd = null;
    }
}

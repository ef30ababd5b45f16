/*
 * Connects a NavigationDetailActivity to its layout. The constructor looks up each required view
 * by id, stores the two buttons and the map layout in the activity's fields, and wires six views
 * to the activity's single onClick handler through debouncing listeners. Each clickable view is
 * also kept in a field here so that unbind can later detach its listener. unbind may run only
 * once: it clears the activity's view fields and the listeners, and it drops the reference to the
 * activity.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.MapLayout;

public class NavigationDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the bindings as cleared.
     */
    private NavigationDetailActivity target;

    /**
     * These view fields are kept only for unbind: view7f09003c is btn_add_collection, view7f09003d
     * btn_add_travel, view7f09019f iv_approval_number, view7f0901a3 iv_back, view7f0901ff
     * iv_relocation and view7f09030c ll_use_map.
     */
    private View view7f09003c;

    private View view7f09003d;

    private View view7f09019f;

    private View view7f0901a3;

    private View view7f0901ff;

    private View view7f09030c;

    /**
     * Uses the window's decor view as the lookup root, so each id may sit anywhere in the
     * activity's content.
     */
    public NavigationDetailActivity_ViewBinding(NavigationDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NavigationDetailActivity_ViewBinding(final NavigationDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, when the id is missing. A layout
        // that drops one of these views therefore fails here and not later as a null field.
        view = Utils.findRequiredView(source, R.id.btn_add_collection, "field 'btnAddCollection' and method 'onClick'");
        target.btnAddCollection = Utils.castView(view, R.id.btn_add_collection, "field 'btnAddCollection'", Button.class);
        view7f09003c = view;
        // All six listeners call the same onClick, which must tell the views apart by id. The
        // debouncing base class drops clicks that come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_travel, "field 'btnAddTravel' and method 'onClick'");
        target.btnAddTravel = Utils.castView(view, R.id.btn_add_travel, "field 'btnAddTravel'", Button.class);
        view7f09003d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The map layout only needs a field. It gets no click listener and is not kept for unbind.
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.ml_map, "field 'mapLayout'", MapLayout.class);
        // These views are bound for clicks only, and the activity gets no field for them.
        view = Utils.findRequiredView(source, R.id.iv_approval_number, "method 'onClick'");
        view7f09019f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view7f0901a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_relocation, "method 'onClick'");
        view7f0901ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_use_map, "method 'onClick'");
        view7f09030c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NavigationDetailActivity target = this.target;
        // target is cleared just below, so a second call throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAddCollection = null;
        target.btnAddTravel = null;
        target.mapLayout = null;

        // Removing the listeners cuts the path from these views back to the activity that each
        // anonymous listener captured.
        view7f09003c.setOnClickListener(null);
        view7f09003c = null;
        view7f09003d.setOnClickListener(null);
        view7f09003d = null;
        view7f09019f.setOnClickListener(null);
        view7f09019f = null;
        view7f0901a3.setOnClickListener(null);
        view7f0901a3 = null;
        view7f0901ff.setOnClickListener(null);
        view7f0901ff = null;
        view7f09030c.setOnClickListener(null);
        view7f09030c = null;
    }
}

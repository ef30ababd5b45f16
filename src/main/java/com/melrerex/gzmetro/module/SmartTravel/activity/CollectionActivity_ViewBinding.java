/*
 * Connects CollectionActivity's two RecyclerView fields and its onClick handler to views found
 * under a root view, and undoes that wiring on unbind. The one-argument constructor uses the
 * activity window's decor view as the root. Each of the three clickable views gets a
 * DebouncingOnClickListener that forwards to target.onClick, and the view is kept so unbind can
 * remove its listener.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class CollectionActivity_ViewBinding implements Unbinder {
    private CollectionActivity target;

    private View rbPointView;
    private View rbLineView;
    private View ivBackView;

    public CollectionActivity_ViewBinding(CollectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CollectionActivity_ViewBinding(final CollectionActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field or method being bound and is used in the error
        // raised if the view is missing.
        target.rvPoint = Utils.findRequiredViewAsType(source, R.id.rv_list_point, "field 'rvPoint'", RecyclerView.class);
        target.rvLine = Utils.findRequiredViewAsType(source, R.id.rv_list_line, "field 'rvLine'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rb_point, "method 'onClick'");
        rbPointView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_line, "method 'onClick'");
        rbLineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CollectionActivity target = this.target;
        // Bindings can be cleared only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPoint = null;
        target.rvLine = null;

        rbPointView.setOnClickListener(null);
        rbPointView = null;
        rbLineView.setOnClickListener(null);
        rbLineView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}

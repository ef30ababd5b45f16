/*
 * Binds PoiSearchActivity's views. It stores the collection shortcut, both recycler lists and the
 * search box in the activity's fields, and it sends clicks on four views to the activity's onClick
 * through debouncing listeners. Those four views are also held here so that unbind can detach
 * their listeners. unbind may run only once: it nulls the activity's view fields, removes the
 * listeners and forgets the activity.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class PoiSearchActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws.
     */
    private PoiSearchActivity target;

    /**
     * These view fields are kept only for unbind: view7f0904ed is tv_choose_collection,
     * view7f0904ef tv_choose_on_map, view7f0901a3 iv_back and view7f0904ee tv_choose_my_location.
     */
    private View view7f0904ed;

    private View view7f0904ef;

    private View view7f0901a3;

    private View view7f0904ee;

    public PoiSearchActivity_ViewBinding(PoiSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PoiSearchActivity_ViewBinding(final PoiSearchActivity target, View source) {
        this.target = target;

        View view;
        // tv_choose_collection is both a field and a click target, so one lookup serves both, with
        // a cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.tv_choose_collection, "field 'tvCollection' and method 'onClick'");
        target.tvCollection = Utils.castView(view, R.id.tv_choose_collection, "field 'tvCollection'", TextView.class);
        view7f0904ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two lists and the search box are fields only and get no listeners.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.rvHistoryList = Utils.findRequiredViewAsType(source, R.id.rv_list_history, "field 'rvHistoryList'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        // These views are bound for clicks only, and the activity holds no field for them.
        view = Utils.findRequiredView(source, R.id.tv_choose_on_map, "method 'onClick'");
        view7f0904ef = view;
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
        view = Utils.findRequiredView(source, R.id.tv_choose_my_location, "method 'onClick'");
        view7f0904ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PoiSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCollection = null;
        target.rvList = null;
        target.rvHistoryList = null;
        target.etSearch = null;

        // Detaching the listeners cuts the link from these views back to the activity captured in
        // each listener.
        view7f0904ed.setOnClickListener(null);
        view7f0904ed = null;
        view7f0904ef.setOnClickListener(null);
        view7f0904ef = null;
        view7f0901a3.setOnClickListener(null);
        view7f0901a3 = null;
        view7f0904ee.setOnClickListener(null);
        view7f0904ee = null;
    }
}

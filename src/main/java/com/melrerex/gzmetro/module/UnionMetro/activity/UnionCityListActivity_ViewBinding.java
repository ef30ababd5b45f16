/*
 * Binds the ListView with id lv_city into UnionCityListActivity.listView, using the window's decor
 * view when no source view is given, and clears that field again in unbind.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerex.gzmetro.R;

public class UnionCityListActivity_ViewBinding implements Unbinder {
    private UnionCityListActivity target;

    public UnionCityListActivity_ViewBinding(UnionCityListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UnionCityListActivity_ViewBinding(UnionCityListActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_city, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        UnionCityListActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}

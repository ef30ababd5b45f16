package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.content.Context;

import com.melrerex.gzmetro.module.UnionMetro.bean.CityPermission;
import com.melrerex.gzmetro.module.setting.PermissionListAdapter;

import java.util.List;

/**
 * The permission rows of the ride-code permission dialog: the same rows as the permission
 * setting screen.
 */
public class PermissionAdapter extends PermissionListAdapter {

    public PermissionAdapter(Context context, List<CityPermission> list) {
        super(context, list);
    }
}

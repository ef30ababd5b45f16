package com.melrerex.gzmetro.db.dao;

import android.content.Context;

import com.melrerex.gzmetro.db.MsgCenterDbOpenHelper;

/**
 * Access to the message center database (see MsgCenterDbOpenHelper).
 */
public class MsgDao {

    private final MsgCenterDbOpenHelper helper;

    public MsgDao(Context context) {
        helper = new MsgCenterDbOpenHelper(context);
    }
}

package com.melrerex.gzmetro.view;

import android.content.Context;

/**
 * The menu page of MenuActivity: the "more" page with its entries and the data-update badge.
 * The badge is checked again after a data update finished or was cancelled.
 */
public class MenuView extends MoreView {

    public MenuView(Context context) {
        super(context);
    }

    public void setUpdateBageNum() {
        setBageNum();
    }

    public void leave() {
        System.gc();
    }
}

/*
 * Stand-in for emilsjolander StickyListHeaders' adapter interface (not served).
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Rows with the same id share one header. */
    long getHeaderId(int position);
}

/*
 * Flattens the sections into one list in which section i takes getCountForSection(i)+1 positions,
 * header first. Each position-based method walks the sections from the start to find the range
 * that holds the position, so every lookup costs time linear in the number of sections. Headers
 * get their own view type and are reported as not enabled.
 */
package com.melrerex.gzmetro.view.widget.StickyListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections: each section is one header row followed by its item rows.
 * Subclasses answer per section; this class maps list positions to (section, position).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * These values must stay within 0 to getViewTypeCount()-1, as ListView requires.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 counts the section's header row, so an empty section still takes one
            // position.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /** Section of a list position (header or item). */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // For example, with sections of 2 and 3 items, section 0 spans positions 0 to 2 and
            // section 1 spans 3 to 6.
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // A position past the last section falls back to section 0.
        return 0;
    }

    /** Position inside its section; -1 for the section header. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // In the example, position 3 (start 3) gives -1, the header, and position 5 gives
                // 1.
                return position - start - 1;
            }
            start = end;
        }
        // A position out of range returns 0, not -1, so isSectionHeader reports it as an item.
        return 0;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        if (isSectionHeader(position)) {
            // Header rows carry no item.
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants above.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // ListView does not deliver item clicks or selection to positions that are not enabled,
        // which here means headers.
        return !isSectionHeader(position);
    }
}

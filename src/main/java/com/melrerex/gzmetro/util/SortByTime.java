package com.melrerex.gzmetro.util;

import com.melrerex.gzmetro.model.MyHistory;

import java.util.Comparator;

/**
 * Orders search history newest first; times are "yyyy-MM-dd HH:mm:ss" texts, so they compare as
 * text.
 */
public class SortByTime implements Comparator<MyHistory> {

    @Override
    public int compare(MyHistory lhs, MyHistory rhs) {
        String left = lhs.getTime() == null ? "" : lhs.getTime();
        String right = rhs.getTime() == null ? "" : rhs.getTime();
        return right.compareTo(left);
    }
}

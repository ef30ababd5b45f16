/*
 * Holds one static per-thread Activity slot; each thread sees only its own value.
 */
package com.melrerex.gzmetro.util;

import android.app.Activity;

public class ThreadLocalManager
{
    public static ThreadLocal<Activity> tl         = new ThreadLocal<Activity>();
}

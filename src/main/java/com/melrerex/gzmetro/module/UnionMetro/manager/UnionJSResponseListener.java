/*
 * Callback base whose default onCallback ignores the data string.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager;

import com.melrerex.gzmetro.util.MLog;

public abstract class UnionJSResponseListener {
    public void onCallback(String data){
        MLog.empty();
    }
}

/*
 * Callback interface handing an untyped data object to its one method.
 */
package com.melrerex.gzmetro.view.listener;

public interface SyncMsgCallback {
    void doSomething(Object data);
}

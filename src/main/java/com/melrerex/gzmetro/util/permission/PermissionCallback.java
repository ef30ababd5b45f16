/*
 * Base callback for permission results; both hooks only call MLog.empty() unless a subclass
 * overrides them.
 */
package com.melrerex.gzmetro.util.permission;

import com.melrerex.gzmetro.util.MLog;

/**
 * 权限模块回调
 */

public abstract class PermissionCallback {
    public void permissionAccept() {
       MLog.empty();
    }

    public void permissionReject() {
        MLog.empty();
    }
}

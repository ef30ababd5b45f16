/*
 * Listener receiving the WeChat SDK response whenever user info changes.
 */
package com.melrerex.gzmetro.util.userObserver;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface UserInfoObserver {
    void onUserInfoChange(BaseResp resp);
}

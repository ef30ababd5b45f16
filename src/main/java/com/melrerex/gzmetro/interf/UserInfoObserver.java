/*
 * Single-method callback through which a listener receives an SDK BaseResp response.
 */
package com.melrerex.gzmetro.interf;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface UserInfoObserver {
	void onUserInfoChange(BaseResp baseResp);
}

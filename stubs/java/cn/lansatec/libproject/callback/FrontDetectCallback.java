/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): the
 * outcome of a liveness check.
 */
package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

public interface FrontDetectCallback {

    void onLivenessCancel(int hackCode);

    void onLivenessFail(ErrorInfo errorInfo);

    void onLivenessSuccess(LiveInfo liveInfo);
}

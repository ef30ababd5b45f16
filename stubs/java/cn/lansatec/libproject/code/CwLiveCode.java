/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): the
 * messages of the result codes.
 */
package cn.lansatec.libproject.code;

public class CwLiveCode {

    /** No face was detected. */
    public static final int NO_FACE = 700;

    public static String getMessageByCode(int code) {
        return code == NO_FACE ? "未检测到人脸" : "活体检测失败(" + code + ")";
    }
}

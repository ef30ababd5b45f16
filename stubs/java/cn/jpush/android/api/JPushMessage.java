/*
 * Stand-in for the JPush SDK's JPushMessage (cn.jpush, not served; see JPushInterface): the result
 * of a tag or alias operation.
 */
package cn.jpush.android.api;

public class JPushMessage {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}

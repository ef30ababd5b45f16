/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): the
 * SDK's record of the last face result; nothing is kept here.
 */
package cn.lansatec.libproject;

import android.content.Context;

public class Builder {

    public static void setFaceResult(Context context, int result) {
    }
}

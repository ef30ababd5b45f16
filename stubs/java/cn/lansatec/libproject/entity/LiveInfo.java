/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): a
 * passed liveness check (never produced here).
 */
package cn.lansatec.libproject.entity;

public class LiveInfo {

    private byte[] mClipedBestFace;
    private String mHackParams;

    public byte[] getClipedBestFace() {
        return mClipedBestFace;
    }

    public String getHackParams() {
        return mHackParams;
    }
}

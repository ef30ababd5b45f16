/*
 * Stand-in for the lansatec liveness SDK's CwFaceErrcode (lansatec.live.define, not served): the
 * base of the error code table that the project's FaceInterface declares.
 */
package lansatec.live.define;

public abstract class CwFaceErrcode {
}

/*
 * Stand-in for the lansatec liveness SDK's IFaceAction (lansatec.live.define, not served): the base
 * of the action flags that the project's FaceInterface declares.
 */
package lansatec.live.define;

public interface IFaceAction {
}

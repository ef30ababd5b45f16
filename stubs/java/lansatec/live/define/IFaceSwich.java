/*
 * Stand-in for the lansatec liveness SDK's IFaceSwich (lansatec.live.define, not served): the base
 * of the switches that the project's FaceInterface declares.
 */
package lansatec.live.define;

public interface IFaceSwich {
}

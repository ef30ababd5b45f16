/*
 * Stand-in for the lansatec liveness SDK's CwImageAngle (lansatec.live.define, not served): a value type.
 */
package lansatec.live.define;

public class CwImageAngle {

    public final int value;

    public CwImageAngle(int _value) {
        value = _value;
    }
}

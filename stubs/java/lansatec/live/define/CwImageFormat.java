/*
 * Stand-in for the lansatec liveness SDK's CwImageFormat (lansatec.live.define, not served): a value type.
 */
package lansatec.live.define;

public class CwImageFormat {

    public final int value;

    public CwImageFormat(int _value) {
        value = _value;
    }
}

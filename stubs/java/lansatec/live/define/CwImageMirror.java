/*
 * Stand-in for the lansatec liveness SDK's CwImageMirror (lansatec.live.define, not served): a value type.
 */
package lansatec.live.define;

public class CwImageMirror {

    public final int value;

    public CwImageMirror(int _value) {
        value = _value;
    }
}

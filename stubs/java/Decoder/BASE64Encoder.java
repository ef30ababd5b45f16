/*
 * Stand-in for the Decoder BASE64Encoder library (not served), over java.util.Base64.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    /** Base64 in lines of 76 characters, each line ended by a line feed. */
    public String encodeBuffer(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        String encoded = Base64.getEncoder().encodeToString(bytes);
        for (int i = 0; i < encoded.length(); i += 76) {
            out.append(encoded, i, Math.min(encoded.length(), i + 76)).append('\n');
        }
        return out.toString();
    }
}

/*
 * Stand-in for the reader's decode error (part of the reader stand-in).
 * (Part of the BLE/NFC card-reader stand-in.)
 */
package app.auth.sdk.kit.util.reader.error;

public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}

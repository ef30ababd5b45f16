/*
 * Stand-in for the reader's decode error (part of the reader stand-in).
 * (Part of the BLE/NFC card-reader stand-in; written by helper "identity", see /work/dev/notes/identity.md.)
 */
package app.auth.sdk.kit.util.reader.error;

public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}

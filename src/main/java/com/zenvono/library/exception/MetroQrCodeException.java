/*
 * A checked exception that carries a MetroQrCodeExcetpionType, so callers can branch on the kind
 * of error as well as read the message.
 */
package com.zenvono.library.exception;

public class MetroQrCodeException extends Exception {

    private final MetroQrCodeExcetpionType type;

    public MetroQrCodeException(MetroQrCodeExcetpionType type, String message) {
        super(message);
        this.type = type;
    }

    public MetroQrCodeExcetpionType getType() {
        return type;
    }
}

/*
 * A checked exception that carries an integer code beside its message.
 */
package app.keyboard;

public class ErrorCodeException extends Exception {

    public int code = -1;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }
}

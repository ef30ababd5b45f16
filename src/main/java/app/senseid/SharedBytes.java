/*
 * A single static byte array shared across the process; it is null until assigned.
 */
package app.senseid;

public final class SharedBytes {

    public static byte[] bytes;
}

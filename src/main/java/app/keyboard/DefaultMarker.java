/*
 * An empty final class implementing the Marker2 marker interface.
 */
package app.keyboard;

public final class DefaultMarker implements Marker2 {}

/*
 * An empty marker interface with no methods.
 */
package app.keyboard;

public interface Marker2 {}

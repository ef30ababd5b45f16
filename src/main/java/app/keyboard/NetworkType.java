/*
 * Lists kinds of network connection, including unknown and none.
 */
package app.keyboard;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}

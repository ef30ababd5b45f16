/*
 * Holds the standard Base64 alphabet and its '=' padding character for package use.
 */
package com.melrerex.gzmetro.encrypt;

class Shared {
    static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad = '=';
}

/*
 * Single-method callback interface whose main method takes no arguments and returns nothing.
 */
package com.melrerex.gzmetro.view.listener;

public interface MOperation {
    void main();
}

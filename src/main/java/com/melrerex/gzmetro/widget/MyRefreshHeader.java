/*
 * Declares an empty class with no fields or methods.
 */
package com.melrerex.gzmetro.widget;

public class MyRefreshHeader {
}

/*
 * Declares an empty SM2 utility class with no fields or methods.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning.sm2;

public class SM2Util {
}

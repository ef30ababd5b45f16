/*
 * Holds the Chinese unit words for meters and kilometers used in distance text.
 */
package com.melrerex.gzmetro.module.common.utils;

public class ChString {
	
	//距离
	public static final String METER = "米";
	public static final String KILO_METER = "公里";
}

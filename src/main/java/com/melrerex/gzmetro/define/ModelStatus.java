/*
 * Integer status codes for a record: 0 marks it deleted, 1 normal.
 */
package com.melrerex.gzmetro.define;

public class ModelStatus {

	public static final int STATUS_DELETE = 0;
	public static final int STATUS_NORMAL = 1;

}

/*
 * Holds the current user's ID and token as mutable process-wide statics, both initially empty.
 */
package com.melrerex.gzmetro.define;

public class UserInfo {
	
	public static String USER_ID = "";		//用户ID
	public static String TOKEN = "";		//用户TOKEN
}

/*
 * Holds string key constants for entries stored in the cache.
 */
package com.melrerex.gzmetro.util.cache;

public class CacheKey {
	/**
	 * 全局权限相关
	 */
	public static final String GLOBAL_AUTH_DATA = "GLOBAL_AUTH_DATA";
	 
}

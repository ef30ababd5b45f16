/*
 * Wraps ACacheBase in static helpers that read and write strings against a default cache or a
 * named cache, keeping numbers and booleans as their decimal or "true"/"false" text. Every call
 * goes through with(), so nothing is held between calls and each operation fetches its cache
 * again. Named caches sit in a "CacheBase" folder beside the app's cache directory. The per-user
 * helpers use the logged-in user ID as the cache name, and skip the write or return "" when no ID
 * is set. Reads turn a missing entry into "" or 0 rather than null.
 */
package com.melrerex.gzmetro.util.cache;

import android.content.Context;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

import java.io.File;

public class CacheBaseUtil {
	
	public static ACacheBase with(Context context) {
		// Default cache, used by every helper here that takes no cache name.
		return ACacheBase.with(context, "GzMetroBaseCache");
	}
	
	public static ACacheBase with(Context context, String cacheName) {
		// The parent of getCacheDir() is the app's data directory, so named caches go in its
		// "CacheBase" subfolder; CacheUtil builds the very same path, so both classes reach the
		// same named caches.
		File f = new File(context.getCacheDir().getParentFile(),"CacheBase");
		FileUtil.newFile(f);
		// Passes 50,000,000 (1000 * 1000 * 50) and Integer.MAX_VALUE as the two numeric arguments
		// of ACacheBase.with.
		return ACacheBase.with(new File(f,cacheName), 1000 * 1000 * 50,Integer.MAX_VALUE);
	}
	
	/**
	 * 获取String类型的缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public static String get(String key) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		if (obj == null) {
			return "";
		} else {
			return obj;
		}
	}
	
	/**
	 * 从指定名称的缓存中读取字段
	 *
	 * @param key cacheName
	 * @param cacheName key枚举值
	 */
	public static String getOwn(String key,String cacheName) {
		// Here key names the cache and cacheName is the entry read from it; an empty key returns
		// "" without opening any cache.
		if (TextUtils.isEmpty(key)) {
			   return "";
		}	
		String obj = with(MetroApp.getAppInstance(), key).getAsString(cacheName);
		if (obj == null) {
			return "";
		} else {
			return obj;
		}
	}
	
	/**
	 * 存放字段到指定名称的缓存中
	 *
	 * @param cache_name cacheName
	 * @param key key枚举值
	 * @param value 值
	 */
	public static void putOwn(String cache_name,String key, String value) {
		// String.valueOf stops a null value from failing but stores it as the four-letter text
		// "null".
		with(MetroApp.getAppInstance(), cache_name).put(key, String.valueOf(value));	
	}
	
	/**
	 * 读取以用户ID单独保存的字段，避免切换用户后找到之前用户保存的字段
	 *
	 * @param key key枚举值
	 */
	public static String getOwn(String key) {
		// Per-user entries live in a cache named after the user ID, so after a different login the
		// reads go to a different cache.
		String cacheName = UserLoginInfoUtil.getUserId();
		if (TextUtils.isEmpty(cacheName)) {
			   return "";
		}	
		String obj = with(MetroApp.getAppInstance(), cacheName).getAsString(key);
		if (obj == null) {
			return "";
		} else {
			return obj;
		}
	}

	/**
	 * 单独存储开机运行,数据和其他不同
	 * @param key
	 * @return
	 */
	public static String getRunningData(String key) {
		// Boot-time data has its own "Open_clean" cache, so cleanRunningData can wipe it without
		// touching other entries.
		String obj = with(MetroApp.getAppInstance(), "Open_clean").getAsString(key);
		if (obj == null) {
			return "";
		} else {
			return obj;
		}
	}
	
	/**
	 * 单独存储开机运行,数据和其他不同
	 */
	public static void setRunningData(String k,String key) {
		with(MetroApp.getAppInstance(), "Open_clean").put(k,key);
	}
	
	/**
	 * 清理开机获取状态信息
	 */
	public static void cleanRunningData(){
	 	with(MetroApp.getAppInstance(), "Open_clean").clear();
	}
	
	/**
	 * 存放字段到磁盘以用户ID单独保存，未登录时不保存
	 *
	 * @param key key枚举值
	 * @param value 值
	 */
	public static void putOwn(String key, String value) {
		String cacheName = UserLoginInfoUtil.getUserId();
		// With no logged-in user the value is dropped without notice.
		if (TextUtils.isEmpty(cacheName)) return;	
		with(MetroApp.getAppInstance(), cacheName).put(key, String.valueOf(value));	
	}
	
	/**
	 * 获取String类型的缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public static String get(String key, String defaultStr) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		// Unlike get(key), an empty stored string also falls back: a stored "" with default "0"
		// returns "0".
		if (obj == null || obj.length() == 0) {
			return defaultStr;
		} else {
			return obj;
		}
	}

	public static Integer getInt(String key) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		// Missing or empty entries read as 0; "12" gives 12, while a non-integer such as "12.5" is
		// logged and also gives 0.
		if (TextUtils.isEmpty(obj)) return 0;
		try {
			return Integer.valueOf(obj);
		} catch (NumberFormatException e) {
			MLog.exception(e);
			return 0;
		}
	}
	
	public static Long getLong(String key) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		if (TextUtils.isEmpty(obj)) return 0L;
		try {
			return Long.parseLong(obj);
		} catch (NumberFormatException e) {
			MLog.exception(e);
			return 0L;
		}
	}
	
	public static boolean getBoolean(String key) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		// Only the exact text "true", as written by put(key, boolean), reads as true; "TRUE" or a
		// missing entry gives false.
		return "true".equals(obj) ? true : false;
	}

	/**
	 * 保存String类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, String doc) {
		// An empty key is ignored, and a null doc removes the entry instead of storing anything.
		if (key == null || key.length() == 0) {
			return;
		}
		if (doc == null) {
			with(MetroApp.getAppInstance()).remove(key);
		} else {
			with(MetroApp.getAppInstance()).put(key, doc);
		}
	}

	/**
	 * 保存String类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, String doc, int duration) {
		if (key == null || key.length() == 0) {
			return;
		}
		if (doc == null) {
			with(MetroApp.getAppInstance()).remove(key);
		} else {
			// duration is passed to ACacheBase unchanged.
			with(MetroApp.getAppInstance()).put(key, doc, duration);
		}
	}
	
	/**
	 * 保存boolean类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, boolean doc) {
		// Stored as "true" or "false", which getBoolean reads back.
		with(MetroApp.getAppInstance()).put(key, String.valueOf(doc));
	}
	
	/**
	 * 保存int类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, int doc) {
		with(MetroApp.getAppInstance()).put(key, String.valueOf(doc));
	}
	
	/**
	 * 保存long类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, long doc) {
		with(MetroApp.getAppInstance()).put(key, String.valueOf(doc));
	}
	
	/**
	 * 保存int类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, int doc, int duration) {
		with(MetroApp.getAppInstance()).put(key, String.valueOf(doc), duration);
	}

	public static void remove(String key) {
		with(MetroApp.getAppInstance()).remove(key);
	}

	public static void clear() {
		with(MetroApp.getAppInstance()).clear();
	}
}

/*
 * Offers static cache helpers backed by ACacheBase, with a default cache and named caches,
 * including a per-user cache keyed by the logged-in user ID. Each helper resolves its cache afresh
 * through with() and keeps no state of its own. Values of any type are kept as text and parsed on
 * reading, with "" or 0 returned for missing entries. Named caches share the "CacheBase" folder
 * with CacheBaseUtil, so the two classes see each other's named and per-user entries.
 */
package com.melrerex.gzmetro.util.cache;

import android.content.Context;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

import java.io.File;

public class CacheUtil {
	public static ACacheBase with(Context context) {
		// This default cache name differs from the one CacheBaseUtil uses.
		return ACacheBase.with(context, "GzMetroCache");
	}
	
	public static ACacheBase with(Context context, String cacheName) {
		// Same folder and naming as CacheBaseUtil.with(context, cacheName), so a cache name used
		// here opens the same files there.
		File f = new File(context.getCacheDir().getParentFile(),"CacheBase");
		FileUtil.newFile(f);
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
		// "" at once.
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
		// A null value is stored as the text "null", because String.valueOf turns null into that
		// string.
		with(MetroApp.getAppInstance(), cache_name).put(key, String.valueOf(value));	
	}
	
	/**
	 * 存放字段到磁盘以用户ID单独保存避免切换用户后找到之前用户保存的字段
	 *
	 * @param key key枚举值
	 * @param value 值
	 */
	public static void putOwn(String key, String value) {
		String cacheName = UserLoginInfoUtil.getUserId();
		// With no logged-in user nothing is written.
		if (TextUtils.isEmpty(cacheName)) return;	
		with(MetroApp.getAppInstance(), cacheName).put(key, String.valueOf(value));	
	}
	
	/**
	 * 删除以用户ID单独保存的字段
	 *
	 * @param key key枚举值
	 */
	public static void removeOwn(String key) {
		String cacheName = UserLoginInfoUtil.getUserId();
		// With no logged-in user nothing is removed, so an entry saved under an earlier user's ID
		// stays in that user's cache.
		if (TextUtils.isEmpty(cacheName)) return;	
		with(MetroApp.getAppInstance(), cacheName).remove(key);
	}
	
	/**
	 * 读取以用户ID单独保存的字段
	 *
	 * @param key key枚举值
	 */
	public static String getOwn(String key) {
		String cacheName = UserLoginInfoUtil.getUserId();
		if (TextUtils.isEmpty(cacheName)) {
			return "";
		}	
		// The cache is named after the user ID, so each user reads only what was saved under their
		// own ID.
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
		// "Open_clean" resolves to the same path as in CacheBaseUtil, so running data written by
		// either class is read, and cleared, by both.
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
	 	// Clears the whole "Open_clean" cache, not a single key.
	 	with(MetroApp.getAppInstance(), "Open_clean").clear();
	}
	
	/**
	 * 获取String类型的缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public static String get(String key, String defaultStr) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		// A null or empty entry both give defaultStr, e.g. a stored "" with default "1" returns
		// "1".
		if (obj == null || obj.length() == 0) {
			return defaultStr;
		} else {
			return obj;
		}
	}

	public static Integer getInt(String key) {
		String obj = with(MetroApp.getAppInstance()).getAsString(key);
		// Empty or missing entries give 0; unparsable text such as "abc" is logged and also gives
		// 0.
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
		// Same fallback as getInt: missing, empty or unparsable text gives 0L.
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
		// Only the exact text "true" gives true; anything else, including null, gives false.
		return "true".equals(obj) ? true : false;
	}

	/**
	 * 保存String类型的数据
	 * 
	 * @param key
	 * @param doc
	 */
	public static void put(String key, String doc) {
		// A key that is null or empty is ignored; a null doc deletes the entry rather than storing
		// it.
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
			// duration is forwarded unchanged to ACacheBase.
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
		// Stored as decimal text, so getInt can read it back.
		with(MetroApp.getAppInstance()).put(key, String.valueOf(doc), duration);
	}

	public static void remove(String key) {
		with(MetroApp.getAppInstance()).remove(key);
	}

	public static void clear() {
		with(MetroApp.getAppInstance()).clear();
	}
}

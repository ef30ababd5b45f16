package com.melrerex.gzmetro.security;

import android.content.res.AssetManager;

import com.melrerex.gzmetro.MetroApp;

public class Security {
	private static boolean loaded;

	static {
		// The static block runs on first use of the class, so the library is loaded before any
		// native method below is called. Without the library the getters give no key, and their
		// callers take their error path.
		try {
			System.loadLibrary("security");
			loaded = true;
		} catch (UnsatisfiedLinkError e) {
			loaded = false;
		}
	}

	/**
	 * The getters pass the application's AssetManager, so MetroApp's instance must already exist.
	 */
	public static String getA1() {
		return loaded ? a1(MetroApp.getAppInstance().getAssets()) : null;
	}
	public static native String a1(AssetManager assetManager);

	public static String getA2() {
		return loaded ? a2(MetroApp.getAppInstance().getAssets()) : null;
	}
	public static native String a2(AssetManager assetManager);

	public static String getB1() {
		return loaded ? b1(MetroApp.getAppInstance().getAssets()) : null;
	}
	public static native String b1(AssetManager assetManager);

	public static String getB2() {
		return loaded ? b2(MetroApp.getAppInstance().getAssets()) : null;
	}
	public static native String b2(AssetManager assetManager);

	public static native String c1(AssetManager assets, String chiperText);
}

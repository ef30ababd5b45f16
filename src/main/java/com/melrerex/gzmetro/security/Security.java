package com.melrerex.gzmetro.security;

import android.content.res.AssetManager;

import com.melrerex.gzmetro.MetroApp;

public class Security {
	static {
		// The static block runs on first use of the class, so the library is loaded before any
		// native method below is called.
		System.loadLibrary("security");
	}

	/**
	 * The getters pass the application's AssetManager, so MetroApp's instance must already exist.
	 */
	public static String getA1() {
		return a1(MetroApp.getAppInstance().getAssets());
	}
	public static native String a1(AssetManager assetManager);

	public static String getA2() {
		return a2(MetroApp.getAppInstance().getAssets());
	}
	public static native String a2(AssetManager assetManager);

	public static String getB1() {
		return b1(MetroApp.getAppInstance().getAssets());
	}
	public static native String b1(AssetManager assetManager);

	public static String getB2() {
		return b2(MetroApp.getAppInstance().getAssets());
	}
	public static native String b2(AssetManager assetManager);

	public static native String c1(AssetManager assets, String chiperText);
}

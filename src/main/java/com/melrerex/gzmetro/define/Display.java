/*
 * Holds screen density, font scale density and pixel size, read once from the application's
 * resources when the class first loads; MetroApp's instance must exist before any field here is
 * touched.
 */
package com.melrerex.gzmetro.define;

import com.melrerex.gzmetro.MetroApp;

public class Display {

	public static final float DENSITY = MetroApp.getAppInstance().getResources().getDisplayMetrics().density;
	public static final float SCALESITY = MetroApp.getAppInstance().getResources().getDisplayMetrics().scaledDensity;//字体的density
	public static final int WIDTH_PX = MetroApp.getAppInstance().getResources().getDisplayMetrics().widthPixels;
	public static final int HEIGHT_PX = MetroApp.getAppInstance().getResources().getDisplayMetrics().heightPixels;


}

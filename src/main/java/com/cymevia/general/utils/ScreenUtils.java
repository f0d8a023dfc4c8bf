package com.cymevia.general.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts for the SDK's views: the screen size in pixels and whether the device is a tablet.
 */
public class ScreenUtils
{
	/**
	 * @param isWidth - true for the screen width, false for its height
	 * @return the size in pixels
	 */
	public static int getScreenSize(Context context, boolean isWidth)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return isWidth ? displayMetrics.widthPixels : displayMetrics.heightPixels;
	}

	/**
	 * A tablet is a device whose screen size class is large or extra large.
	 */
	public static boolean getIsTablet(Context context)
	{
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}

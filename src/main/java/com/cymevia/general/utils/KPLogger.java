package com.cymevia.general.utils;

import android.util.Log;

/**
 * The SDK's logger: writes through android.util.Log under the given tag, or the SDK's own tag.
 */
public class KPLogger
{
	private static final String TAG = "CymeViaSDK";

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void w(String msg)
	{
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}

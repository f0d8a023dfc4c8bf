package com.cymevia.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that the SDK keeps in its own shared preferences file.
 */
public class SharedPreferencesUtils
{
	private static final String SDK_PREFERENCES_NAME = "sdk_shared_preferences";

	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences(SDK_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored value, or false when the key was never stored
	 */
	public static boolean loadBooleanValue(Context context, String key)
	{
		return getSharedPreferences(context).getBoolean(key, false);
	}

	public static void saveBooleanValue(Context context, String key, boolean value)
	{
		getSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * @return whether a value was ever stored under the key
	 */
	public static boolean hasBooleanSharedPreferencesData(Context context, String key)
	{
		return getSharedPreferences(context).contains(key);
	}
}

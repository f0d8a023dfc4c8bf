package com.cymevia.general.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Storage that the SDK keeps for a widget type and a StorageLife, each pair in its own
 * SharedPreferences file.
 */
public class SdkCookieManager
{
	private static final String STORAGE_PREFIX = "sdk_storage_";

	/**
	 * Clears everything stored for the widget type and life.
	 */
	public static void resetStorage(Context context, String widgetType, StorageLife storageLife)
	{
		context.getSharedPreferences(getStorageName(widgetType, storageLife), Context.MODE_PRIVATE)
				.edit()
				.clear()
				.apply();
	}

	private static String getStorageName(String widgetType, StorageLife storageLife)
	{
		return STORAGE_PREFIX + widgetType + "_" + storageLife.name().toLowerCase(Locale.US);
	}
}

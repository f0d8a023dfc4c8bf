package com.cymevia.general.assets_handling;

import android.content.Context;

import com.cymevia.general.utils.KPLogger;
import com.cymevia.general.utils.Utils;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The SDK's texts, read by key from the strings file in the assets (a JSON object of key to text).
 * The file is read once and kept.
 */
public class StringAssetsUtils
{
	private static final String TAG = StringAssetsUtils.class.getSimpleName();
	private static final String SDK_STRINGS_FILE_NAME = "sdk_strings.json";
	private static JSONObject sLangStrings;

	/**
	 * @return the text stored under the key, or an empty string when the file or the key is missing
	 */
	public static String getLangString(Context context, String key)
	{
		JSONObject langStrings = getLangStrings(context);
		return (langStrings != null) ? langStrings.optString(key) : "";
	}

	private static synchronized JSONObject getLangStrings(Context context)
	{
		if (sLangStrings == null)
		{
			try (InputStream inputStream = context.getAssets().open(SDK_STRINGS_FILE_NAME))
			{
				sLangStrings = new JSONObject(Utils.readText(inputStream));
			}
			catch (Exception e)
			{
				KPLogger.e(TAG, "Error when trying to read " + SDK_STRINGS_FILE_NAME + ": " + e.getMessage());
			}
		}
		return sLangStrings;
	}
}

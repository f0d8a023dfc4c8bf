package com.cymevia.general.database;

import com.cymevia.general.utils.PropertiesObj;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps the properties that the server configuration gives, each under its key (a component's
 * tag, or APP_PROPERTIES_KEY for the app-wide ones), in memory for the life of the process. The
 * SDK's caller stores them with saveProperties when the configuration arrives.
 */
public class ServerConfigStorage
{
	/** The key of the app-wide properties that loadAppProperties reads. */
	public static final String APP_PROPERTIES_KEY = "app_properties";

	private static ServerConfigStorage mInstance;

	private final HashMap<String, JSONObject> mProperties = new HashMap<>();

	public static synchronized ServerConfigStorage getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ServerConfigStorage();
		}
		return mInstance;
	}

	/**
	 * Stores the properties under the key, replacing what it held.
	 */
	public synchronized void saveProperties(String key, JSONObject properties)
	{
		mProperties.put(key, properties);
	}

	/**
	 * @return the properties stored under the key, or null when none are
	 */
	public synchronized JSONObject loadProperties(String key)
	{
		return mProperties.get(key);
	}

	/**
	 * @return the app-wide properties, or null when none are stored
	 */
	public PropertiesObj loadAppProperties()
	{
		JSONObject properties = loadProperties(APP_PROPERTIES_KEY);
		return properties == null ? null : new PropertiesObj(properties);
	}
}

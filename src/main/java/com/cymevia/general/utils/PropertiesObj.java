package com.cymevia.general.utils;

import org.json.JSONObject;

/**
 * The app-wide properties of the server configuration, over their JSON:
 * <pre>
 * { "interstitial_html_link": "...", "rtb_player_html_link": "...", "max_throttle_time": 30,
 *   "interstitial_default_links": { "vast": "...", "mraid": "...", ... } }
 * </pre>
 * Absent links give null.
 */
public class PropertiesObj
{
	private static final int DEFAULT_MAX_THROTTLE_TIME = 30;

	private final JSONObject mProperties;

	public PropertiesObj(JSONObject properties)
	{
		mProperties = properties;
	}

	/** The player page for interstitials whose item names no page of its own. */
	public String getInterstitialHtmlLink()
	{
		return mProperties.optString("interstitial_html_link", null);
	}

	/** The player page that renders an RTB response. */
	public String getRtbPlayerHtmlLink()
	{
		return mProperties.optString("rtb_player_html_link", null);
	}

	/** The longest back-off after failed loads, in seconds; 30 when absent. */
	public int getMaxThrottleTime()
	{
		return mProperties.optInt("max_throttle_time", DEFAULT_MAX_THROTTLE_TIME);
	}

	/**
	 * @param type an HTML type in lower case: vast, mraid, double_click, super_awesome or javascript
	 * @return the default interstitial page for that type, or null when there is none
	 */
	public String getInterstitialDefaultLinkForType(String type)
	{
		JSONObject links = mProperties.optJSONObject("interstitial_default_links");
		return links == null ? null : links.optString(type, null);
	}
}

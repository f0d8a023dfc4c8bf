package com.cymevia.general.structure;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One waterfall item, over its JSON: the creative data handed to the player page as it is, its
 * own page link under "html_url" (optional) and its kind under "html_type" (one of HtmlType, in
 * any case).
 */
public class ContentItem
{
	public enum HtmlType
	{
		VAST,
		MRAID,
		DOUBLE_CLICK,
		SUPER_AWESOME,
		JAVASCRIPT
	}

	private final JSONObject mJSONitem;

	public ContentItem(JSONObject item)
	{
		mJSONitem = item;
	}

	public JSONObject getJSONitem()
	{
		return mJSONitem;
	}

	/**
	 * @return the item's own page link, or null when it has none
	 */
	public String getHTMLUrl()
	{
		return mJSONitem.optString("html_url", null);
	}

	/**
	 * @return the item's HTML type
	 * @throws IllegalArgumentException when "html_type" is absent or names no HtmlType
	 */
	public HtmlType getHtmlType()
	{
		return HtmlType.valueOf(mJSONitem.optString("html_type").toUpperCase(Locale.US));
	}
}

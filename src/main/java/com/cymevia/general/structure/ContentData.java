package com.cymevia.general.structure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A waterfall response, built from the server's JSON:
 * <pre>
 * { "has_content_to_show": true,
 *   "keys": { "name": 1, ... },
 *   "items": [ { ...one ContentItem... }, ... ] }
 * </pre>
 * Missing parts give no items, an empty keys map and no content to show. The widget type and
 * style id of the request are stamped on it afterwards.
 */
public class ContentData
{
	private final ArrayList<ContentItem> mContentDataItems = new ArrayList<>();
	private final HashMap<String, Integer> mKeysMap = new HashMap<>();
	private final boolean mHasContentToShow;
	private String mWidgetType;
	private String mStyleID;

	public ContentData(JSONObject response)
	{
		JSONArray items = response.optJSONArray("items");
		if (items != null)
		{
			for (int i = 0; i < items.length(); i++)
			{
				JSONObject item = items.optJSONObject(i);
				if (item != null)
				{
					mContentDataItems.add(new ContentItem(item));
				}
			}
		}
		JSONObject keys = response.optJSONObject("keys");
		if (keys != null)
		{
			Iterator<String> names = keys.keys();
			while (names.hasNext())
			{
				String name = names.next();
				mKeysMap.put(name, keys.optInt(name));
			}
		}
		mHasContentToShow = response.optBoolean("has_content_to_show");
	}

	public ArrayList<ContentItem> getContentDataItems()
	{
		return mContentDataItems;
	}

	public HashMap<String, Integer> getKeysMap()
	{
		return mKeysMap;
	}

	public boolean hasContentToShow()
	{
		return mHasContentToShow;
	}

	public void setWidgetType(String widgetType)
	{
		mWidgetType = widgetType;
	}

	public void setStyleID(String styleID)
	{
		mStyleID = styleID;
	}
}

package com.cymevia.general;

/**
 * The widget types that the SDK asks the ad server for, each with the string the server knows it
 * by.
 */
public enum WidgetType
{
	WIDGET_TYPE_INTERSTITIAL("interstitial"),
	WIDGET_TYPE_INTERSTITIAL_REWARDED("interstitial_rewarded");

	private final String mStringValue;

	WidgetType(String stringValue)
	{
		mStringValue = stringValue;
	}

	public String getStringValue()
	{
		return mStringValue;
	}
}

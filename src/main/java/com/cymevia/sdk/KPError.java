package com.cymevia.sdk;

/**
 * An error that the SDK reports with an event: a code and a message, given or taken from a Type.
 */
public class KPError
{
	public enum Type
	{
		loadFailed(10400, "Failed to load the ad"),
		loadFailedWebViewInit(10401, "Failed to initialize the ad's web view"),
		noOffer(10402, "No offers to show");

		private final int mCode;
		private final String mMessage;

		Type(int code, String message)
		{
			mCode = code;
			mMessage = message;
		}
	}

	private final int mCode;
	private final String mMessage;

	public KPError(int code, String message)
	{
		mCode = code;
		mMessage = message;
	}

	public KPError(Type type)
	{
		this(type.mCode, type.mMessage);
	}

	public int getCode()
	{
		return mCode;
	}

	public String getMessage()
	{
		return mMessage;
	}
}

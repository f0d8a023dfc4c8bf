package com.cymevia.general;

import com.cymevia.sdk.KPError;

/**
 * A message that the SDK posts on the EventBus: its type, with the placement id, a flag and an
 * error where the sender gives them.
 */
public class EventMessage
{
	public enum MessageType
	{
		PARENTAL_DIALOG_CLOSE,
		INIT_SDK,
		READY,
		LOAD_FAILED,
		NO_OFFERS,
		ERROR_RECEIVED,
		ON_AD_SHOWN,
		ON_AD_IMPRESSION,
		ON_AD_FAILED_TO_SHOW,
		REWARDED,
		CLOSE_FULL_SCREEN_AD
	}

	private final MessageType mMessageType;
	private String mAdditionalParam;
	private boolean mFlag;
	private KPError mError;

	public EventMessage(MessageType messageType)
	{
		mMessageType = messageType;
	}

	public MessageType getMessageType()
	{
		return mMessageType;
	}

	public void setAdditionalParam(String additionalParam)
	{
		mAdditionalParam = additionalParam;
	}

	public String getAdditionalParam()
	{
		return mAdditionalParam;
	}

	public void setFlag(boolean flag)
	{
		mFlag = flag;
	}

	public boolean getFlag()
	{
		return mFlag;
	}

	public void setError(KPError error)
	{
		mError = error;
	}

	public KPError getError()
	{
		return mError;
	}
}

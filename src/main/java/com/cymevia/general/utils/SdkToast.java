package com.cymevia.general.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's toast: one instance, which cancels its previous toast before showing the next.
 */
public class SdkToast
{
	private static SdkToast sSdkInstance;
	private Context mContext;
	private Toast mToast;

	private SdkToast()
	{
	}

	public static synchronized SdkToast getSdkInstance(Context context)
	{
		if (sSdkInstance == null)
		{
			sSdkInstance = new SdkToast();
		}
		sSdkInstance.mContext = context.getApplicationContext();
		return sSdkInstance;
	}

	/**
	 * @param duration - Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public void showToast(String text, int duration)
	{
		if (mToast != null)
		{
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, duration);
		mToast.show();
	}
}

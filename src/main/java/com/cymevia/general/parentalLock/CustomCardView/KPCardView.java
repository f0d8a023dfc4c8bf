package com.cymevia.general.parentalLock.CustomCardView;

import android.content.Context;

import androidx.cardview.widget.CardView;

/**
 * The SDK's card view: a CardView with rounded corners and a background colour.
 */
public class KPCardView extends CardView
{
	public KPCardView(Context context)
	{
		super(context);
	}
}

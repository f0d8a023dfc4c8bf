package com.cymevia.general.utils;

/**
 * How long storage kept for a widget lives. WIDGET storage lasts while one widget is shown and is
 * cleared when it closes.
 */
public enum StorageLife
{
	WIDGET
}

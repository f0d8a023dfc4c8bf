package com.cymevia.general.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the SDK's events: an autoincrement id and the event's text.
 */
public class IsEventTable
{
	public static final String TABLE_NAME = "is_event";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_EVENT = "event";

	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_EVENT + " TEXT)";

	public IsEventTable(DatabaseManager databaseManager, Object syncObject) {
	}

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}

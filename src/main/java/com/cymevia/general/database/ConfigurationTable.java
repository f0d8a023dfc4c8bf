package com.cymevia.general.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The table of the SDK's configuration: a key and its value.
 */
public class ConfigurationTable
{
	public static final String TABLE_NAME = "configuration";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";

	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ COLUMN_KEY + " TEXT PRIMARY KEY, "
			+ COLUMN_VALUE + " TEXT)";

	public ConfigurationTable(DatabaseManager databaseManager, Object syncObject) {
	}

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}

package com.cymevia.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymevia.general.utils.KPLogger;

public class DatabaseManager extends SQLiteOpenHelper
{
    private static final String TAG = DatabaseManager.class.getSimpleName();

	public static final String DATABASE_NAME = "KP_SDK_DATATBASE_1";
	private static final int DATABASE_VERSION = 1;
	
	private int mOpenCounter;
	private SQLiteDatabase mDatabase;
	
	protected final Object mSyncObject = new Object();

	private static DatabaseManager mDatabaseManager;
	
	private ConfigurationTable mConfigurationTable;
	private IsEventTable mIsEventTable;	

	/**
	 * Create the manager for the database
	 * 
	 * @param context
	 * 
	 */
	public DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		initDatabase();
	}

	/**
	 * Initiate all the database tables
	 */
	private void initDatabase() {
		// create the table helpers
		mIsEventTable = new IsEventTable(this , mSyncObject);
		mConfigurationTable = new ConfigurationTable(this , mSyncObject);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		// create every table
		IsEventTable.onCreate(database);
		ConfigurationTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	{
		// upgrade every table
		IsEventTable.onUpgrade(database, oldVersion, newVersion);
		ConfigurationTable.onUpgrade(database, oldVersion, newVersion);
	}    
	
	public IsEventTable getIsEventTable() {
		return mIsEventTable;
	}

	public ConfigurationTable getConfigTable() {
		return mConfigurationTable;
	}

	/**
	 * Handle the <code>SQLiteOpenHelper</code> database based on parameter
	 * 
	 * @param shouldWrite
	 *            true to open a writable database, false to release it
	 *            (closed once no user is left)
	 */
	public SQLiteDatabase handleDatabase(boolean shouldWrite) {
		// Reference count: each true call must be matched by one false call. For example, two true
		// calls make the count 2 and open the database once. The first false leaves 1 and it stays
		// open, and the second makes 0 and closes it. A false call at 0 closes it again.
		synchronized (this) {
			if (shouldWrite) {
				mOpenCounter++;
				if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
					try {
						// If opening fails, mDatabase keeps its previous value, possibly null or
						// closed, and that value is returned; the next call tries to open it again.
						mDatabase = getWritableDatabase();
					} catch (Exception e) {
						KPLogger.e(TAG, "Error when trying to open database: " + e.getMessage());
					}
				}
			} else {
				if (mOpenCounter > 0) {
					mOpenCounter--;
				}
				if (mOpenCounter == 0) {
					try {
						if (mDatabase != null) {
							mDatabase.close();
						}
					} catch (Exception e) {
						KPLogger.e(TAG, "Error when trying to close database: " + e.getMessage());
					}
				}
			}
			return mDatabase;
		}
	}

	/**
	 * Get <code>DatabaseManager</code> instance
	 * 
	 * @param context
	 * @return DatabaseManager
	 */
	public static DatabaseManager getInstance(Context context) {
		// Created once on the first call; the context argument of later calls is ignored.
		if (mDatabaseManager == null) {
			mDatabaseManager = new DatabaseManager(context);
		}
		return mDatabaseManager;
	}	
}

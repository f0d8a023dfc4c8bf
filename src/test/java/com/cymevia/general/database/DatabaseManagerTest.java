/*
 * Checks DatabaseManager.handleDatabase, where true opens the database for a user and false
 * releases it, using a Robolectric application context.
 */
package com.cymevia.general.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest
{
	private DatabaseManager manager;

	@Before
	public void setUp() throws Exception {
		// the singleton would keep an earlier test's context
		Field instance = DatabaseManager.class.getDeclaredField("mDatabaseManager");
		instance.setAccessible(true);
		// The singleton is static, so it is cleared by reflection before each test.
		instance.set(null, null);
		manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void handleDatabaseOpensBothTablesAndClosesOnRelease() {
		SQLiteDatabase database = manager.handleDatabase(true);
		assertTrue(database.isOpen());
		try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name IN (?, ?)",
				new String[] {"table", IsEventTable.TABLE_NAME, ConfigurationTable.TABLE_NAME})) {
			// Both table names are found in sqlite_master, which shows that opening the database
			// creates both tables.
			assertEquals(2, cursor.getCount());
		}
		assertFalse(manager.handleDatabase(false).isOpen());
	}

	@Test
	public void databaseClosesOnlyWhenEveryUserReleasedIt() {
		SQLiteDatabase first = manager.handleDatabase(true);
		// A second open returns the same object, so there are now two users.
		assertSame(first, manager.handleDatabase(true));
		// The first release leaves one user, so the database stays open. The second release closes
		// it.
		assertTrue(manager.handleDatabase(false).isOpen());
		assertFalse(manager.handleDatabase(false).isOpen());
		// a release at zero keeps it closed, and the next open opens it again
		assertFalse(manager.handleDatabase(false).isOpen());
		SQLiteDatabase reopened = manager.handleDatabase(true);
		assertTrue(reopened.isOpen());
		manager.handleDatabase(false);
	}
}

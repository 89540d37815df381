package com.elnenix.news;

import android.database.sqlite.SQLiteDatabase;

/**
 * DatabaseHelper that opens and closes a SQLite database under a path.
 */
public final class DatabaseHelper {
	private SQLiteDatabase	database;
	private String			path;

	/** getter. **/
	public final SQLiteDatabase getDatabase() {
		return database;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	/** close. **/
	public final void close() {
		// Throws a NullPointerException if open has not been called.
		database.close();
	}

	/**
	 * Opens a database.
	 * 
	 * @param name
	 *            the database file name.
	 */
	public final void open(String name) {
		// setPath must be called first, or the file path begins with "null/".
		database = SQLiteDatabase.openOrCreateDatabase(path + "/" + name, null);
	}
}

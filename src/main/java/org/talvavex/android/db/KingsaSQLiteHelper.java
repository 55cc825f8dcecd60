/*
 * Opens the app's SQLite database under the name and version from Defined and closes cursors and
 * databases without failing on null or closed ones. The onCreate and onUpgrade methods are empty,
 * so nothing is built or migrated here.
 */
package org.talvavex.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.talvavex.quweima.Defined;

public class KingsaSQLiteHelper extends SQLiteOpenHelper
{
	public KingsaSQLiteHelper(Context context)
	{
		super(context, Defined.DB_NAME, null, Defined.DB_VERSION);
	}
	
	// The tables come with the database that DBUpdateTask copies from the assets.
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * A null or already closed cursor is skipped, so this may run in a finally block whatever
	 * state the cursor reached.
	 */
	public static void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
	
	public static void closeDb(SQLiteDatabase db)
	{
		if (db != null && db.isOpen())
			db.close();
	}
}

/*
 * Reads character rows from Defined.TABLE_NAME into HanziInfo objects over a SQLiteDatabase the
 * caller supplies. Every query selects the columns in itemFields and maps each row with buildItem.
 * On an exception it logs and returns what it has so far, so an error looks like no result or a
 * shorter list. With autoClose true, the database is handed to closeDb after each query, so such
 * an instance serves one query; with false, the caller keeps ownership.
 */
package org.talvavex.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.talvavex.quweima.Defined;
import org.talvavex.quweima.HanziInfo;

public class QuweimaDAO
{
	private SQLiteDatabase db = null;
	private boolean autoClose = true;
	private String tablename = Defined.TABLE_NAME;
	/**
	 * Column order must match the indexes 0 to 3 read in buildItem.
	 */
	private String itemFields = "hanzi,quweima,qu,wei";
	
	public QuweimaDAO(SQLiteDatabase db, boolean autoClose)
	{
		this.db = db;
		this.autoClose = autoClose;
	}
	
	/**
	 * Returns only the first matching row, or null when none matches or the query fails.
	 */
	public HanziInfo getItemByName(String name)
	{
		HanziInfo item = null;
		Cursor cursor = null;
		
		try{
			String sql = "select " + itemFields + " from " + tablename + " where hanzi=?";
			String[] selectionArgs = {name};
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst())
			{
				item = buildItem(cursor);
			}
		}
		catch (Exception e)
		{
			Log.e(Defined.DEBUG_CAT, "failed to get item by hanzi!(hanzi is " + name + ")\n" + e.getMessage());
		}
		finally
		{
			KingsaSQLiteHelper.closeCursor(cursor);
			if (autoClose)
				KingsaSQLiteHelper.closeDb(db);
		}
		return item;
	}

	public List<HanziInfo> getListByHanzi(String hanziLine)
	{
		List<HanziInfo> list = new ArrayList<HanziInfo>();
		Cursor cursor = null;
		try{
			// hanziLine goes into IN (...) as written, so it must already be a comma-separated
			// list of quoted SQL literals such as 'x','y'. An empty string makes invalid SQL and
			// yields an empty list.
			String sql = "select " + itemFields + " from " + tablename + " where hanzi in (" + hanziLine + ")" ;
			String[] selectionArgs = new String[0];
			cursor = db.rawQuery(sql, selectionArgs);
			
			while (cursor.moveToNext())
			{
				HanziInfo item = buildItem(cursor);
				list.add(item);
			}
		}
		catch (Exception e)
		{
			Log.e(Defined.DEBUG_CAT, "failed to get list!\n" + e.getMessage());
		}
		finally
		{
			KingsaSQLiteHelper.closeCursor(cursor);
			if (autoClose)
				KingsaSQLiteHelper.closeDb(db);
		}
		return list;
	}
	
	public List<HanziInfo> getListByQuwei(String quweiLine)
	{
		List<HanziInfo> list = new ArrayList<HanziInfo>();
		Cursor cursor = null;
		try{
			// quweiLine is inserted the same way, for example 1601,1602 for two codes.
			String sql = "select " + itemFields + " from " + tablename + " where quweima in (" + quweiLine + ")";
			String[] selectionArgs = new String[0];
			cursor = db.rawQuery(sql, selectionArgs);
			
			while (cursor.moveToNext())
			{
				HanziInfo item = buildItem(cursor);
				list.add(item);
			}
		}
		catch (Exception e)
		{
			Log.e(Defined.DEBUG_CAT, "failed to get list!\n" + e.getMessage());
		}
		finally
		{
			KingsaSQLiteHelper.closeCursor(cursor);
			if (autoClose)
				KingsaSQLiteHelper.closeDb(db);
		}
		return list;
	}
	
	public List<HanziInfo> getListByQu(int qu)
	{
		List<HanziInfo> list = new ArrayList<HanziInfo>();
		Cursor cursor = null;
		try{
			// Rows of one qu come back ordered by quweima, ascending.
			String sql = "select " + itemFields + " from " + tablename + " where qu=" + qu + " order by quweima ";
			String[] selectionArgs = new String[0];
			cursor = db.rawQuery(sql, selectionArgs);
			
			while (cursor.moveToNext())
			{
				HanziInfo item = buildItem(cursor);
				list.add(item);
			}
		}
		catch (Exception e)
		{
			Log.e(Defined.DEBUG_CAT, "failed to get list!\n" + e.getMessage());
		}
		finally
		{
			KingsaSQLiteHelper.closeCursor(cursor);
			if (autoClose)
				KingsaSQLiteHelper.closeDb(db);
		}
		return list;
	}
	
	private HanziInfo buildItem(Cursor cursor)
	{
		HanziInfo item = new HanziInfo();
		item.setHanzi(cursor.getString(0));
		item.setQuweima(cursor.getInt(1));
		item.setQu(cursor.getInt(2));
		item.setWei(cursor.getInt(3));
		return item;
	}
}

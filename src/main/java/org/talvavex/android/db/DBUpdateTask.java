/*
 * Makes sure a readable SQLite database file is in the app's database directory, copying it from
 * the assets when it is missing and doing the copy off the UI thread as an AsyncTask. dbReady
 * checks on the caller's own thread. When it returns false, the caller registers an
 * OnDBReadyListener and calls execute. doInBackground runs checkAndCopyDB, whose boolean becomes 1
 * or 0 and reaches the listener as true or false in onPostExecute; a cancelled task reports false.
 * A file that exists but fails the test query is deleted, so a later run copies it afresh.
 */
package org.talvavex.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.talvavex.quweima.Defined;

public class DBUpdateTask extends AsyncTask<String, Integer, Integer>{
	/**
	 * These defaults are overwritten in init, which both constructors call, so the values that
	 * count are the ones init resolves.
	 */
	private String dbname = Defined.DB_NAME;
	private static final int ASSETS_SUFFIX_BEGIN = 1;
	private static final int ASSETS_SUFFIX_END = 20;
	private int version = Defined.DB_VERSION;
	private String dbfullname = "";
	private String dbpath = "";
	private Context context = null;
	private OnDBReadyListener onDBReadyListener;
	
	public DBUpdateTask(Context context) throws Exception
	{
		init(context, null, 0);
	}
	public DBUpdateTask(Context context, String dbname, int version) throws Exception
	{
		init(context, dbname, version);
	}
	/**
	 * Falls back to Defined.DB_NAME for a null or empty name and to Defined.DB_VERSION for a
	 * version of zero or less, so init(ctx, null, 0) gives quweima.db and 1. The directory comes
	 * from the parent of getDatabasePath and is not created here; checkAndCopyDB creates it before
	 * copying.
	 */
	private void init(Context context, String dbname, int version) throws Exception
	{
		if (dbname==null || dbname.length()==0)
			dbname = Defined.DB_NAME;
		if (version <= 0)
			version = Defined.DB_VERSION;
		this.context = context;
		this.dbname = dbname;
		this.version = version;
		dbpath = context.getDatabasePath(dbname).getParent() + "/";
		this.dbfullname = dbpath + dbname;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// Runs on the background thread; the 1 or 0 it returns is what onPostExecute compares
		// against 1.
		boolean updateOK = checkAndCopyDB();
		if (updateOK)
			return 1;
		else 
			return 0;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task never reaches onPostExecute, so the listener is told false here to let
		// a waiting caller go on.
		if (onDBReadyListener!=null)
		{
			onDBReadyListener.onDBReady(false);
		}
	}
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected void onPostExecute(Integer result) {
		if (onDBReadyListener!=null)
		{
			// Runs on the UI thread, so listeners may touch views directly; only a result of
			// exactly 1 counts as success.
			onDBReadyListener.onDBReady(result==1);
		}
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	public void setOnDBReadyListener(
		OnDBReadyListener onDBReadyListener)
	{
		this.onDBReadyListener = onDBReadyListener;
	}
	
	/**
	 * Returns false without deleting anything when the file is absent. An existing file that fails
	 * checkSuccess is deleted, so a later checkAndCopyDB copies it again instead of reusing a
	 * broken one.
	 */
	public boolean dbReady()
	{
		boolean result = false;
		File outFile = new File(dbfullname);
		if (outFile.exists())
		{
			result = checkSuccess();
			if (!result)
			{
				outFile = new File(dbfullname);
				outFile.delete();
			}
		}
		return result;
	}
	
	/**
	 * Returns true when an existing file passes checkSuccess or a fresh copy completes; a copied
	 * file is not checked again. When an existing file fails the check, it is deleted and false is
	 * returned in that same call without copying, so restoring it takes another run.
	 */
	private synchronized boolean checkAndCopyDB() {
		boolean result = false;
		OnUpgradeListener onUpgradeListener = new OnUpgradeListener() {
			@Override
			public void onUpgrade(int newversion) {
			}
		};

	    boolean dbExist = false;
	      File outFile = new File(dbfullname);
	      dbExist = outFile.exists();
	      
	      if (dbExist) {
	    	  //数据库已存在，检查能否正常读取
	    	  result = checkSuccess();
		      if (!result)
		      {
		    	  outFile = new File(dbfullname);
		    	  outFile.delete();  //Success=false,故删除，准备下次重新拷贝
		      }
		  } else {
		      File dbDir = new File(dbpath);
		      if (!dbDir.exists()) {
		        // mkdir creates only the last directory level and its result is ignored; if the
		        // directory still cannot be made, the FileOutputStream in the copy throws and the
		        // catch below handles it.
		        dbDir.mkdir();
		      }

		      try {
		    	  copyDataBase();
		    	  result = true;
		      } catch (Exception e) {
		    	  Log.e(Defined.DEBUG_CAT, "Failed to copy database file!\n" + e.getMessage() +":"+ e.toString() +":"+ e.getClass().toString());
		    	  e.printStackTrace();
		    	  
		    	  try {
		    		  // Removes a partly written file so a truncated copy is not later found by
		    		  // exists() and taken as present.
		    		  outFile = new File(dbfullname);
		    		  outFile.delete();
		    	  }
		    	  catch (Exception ex){}
		      }
		 }
		 return result;
	}

	/**
	* 把assets里的数据库文件拷贝到数据库目录中
	*
	*/
	private void copyDataBase() throws IOException{
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			// The asset must carry exactly the database file name. The 2048-byte loop stops when
			// read returns -1 at end of stream, and finally closes output then input even when the
			// copy throws.
			myInput = context.getAssets().open(this.dbname);
			myOutput = new FileOutputStream(this.dbfullname);
			byte[] buffer = new byte[2048];
			int length;
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			
			myOutput.flush();
		} finally {
			if (myOutput != null)
				myOutput.close();
			if (myInput != null)
				myInput.close();
		}
	}
	/**
	 * Joins numbered asset parts, named dbname plus a dot and a three-digit suffix, in ascending
	 * order into one file at dbfullname.
	 */
	private void copyBigDataBase() throws IOException {
		InputStream myInput;
		OutputStream myOutput = new FileOutputStream(dbfullname);
		     
		for (int i=ASSETS_SUFFIX_BEGIN; i<ASSETS_SUFFIX_END+1; i++){
			String name = "" + i;
			// Pads to three digits in two steps: 7 becomes 07 then 007, 12 becomes 012, and 20
			// becomes 020.
			if (name.length() == 1)
				name = "0" + name;
			if (name.length() == 2)
				name = "0" + name;
		
			myInput = context.getAssets().open(this.dbname + "." + name);
		
			byte[] buffer = new byte[4096];
			int length;
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
		  	 
			myOutput.flush();
			myInput.close();
		}
		
		myOutput.close();	     
	}

	private boolean checkSuccess()
	{
		  boolean bResult = true;
		  SQLiteDatabase db = null;
		  try {
		      // limit 0,1 asks for at most one row, which keeps the check cheap. It fails when the
		      // file cannot be opened or table gb2312 or column hanzi is missing, and an empty
		      // table still passes.
		      String sqlTestTables = "select hanzi from gb2312 limit 0,1";
		      
		      db = SQLiteDatabase.openDatabase(dbfullname, null,
		          SQLiteDatabase.OPEN_READONLY);
		      db.rawQuery(sqlTestTables, null).close();
		  }
		  catch (Exception e) {
		      Log.e(Defined.DEBUG_CAT, "Check datatabase tables failed!\n" + e.getMessage());
		      bResult = false;
		  } finally {
		      if (db != null)
		    	  db.close();
		  }
		
		  return bResult;
	}
	
	public interface OnDBReadyListener
	{
		void onDBReady(boolean success);
	}
	public interface OnUpgradeListener {
		void onUpgrade(int newversion);
	}
}

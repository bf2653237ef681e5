/*
 * Keeps one shared handle to an SQLite database that is bundled as a raw resource. openDatabase
 * copies the resource byte by byte into a file under dbDirectory unless that file already exists,
 * then opens the file and stores it in the database field, which getDatabase returns. openDatabase
 * must run before getDatabase or close, since both read the field it sets. If the copy fails, the
 * error is logged, Util's dismissDialog is called, and the field is left null.
 */
package com.dorvozo.imagecolorget.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.dorvozo.imagecolorget.R;
import com.dorvozo.imagecolorget.util.FileUtil;
import com.dorvozo.imagecolorget.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	/**
	 * Directory that receives the copied database file. It must already exist, because only the
	 * file is created when FileOutputStream opens it.
	 */
	public static final String dbDirectory = "/data" + Environment.getDataDirectory().getAbsolutePath() +
			"/com.shishile.ssl";
	/**
	 * Size of the copy buffer in bytes. The loop writes only the count that each read returns, so
	 * any positive size works.
	 */
	private final int bufferSize = 400000;
	private static DBManager instance;
	private SQLiteDatabase database;
	private Context context; 
	

	
	public DBManager(Context c) {
		context = c;
	}
	
	public SQLiteDatabase getDatabase()
	{
		return database;
	}
	
	/**
	 * Creates one shared manager on first call. The Context passed by that first caller is kept,
	 * and the argument is ignored on later calls.
	 */
	public synchronized static DBManager getInstance(Context c)
	{
		if (instance==null)
		{
			instance = new DBManager(c);
		}		
		return instance;
	}
	
	public void openDatabase()
	{
		database = this.copyAndOpenDatabase(dbDirectory + "/allcards1.db");
	}
	
	private SQLiteDatabase copyAndOpenDatabase(String dbfile) 
	{
		
		SQLiteDatabase db = null;
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			
			// check if database file exists in the position.
						
			if (!(new File(dbfile).exists()))
			{

				is = context.getResources().openRawResource(
						R.raw.allcards1); // the datebase file is in /res/raw
				
				fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[bufferSize];
				int count = 0;
				// read returns -1 at the end of the stream, so the > 0 test ends the copy there.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();				
			}			
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			database = db;
			return db;
		}
		catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
			Util.getInstance(context).dismissDialog();
		}
		
		catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			// a partial copy would pass the exists() check next time, so it is removed
			new File(dbfile).delete();
			Util.getInstance(context).dismissDialog();
		}
		finally {
			// closed here too when the copy failed; closing twice does nothing
			FileUtil.closeStream(fos);
			FileUtil.closeStream(is);
		}
		// Reached only after a caught exception, so the caller gets null here.
		return null;
	}

	public void close()
	{
		database.close();
	}
}

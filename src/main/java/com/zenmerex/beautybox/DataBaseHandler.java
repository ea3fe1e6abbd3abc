/*
 * Stores cosmetic item records in one SQLite table and supports insert, update, keyword search,
 * lookup by id and delete. A caller constructs the handler with a Context, calls open() to get a
 * writable database, uses the data methods, then calls close(). Every data method dereferences
 * mDB, so calling one before open() throws a NullPointerException. Writes either double single
 * quotes inside literal SQL text or pass values as bound arguments.
 */
package com.zenmerex.beautybox;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHandler {

	/**
	 * Each instance keeps its own database, so closing one handler leaves the others usable.
	 */
	public SQLiteDatabase mDB;   // DB
	private DataBaseHelper mDBHelper;   // DBHelper
	private Context mCtx = null;

	private static final String DATABASE_NAME = "beautybox.db";  //DBname
	/**
	 * Raising this number makes the helper call onUpgrade, which drops the table and all of its
	 * rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "beautyboxMyItem";
	
	public DataBaseHandler(Context context)
	{
		this.mCtx = context;
	}

	/**
	 * Throws SQLException if the database cannot be opened or created, and returns this so
	 * construction and opening can be chained.
	 */
	public DataBaseHandler open() throws SQLException 
	{
	
		mDBHelper = new DataBaseHelper(mCtx);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes only the database, and calling it before open() throws because mDB is still null.
	 */
	public void close()
	{
		mDB.close();
	}
	
	public void insert(String strManufacture, 
			String strName, 
			String strManufacturedDate, 
			int iExpiry, 
			String strExpiryDate, 
			String strOpenedDate, 
			int iPAO,  
			String strPAODate, 
			String strComments, 
			String strThumbnailPath,
			String strDefaultExpDate)
	{
		// Doubling each single quote keeps a value inside its quoted SQL literal, so Rose's
		// becomes Rose''s; a null string argument throws here before anything is written.
		strManufacture = strManufacture.replaceAll("'", "''");
		strName = strName.replaceAll("'", "''");
		strManufacturedDate = strManufacturedDate.replaceAll("'", "''");
		strExpiryDate = strExpiryDate.replaceAll("'", "''");
		strOpenedDate = strOpenedDate.replaceAll("'", "''");
		strPAODate  = strPAODate.replaceAll("'", "''");
		strComments = strComments.replaceAll("'", "''");
		strThumbnailPath = strThumbnailPath.replaceAll("'", "''");
		strDefaultExpDate = strDefaultExpDate.replaceAll("'", "''");
		
		// Passing null for id lets the AUTOINCREMENT primary key assign the next id, while the two
		// integer fields are concatenated without quotes.
		String sqlStr = "INSERT INTO "+ TABLE_NAME + " (id, manufacture, name, manufacturedDate, expiry, expiryDate, openedDate, pao, paoDate, comments, icon, defaultExpDate) VALUES(null, '"
				+ strManufacture + "', '"
				+ strName + "', '"
				+ strManufacturedDate + "', "
				+ iExpiry + ",'"
				+ strExpiryDate + "','"
				+ strOpenedDate + "', "
				+ iPAO
				+ ",'"
				+ strPAODate + "','"
				+ strComments + "','"
				+ strThumbnailPath + "', '"
				+ strDefaultExpDate + "')";

		mDB.execSQL(sqlStr);
		// Logs the full statement, including every field value, under the tag meteor.
		Log.i("meteor", sqlStr);

	}

	
	public void modify(int iID, String strManufacture, 
			String strName, 
			String strManufacturedDate, 
			int iExpiry, 
			String strExpiryDate, 
			String strOpenedDate, 
			int iPAO,  
			String strPAODate, 
			String strComments, 
			String strThumbnailPath,
			String strDefaultExpDate)
	{
		
		// Uses the same quote doubling as insert and overwrites every column except id,
		// createdDate, modifiedDate and status; an id with no matching row changes nothing.
		strManufacture = strManufacture.replaceAll("'", "''");
		strName = strName.replaceAll("'", "''");
		strManufacturedDate = strManufacturedDate.replaceAll("'", "''");
		strExpiryDate = strExpiryDate.replaceAll("'", "''");
		strOpenedDate = strOpenedDate.replaceAll("'", "''");
		strPAODate = strPAODate.replaceAll("'", "''");
		strComments = strComments.replaceAll("'", "''");
		strThumbnailPath = strThumbnailPath.replaceAll("'", "''");
		strDefaultExpDate = strDefaultExpDate.replaceAll("'", "''");
		
		String strSql = "UPDATE "+ TABLE_NAME 
				+ " SET manufacture='" + strManufacture 
				+ "', name='" +strName  
				+ "', manufacturedDate='" + strManufacturedDate 
				+ "', expiry=" + iExpiry 
				+ ", expiryDate='"+ strExpiryDate 
				+ "', openedDate='"+ strOpenedDate 
				+ "', pao=" + iPAO 
				+ ", paoDate='" + strPAODate
				+ "', comments='" + strComments 
				+ "', icon='" + strThumbnailPath 
                + "', defaultExpDate='" + strDefaultExpDate
				+ "' WHERE id = " + Integer.toString(iID);
		mDB.execSQL(strSql);
		Log.i("meteor", strSql);
	}
	
	public void modifyOpenedDate(int id, String strDate, String strPAODate, String strDefExpDate)
	{
		// Values are bound as arguments, so quotes need no escaping here; only the id is
		// concatenated into the statement.
		mDB.execSQL("UPDATE " + TABLE_NAME + " SET openedDate=?, paoDate=?, defaultExpDate=? WHERE id = " + Integer.toString(id),
				new Object[] { strDate, strPAODate, strDefExpDate });
	}
	
	/**
	 * iOrderBy chooses the sort column: 0 for id, 1 for name, 2 for manufacture and 3 for
	 * defaultExpDate; any other value returns null instead of a cursor.
	 */
	public Cursor getAllItem(int iOrderBy, String strSearch)
	{
		// keyword is bound as a LIKE pattern for both name and manufacture
		String strPattern = "%" + strSearch + "%";
		// A search of rose becomes %rose% and matches anywhere, ignoring ASCII case; an empty
		// search gives %% and returns every row, and a typed % or _ acts as a wildcard.
		String[] args = new String[] { strPattern, strPattern };
		if( iOrderBy == 0)
			return mDB.rawQuery("SELECT * FROM "+ TABLE_NAME + "  WHERE name like ? OR manufacture like ? ORDER BY id", args);
		else if(iOrderBy == 1)
			return mDB.rawQuery("SELECT * FROM "+ TABLE_NAME + "  WHERE name like ? OR manufacture like ? ORDER BY name", args);
		else if (iOrderBy == 2)
			return mDB.rawQuery("SELECT * FROM "+ TABLE_NAME + "  WHERE name like ? OR manufacture like ? ORDER BY manufacture", args);
		else if (iOrderBy == 3)
			return mDB.rawQuery("SELECT * FROM "+ TABLE_NAME + "  WHERE name like ? OR manufacture like ? ORDER BY defaultExpDate", args);
		return null;
		
	}
	
	public Cursor getItemData(int id)
	{
		// Returns a cursor with at most one row because id is the primary key, and an unknown id
		// yields an empty cursor.
		return mDB.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = " + String.format("%d", id), null);
	}
	
	public void delete(int id)
	{
		// Deleting an id that does not exist is a no-op, and AUTOINCREMENT keeps a deleted id from
		// being assigned again.
		mDB.execSQL("DELETE FROM "+ TABLE_NAME + " WHERE id = "+ String.format("%d", id));
        Log.i("meteorLog", "DELETE FROM "+ TABLE_NAME + " WHERE id = "+ String.format("%d", id) );
	}
	
	/**
	 * Creates the schema the first time the database file is opened and rebuilds it when the
	 * version changes.
	 */
	private class DataBaseHelper extends SQLiteOpenHelper
	{
		public DataBaseHelper (Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// The handler's writes never set createdDate, modifiedDate or status, so those columns
			// stay null.
			final String query = "CREATE TABLE " + TABLE_NAME + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, manufacture TEXT, name TEXT NOT NULL, "
				+ "manufacturedDate DATE, openedDate DATE, expiry INTEGER, pao INTEGER, expiryDate DATE, paoDate DATE, comments TEXT, " 
				+ "createdDate DATE, modifiedDate DATE, defaultExpDate DATE, icon TEXT,  status INTEGER" 
				+ ");";
			db.execSQL(query);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion)
		{
			// Dropping the table discards all stored items before onCreate recreates it empty, and
			// the version numbers are not consulted.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}

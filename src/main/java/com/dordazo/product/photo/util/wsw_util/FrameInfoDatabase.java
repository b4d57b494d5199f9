/*
 * SQLite store for frame records kept in two tables with identical columns, all_frame_table and
 * hot_frame_table, where each row maps to a FrameImpl by column position. getInstance lazily
 * creates one shared instance, whose helper creates both tables. Paged reads return six rows and
 * refresh the static row counts; whole-table reads and the purchased-frame query return complete
 * lists. updataByFrameImpls either replaces or updates a list inside one transaction, using
 * insertByFrameImpl and updataByFrameImpl on the database it opened. Methods that open a database
 * close it before returning, but the two helpers that take a db leave closing to the caller. An
 * unknown table name makes reads return null and writes do nothing.
 */
package com.dordazo.product.photo.util.wsw_util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.MyLogger;

import java.util.ArrayList;

public class FrameInfoDatabase {
	/**
	 * Set once by getInstance and reused by every later call.
	 */
	public static FrameInfoDatabase mInstance;
	public FrameInfoOpenHelper mOpenHelper;
	
	// DB
	public static final String DB_NAME = "frame_info.db";
	public static final String ALL_FRAME_TABLE = "all_frame_table";
	public static final String HOT_FRAME_TABLE = "hot_frame_table";
	
	public static final String _ID = "_id";
	public static final String _FOLDER = "_folder";
	public static final String _URL = "_url";
	public static final String _PHOTOURL = "_photourl";
	public static final String _NAME = "_name";
	public static final String _CATAGORY = "_catagory";
	public static final String _PRICE = "_price";
	public static final String _PAY = "_pay";
	public static final String _TOTAL = "_total";
	
	static final MyLogger logger = MyLogger.getLogger(FrameInfoDatabase.class.getSimpleName());	
	//DB
	public static final String CREATE_ALL_FRAME_TB = "create table all_frame_table ( _id text PRIMARY KEY , " +
			"_folder text not null ," +
			"_url text not null ," +
			"_photourl text not null" +
			" ," +
			"_name text not null " +
			"," +
			"_catagory text not null" +
			" ," +
			"_price text not null ," +
			"_pay text not null ,"+
			"_total text not null)";		// ALL_FRAME_TABLE
	/**
	 * Both tables store every column as text with _id as the primary key; readers depend on this
	 * column order because they build FrameImpl from getString(0) to getString(8).
	 */
	public static final String CREATE_HOT_FRAME_TB = "create table hot_frame_table ( _id text PRIMARY KEY , " +
			"_folder text not null ," +
			"_url text not null ," +
			"_photourl text not null" +
			" ," +
			"_name text not null " +
			"," +
			"_catagory text not null" +
			" ," +
			"_price text not null ," +
			"_pay text not null ,"+
			"_total text not null)";		// HOT_FRAME_TABLE
		
	/**
	 * Version 1 is fixed here; raising it makes onUpgrade drop and recreate both tables.
	 */
	private FrameInfoDatabase(Context context) {
		mOpenHelper = new FrameInfoOpenHelper(context, 1);
	}
	
	/**
	 * Not synchronized; only the context from the first call reaches the helper, and later
	 * contexts are ignored.
	 */
	public static FrameInfoDatabase getInstance(Context context) {
		if (mInstance == null)
			mInstance = new FrameInfoDatabase(context);

		return mInstance;
	}
	
	private class FrameInfoOpenHelper extends SQLiteOpenHelper{

		public FrameInfoOpenHelper(Context context, int pVersion) {
			super(context, DB_NAME, null, pVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_ALL_FRAME_TB);
			db.execSQL(CREATE_HOT_FRAME_TB);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every stored row in both tables before recreating them empty.
			db.execSQL("drop table if exists " + ALL_FRAME_TABLE);
			db.execSQL("drop table if exists " + HOT_FRAME_TABLE);
			onCreate(db);
		}
	}
	
	/**
	 * Only the paged getFrameImplsFromDB updates these counts, and both counts are refreshed
	 * whichever table is paged.
	 */
	public static int allFrameInDB = 0;
	public static int hotFrameInDB = 0;

	public ArrayList<FrameImpl> getFrameImplsFromDB(String table_name, int page)
	{
		ArrayList<FrameImpl> resultImpls = new ArrayList<FrameImpl>();
		SQLiteDatabase db = null;
		if(table_name.equals(ALL_FRAME_TABLE))
		{
			try {
				db = mOpenHelper.getReadableDatabase();
				logger.d("raw database page is :" + page);
				Cursor cursor ;
				cursor = db.rawQuery("select * from " + ALL_FRAME_TABLE,null);
				if(cursor != null)
				{
					// Counts every row by running a full select on each table.
					allFrameInDB = cursor.getCount();
					logger.d("allFrameInDB Value is :"+allFrameInDB);
					cursor.close();
				}
				cursor = db.rawQuery("select * from " + HOT_FRAME_TABLE, null);
				if(cursor !=  null)
				{
					hotFrameInDB = cursor.getCount();
					logger.d("hotFrameInDB Value is :"+hotFrameInDB);
					cursor.close();
				}
				// Pages are 1-based with six rows each: page 1 gives "limit 0 , 6" and page 3
				// gives "limit 12 , 6", which is rows 13 to 18.
				cursor = db.rawQuery("select * from " + ALL_FRAME_TABLE + " limit " + (page-1)*6 +" , " + 6,null);
				logger.d("page is " + (page-1)*6 + "," + page*6 + " cursor result size is "+ cursor.getCount());
				while (cursor.moveToNext()) {
					// Column positions follow the create statements: id, folder, url, photourl,
					// name, catagory, price, pay, total.
					FrameImpl frameImpl = new FrameImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
					resultImpls.add(frameImpl);
				}
				cursor.close();
				return resultImpls;
			}	catch (Exception e) {
				// After an exception control falls through to the final return null, so null means
				// an error or an unknown table, while an empty list means no rows.
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		else if(table_name.equals(HOT_FRAME_TABLE))
		{
			try {
				db = mOpenHelper.getReadableDatabase();
				logger.d("raw database page is :"+page);
				Cursor cursor ;
				cursor = db.rawQuery("select * from " + ALL_FRAME_TABLE,null);
				if(cursor != null)
				{
					allFrameInDB = cursor.getCount();
					logger.d("allFrameInDB Value is :"+allFrameInDB);
					cursor.close();
				}
				cursor = db.rawQuery("select * from " + HOT_FRAME_TABLE, null);
				if(cursor !=  null)
				{
					hotFrameInDB = cursor.getCount();
					logger.d("hotFrameInDB Value is :"+hotFrameInDB);
					cursor.close();
				}
				cursor = db.rawQuery("select * from " + HOT_FRAME_TABLE + " limit " + (page-1)*6 +" , " + 6,null);
				logger.d("page is " + (page-1)*6 + "," + page*6 + " cursor result size is "+ cursor.getCount());
				while (cursor.moveToNext()) {
					FrameImpl frameImpl = new FrameImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
					resultImpls.add(frameImpl);
				}
				cursor.close();
				return resultImpls;
			}	catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Loads a whole table without touching allFrameInDB or hotFrameInDB, and returns null on error
	 * or an unknown table.
	 */
	public ArrayList<FrameImpl> getFrameImplsFromDB(String table_name)
	{
		SQLiteDatabase db = null;
		ArrayList<FrameImpl> resultImpls = new ArrayList<FrameImpl>();
		if(table_name.equals(ALL_FRAME_TABLE))
		{
			try {
				db = mOpenHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery("select * from " + ALL_FRAME_TABLE,null);
				if(cursor != null)
				{
					while (cursor.moveToNext()) {
						FrameImpl frameImpl = new FrameImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
						resultImpls.add(frameImpl);
					}
					cursor.close();
				}
				return resultImpls;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		else if(table_name.equals(HOT_FRAME_TABLE))
		{
			try {
				db = mOpenHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery("select * from " + HOT_FRAME_TABLE,null);
				if(cursor != null)
				{
					while (cursor.moveToNext()) {
						FrameImpl frameImpl = new FrameImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
						resultImpls.add(frameImpl);
					}
					cursor.close();
				}
				return resultImpls;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		
		
		return null;
	}
	
	/**
	 * If the table has fewer rows than the list, every row is deleted and the list is inserted;
	 * otherwise each item updates its row by _id. For example, 10 rows and 12 items gives 12 fresh
	 * rows, while 12 rows and 10 items updates matching ids, leaves the rest, and adds no item
	 * whose id is absent.
	 */
	public void updataByFrameImpls(ArrayList<FrameImpl> frameImpls, String table_name) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if(table_name.equals(ALL_FRAME_TABLE))
		{
			try{
				db = mOpenHelper.getWritableDatabase();
				// The delete and inserts share one transaction; setTransactionSuccessful is
				// reached only without an exception, so endTransaction rolls everything back on
				// failure.
				db.beginTransaction();
				cursor = db.rawQuery("select * from " + ALL_FRAME_TABLE, null);
				if(cursor.getCount()<frameImpls.size())
				{
					StringBuffer sqlBuffer = new StringBuffer();
					sqlBuffer.append("delete from " + ALL_FRAME_TABLE + " where 1=1");
					db.execSQL(sqlBuffer.toString());
					for(FrameImpl frameImpl :frameImpls)
					{
						insertByFrameImpl(db,frameImpl, ALL_FRAME_TABLE);
					}
				}
				else{
					for(FrameImpl frameImpl :frameImpls)
					{
						updataByFrameImpl(db, frameImpl, ALL_FRAME_TABLE);
					}
				}
				logger.d("cursor count :" + cursor.getCount() + ", frameImpls SIZE :" + frameImpls.size());
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if(cursor !=null)
					cursor.close();
				db.close();
			}
		}
		else if(table_name.equals(HOT_FRAME_TABLE))
		{
			try{
				db = mOpenHelper.getWritableDatabase();
				db.beginTransaction();
				cursor = db.rawQuery("select * from " + HOT_FRAME_TABLE, null);
				// Same rule as the all-frame branch: a shorter table is cleared and refilled, and
				// otherwise rows are updated by _id.
				if(cursor.getCount()<frameImpls.size())
				{
					StringBuffer sqlBuffer = new StringBuffer();
					sqlBuffer.append("delete from " + HOT_FRAME_TABLE + " where 1=1");
					db.execSQL(sqlBuffer.toString());
					for(FrameImpl frameImpl :frameImpls)
					{
						insertByFrameImpl(db,frameImpl, HOT_FRAME_TABLE);
						logger.d("+ : "+frameImpl.getPhotoUrl());
					}
				}
				else{
					for(FrameImpl frameImpl :frameImpls)
					{
						updataByFrameImpl(db, frameImpl, HOT_FRAME_TABLE);
						logger.d("- : "+frameImpl.getPhotoUrl());
					}
				}
				logger.d("cursor count :" + cursor.getCount() + ", frameImpls SIZE :" + frameImpls.size());
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				if(cursor !=null)
					cursor.close();
				db.close();
			}
		}
		
	}


	
	
	/**
	 * Writes all nine columns on the caller's db and does not close it; a duplicate _id makes
	 * SQLiteDatabase.insert return -1 instead of throwing, so that row is skipped.
	 */
	public void insertByFrameImpl(SQLiteDatabase db, FrameImpl frameImpl, String table_name){
		if (frameImpl == null){
			return ;
		}
		if (db == null)
			return;
		ContentValues ctValues = new ContentValues();
		ctValues.put(_ID, frameImpl.getId());
		ctValues.put(_FOLDER, frameImpl.getFolder());
		ctValues.put(_URL,frameImpl.getImageUrl());
		ctValues.put(_PHOTOURL, frameImpl.getPhotoUrl());
		ctValues.put(_NAME, frameImpl.getName());
		ctValues.put(_CATAGORY, frameImpl.getCatagory());
		ctValues.put(_PRICE, frameImpl.getPrice());
		ctValues.put(_PAY, frameImpl.getPayString());
		ctValues.put(_TOTAL, frameImpl.getTotalSize());
		
		if (table_name.equals(ALL_FRAME_TABLE))
			db.insert(ALL_FRAME_TABLE, null, ctValues);
		else if(table_name.equals(HOT_FRAME_TABLE))
			db.insert(HOT_FRAME_TABLE, null, ctValues);

	}	
	
	/**
	 * Updates by _id on the caller's db with no existence check, so a missing id changes zero rows
	 * and adds nothing.
	 */
	public void updataByFrameImpl(SQLiteDatabase db, FrameImpl frameImpl, String table_name){
		if (frameImpl == null){
			return ;
		}
		final String frameId = frameImpl.getId();
		if (db != null) {
			ContentValues ctValues = new ContentValues();
			ctValues.put(_ID, frameImpl.getId());
			ctValues.put(_FOLDER, frameImpl.getFolder());
			ctValues.put(_URL,frameImpl.getImageUrl());
			ctValues.put(_PHOTOURL, frameImpl.getPhotoUrl());
			ctValues.put(_NAME, frameImpl.getName());
			ctValues.put(_CATAGORY, frameImpl.getCatagory());
			ctValues.put(_PRICE, frameImpl.getPrice());
			ctValues.put(_PAY, frameImpl.getPayString());
			ctValues.put(_TOTAL, frameImpl.getTotalSize());
			
			if (table_name.equals(ALL_FRAME_TABLE))
			{
				db.update(ALL_FRAME_TABLE, ctValues, "_id = ?",new String[]{frameId});
			}else if(table_name.equals(HOT_FRAME_TABLE))
				db.update(HOT_FRAME_TABLE, ctValues, "_id = ?",new String[]{frameId});
			}
	}
	/**
	 * Opens and closes its own database and updates only when a row with the id exists; otherwise
	 * it only logs, and never inserts.
	 */
	public void updataByFrameImpl(FrameImpl frameImpl ,String table_name) {
		if (frameImpl == null){
			return ;
		}
		final String frameId = frameImpl.getId();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		if (db != null) {
			ContentValues ctValues = new ContentValues();
			ctValues.put(_ID, frameImpl.getId());
			ctValues.put(_FOLDER, frameImpl.getFolder());
			ctValues.put(_URL,frameImpl.getImageUrl());
			ctValues.put(_PHOTOURL, frameImpl.getPhotoUrl());
			ctValues.put(_NAME, frameImpl.getName());
			ctValues.put(_CATAGORY, frameImpl.getCatagory());
			ctValues.put(_PRICE, frameImpl.getPrice());
			ctValues.put(_PAY, frameImpl.getPayString());
			ctValues.put(_TOTAL, frameImpl.getTotalSize());
			if (table_name.equals(ALL_FRAME_TABLE)) {
				cursor = db.rawQuery("select * from " + ALL_FRAME_TABLE + " where _id = ?",new String[]{frameId});
				if (cursor != null && cursor.getCount() > 0) {
					db.update(ALL_FRAME_TABLE, ctValues, "_id = ?",new String[]{frameId});
					logger.d("updata all frame : id : " + frameImpl.getPayString());
				} else
					logger.d("insert error, All frame table is not init");
			} else if (table_name.equals(HOT_FRAME_TABLE)) {
				cursor = db.rawQuery("select * from " + HOT_FRAME_TABLE + " where _id = ?",new String[]{frameId});
				if (cursor != null && cursor.getCount() > 0) {
					db.update(HOT_FRAME_TABLE, ctValues, "_id = ?",new String[]{frameId});
					logger.d("updata hot frame : id : " + frameImpl.getPayString());
				}
				else
					logger.d("insert error, hot frame table is not init");
			}
		}
		if(cursor != null)
			cursor.close();
		if (db != null)
			db.close();
	}
	
	/**
	 * Reads purchased frames only from all_frame_table, matching _pay exactly against
	 * FrameImpl.HAD_PAY; it returns an empty list when none match and null on an exception.
	 */
	public ArrayList<FrameImpl> getAlreadyBuyImplsFromDB()
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		final String pay = FrameImpl.HAD_PAY;
		ArrayList<FrameImpl> resultImpls = new ArrayList<FrameImpl>();
		try {
			db = mOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from "+ ALL_FRAME_TABLE + " where "+_PAY +" = ? ", new String[]{pay});
			if(cursor != null)
			{
				while (cursor.moveToNext()) {
					FrameImpl frameImpl = new FrameImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
					resultImpls.add(frameImpl);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally
		{
			if(cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return resultImpls;
	}
}

/*
 * Stores user records in a local SQLite table with an autoincrement row id plus id, name and
 * store-time text columns. The constructor only builds the helper. open must be called before any
 * insert, query, update or delete, because those use the database handle it sets, and close
 * releases it through the helper. Lookups, updates and deletes select rows by the id column.
 */
package com.dalnerel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalnerel.data.UserData;

public class DalnerelDataBase{

	private static final String TAG = "DBAdapter";

	// Database name
	private static final String DATABASE_NAME = "DalnerelDatabase";
	// Database version
	private static final int DATABASE_VERSION = 1;
	// Table Name
	private static final String DATABASE_TABLE = "fafamtable";

	// context
	private final Context context;

	// ROW ID
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
		public static final String KEY_STORE_TIME="store_time";
	/**
	 * The column order here sets the cursor indexes that getAll reads: 1 is id, 2 is name and 3 is
	 * store time.
	 */
	private static String[] COLS=new String[] {KEY_ROWID, KEY_ID,KEY_NAME,KEY_STORE_TIME};

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	public DalnerelDataBase(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	

	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		// create table
		private static final String DATABASE_CREATE = "create table "
				+ DATABASE_TABLE + " (_id integer primary key autoincrement, "
				+ "id text not null, " + "name text not null,"+"store_time text not null"+");";

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This runs only when the database does not exist yet.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops DATABASE_TABLE, so on a version bump onCreate makes it anew.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	// Open database
	public DalnerelDataBase open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// Close database
	public void close() {
		DBHelper.close();
	}

	// Insert Data into Database
	public long insertTitle(String id, String mName,String mTime) {
		Log.d("message    ", "Databse Message" + id);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, id);
		initialValues.put(KEY_NAME, mName);
		initialValues.put(KEY_STORE_TIME, mTime);
		// Returns the new row id, or -1 if the insert fails. The table has no unique rule on id,
		// so inserting the same id twice creates two rows.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	
	// Delete Data From database
		public boolean deleteTitle(long rowId) {
			Log.d("delete", "delete");
			// Deletes every row whose id column equals rowId and returns true when at least one
			// row was removed.
			return db.delete(DATABASE_TABLE, KEY_ID + "=" + rowId, null) > 0;
		}

	// Check if Id Exists
	public boolean getAllTitles(String id) {
		boolean mFlag;
		Cursor c = db.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_ID},
				KEY_ID + "=?", new String[] {String.valueOf(id)}, null, null, null);
				// Only the count matters, so the cursor is closed right away; a count above zero
				// means the id exists.
				int numRows = c.getCount();
				c.close();
				if(numRows>0){
					mFlag = true;
				}else{
					mFlag = false;
				}		
				return mFlag;
	}

		public UserData getAll(String id) {
			
			UserData mUserData = null;
			Cursor mCursor=null;
			try{
				 mCursor = db.query(DATABASE_TABLE, COLS,
						KEY_ID+"=?", new String[] {String.valueOf(id)}, null, null, null);
			int numRows= mCursor.getCount();
			mCursor.moveToFirst();
			// Each pass of the loop replaces mUserData, so with duplicate ids the last row read is
			// returned. With no match the loop never runs and the result is null.
			for(int i=0; i<numRows; i++){
				mUserData = new UserData();
				mUserData.mId = mCursor.getString(1);
				mUserData.mName = mCursor.getString(2);
				mUserData.mTime = mCursor.getString(3);
				mCursor.moveToNext();
			}
			}catch(SQLException e){
				if(mCursor!=null && !mCursor.isClosed()){
					mCursor.close();
				}
			}finally{
				if(mCursor!=null && !mCursor.isClosed()){
					mCursor.close();
				}
			}
			return mUserData;
		}
		
		public boolean  updateTime (String mUserId,String mTime){
			ContentValues args = new ContentValues();
			args.put(KEY_STORE_TIME, mTime);
			// Returns true when at least one row with this id got the new time. Zero matches gives
			// false and inserts nothing.
			return db.update(DATABASE_TABLE,args,KEY_ID+"=?",new String[] {String.valueOf(mUserId)})>0;
		}
	}

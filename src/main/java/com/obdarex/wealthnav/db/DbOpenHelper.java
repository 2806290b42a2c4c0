/*
 * A single SQLite database, reached through one process-wide instance, holds two tables. Their
 * names and columns come from UserDao and InviteMessgeDao. onCreate builds both tables the first
 * time the database is opened.
 */
package com.obdarex.wealthnav.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 环信好友和好友申请的本地数据库
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	/**
	 * Made on the first getInstance call and then reused; it holds the application context rather
	 * than the caller's.
	 */
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, "hx_contacts.db", null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The username is the primary key, which lets UserDao's replace overwrite a contact of the
		// same name.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_HEADER + " TEXT)");
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (" + InviteMessgeDao.COLUMN_NAME_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT)");
	}

	/**
	 * Runs only when DATABASE_VERSION rises; it changes nothing, so a version bump leaves the
	 * existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

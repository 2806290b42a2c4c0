/*
 * Stores the contact list in the users table of DbOpenHelper's database. saveContactList rewrites
 * the whole table. getContant reads one contact by username.
 */
package com.obdarex.wealthnav.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdarex.wealthnav.im.model.User;

import java.util.List;

/**
 * 好友列表的本地存储
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友list，替换原有的
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction. If an exception escapes,
			// endTransaction runs without the success mark and rolls back, so the previous list
			// stays.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace rather than insert, so a username that appears twice in the list keeps
				// its later entry instead of failing on the primary key.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 取一个好友，没有时返回null
	 */
	public User getContant(String username) {
		// A read-only handle is enough here, since this method only queries.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_ID + " = ?", new String[] {username},
				null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			User user = new User();
			// The username is taken from the argument, which the query matched exactly.
			user.setUsername(username);
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
			user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
			return user;
		} finally {
			// Closed in finally, which also covers the early null return.
			cursor.close();
		}
	}
}

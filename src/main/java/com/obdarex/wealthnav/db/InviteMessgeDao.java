/*
 * Column names for the friend-request table that DbOpenHelper creates, plus a delete of requests
 * by sender through the shared helper.
 */
package com.obdarex.wealthnav.db;

import android.content.Context;

/**
 * 好友申请消息的本地存储
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	/**
	 * Auto-increment key, so one sender can have several rows.
	 */
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_REASON = "reason";

	private final DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除某人发来的好友申请
	 */
	public void deleteMessage(String from) {
		// Removes every row from that sender, not only the newest; a sender with no rows deletes
		// nothing.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] {from});
	}
}

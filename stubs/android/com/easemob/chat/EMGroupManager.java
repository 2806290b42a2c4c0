/*
 * Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves.
 * The app has no group chats; loading the groups only logs.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		EMChatManager.log("loadAllGroups");
	}
}

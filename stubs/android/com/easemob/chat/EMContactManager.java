/*
 * Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves.
 * A friend request is logged and kept in memory; it needs a logged-in user.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final List<String> requests = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String username, String reason) throws Exception {
		String from = EMChatManager.getInstance().getCurrentUser();
		if (from == null) {
			throw new Exception("not logged in");
		}
		if (username == null || username.length() == 0) {
			throw new Exception("no user to add");
		}
		synchronized (requests) {
			requests.add(from + "->" + username + ": " + reason);
		}
		EMChatManager.log("addContact from=" + from + " to=" + username + " reason=" + reason);
	}

	/** The friend requests sent, each "from->to: reason". */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}
}

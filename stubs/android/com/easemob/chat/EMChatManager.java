/*
 * Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves.
 * There is no IM server here: login accepts any non-empty user and password, and the
 * conversations and their messages are kept in memory for the process, so a chat screen
 * shows what was sent. Every action is logged in one line to System.out ("[easemob] ...").
 * Callbacks run on the calling thread.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	private String currentUser;

	private String nick;

	public static EMChatManager getInstance() {
		return instance;
	}

	static void log(String line) {
		System.out.println("[easemob] " + line);
	}

	public void login(String username, String password, EMCallBack callBack) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			log("login refused: empty user or password");
			callBack.onError(-1, "user name or password is empty");
			return;
		}
		synchronized (this) {
			if (!username.equals(currentUser)) {
				conversations.clear();
			}
			currentUser = username;
		}
		log("login " + username);
		callBack.onSuccess();
	}

	public synchronized void logout() {
		log("logout " + currentUser);
		currentUser = null;
		nick = null;
		conversations.clear();
	}

	/** The user logged in, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void loadAllConversations() {
		log("loadAllConversations " + conversations.size());
	}

	/** False when no one is logged in or the nick is empty: there is nothing to update. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null || nick == null || nick.length() == 0) {
			return false;
		}
		this.nick = nick;
		log("nick " + currentUser + " " + nick);
		return true;
	}

	public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** All conversations of the logged-in user, by peer name, oldest first. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		boolean removed = conversations.remove(username) != null;
		log("deleteConversation " + username + " " + removed);
		return removed;
	}

	public void sendMessage(EMMessage message, EMCallBack callBack) {
		String from;
		synchronized (this) {
			from = currentUser;
			if (from != null) {
				message.from = from;
				EMConversation conversation = getConversationByType(message.getTo(),
						EMConversation.EMConversationType.Chat);
				if (!conversation.getAllMessages().contains(message)) {
					conversation.addMessage(message);
				}
			}
		}
		if (from == null) {
			log("send refused: not logged in");
			callBack.onError(-1, "not logged in");
			return;
		}
		log("send from=" + from + " to=" + message.getTo() + " " + message.getBody());
		callBack.onSuccess();
	}
}

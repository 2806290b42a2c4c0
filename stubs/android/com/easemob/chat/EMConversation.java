/*
 * Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves.
 * A conversation with one peer: its messages, kept in memory by EMChatManager.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat
	}

	private final String username;

	private final EMConversationType type;

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username, EMConversationType type) {
		this.username = username;
		this.type = type;
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public String getUserName() {
		return username;
	}

	public EMConversationType getType() {
		return type;
	}
}

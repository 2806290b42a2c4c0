/*
 * Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves.
 * A message that the app builds and sends through EMChatManager: its body, receiver and
 * attributes.
 */
package com.easemob.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT
	}

	private final Type type;

	private TextMessageBody body;

	private String to;

	String from;

	private final long msgTime = System.currentTimeMillis();

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setAttribute(String key, JSONObject value) {
		attributes.put(key, value);
	}

	public Type getType() {
		return type;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public String getTo() {
		return to;
	}

	/** The sender, set when the message is sent. */
	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}
}

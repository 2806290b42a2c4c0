/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no package registry serves: the keys of
 * the broadcast that hands a pushed message to the app's receiver (see PushManager.deliver).
 */
package com.igexin.sdk;

public class PushConsts {

	/** The broadcast's action, which the app's receiver is registered for in the manifest. */
	public static final String ACTION_MESSAGE = "com.igexin.sdk.action.pushmessage";
	/** The extra that tells what the broadcast carries. */
	public static final String CMD_ACTION = "action";
	/** CMD_ACTION of a pass-through message; its bytes are the extra "payload". */
	public static final int GET_MSG_DATA = 10001;
}

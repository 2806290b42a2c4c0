package com.teldetia.ext;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so a pending message does not keep a closed screen
 * alive; messages that arrive after the owner is gone or finishing are dropped.
 */
public class DSHandler extends Handler {

	/**
	 * Held weakly so a queued or delayed message does not keep the owner from being collected.
	 */
	private final WeakReference<Object> owner;

	public DSHandler(Object owner) {
		this.owner = new WeakReference<Object>(owner);
	}

	@Override
	public final void handleMessage(Message msg) {
		Object o = owner.get();
		// Only an Activity is checked for finishing; any other owner gets messages until it is
		// collected.
		if (o == null || (o instanceof Activity && ((Activity) o).isFinishing())) {
			return;
		}
		handleRealMessage(msg);
	}

	/**
	 * Runs on the handler's thread for each message whose owner is still alive. Does nothing
	 * unless overridden.
	 */
	public void handleRealMessage(Message msg) {
	}
}

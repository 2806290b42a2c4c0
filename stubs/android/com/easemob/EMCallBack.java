/*
 * Stand-in for the Easemob IM SDK (com.easemob), which no package registry serves.
 * The callback that the stand-in's login, send and logout calls report to.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

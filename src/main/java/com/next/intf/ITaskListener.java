package com.next.intf;

import com.next.net.SHTask;

/**
 * Receives the outcome of a server task, on the main thread.
 */
public interface ITaskListener {

    /** The server accepted the call; task.getResult() holds its payload. */
    void onTaskFinished(SHTask task) throws Exception;

    /** The server refused the call or the network failed; task.getRespInfo() tells why. */
    void onTaskFailed(SHTask task);

    /**
     * Runs on the main thread. SHPostTask calls it once, after the whole body is written, with
     * count equal to total (the body's byte length).
     */
    void onTaskUpdateProgress(SHTask task, int count, int total);

    /** The task is about to be sent. */
    void onTaskTry(SHTask task);
}

/*
 * Callback contract for a DownloadTask's lifecycle: start, resume, progress, cancel, pause and
 * failure with a cause, and success.
 */
package com.teldetia.download.intf;

public interface DownloadListener {

    void onStart(DownloadTask task);

    void onResume(DownloadTask task);

    void onDoing(DownloadTask task, int progress);

    void onCancel(DownloadTask task);

    void onPause(DownloadTask task, String cause);

    void onFailed(DownloadTask task, String cause);

    void onSuccess(DownloadTask task);
}

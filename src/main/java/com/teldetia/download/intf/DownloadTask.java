/*
 * One download's name, source URL and local file, with start, resume, pause and stop controls.
 */
package com.teldetia.download.intf;

import java.io.File;

public interface DownloadTask {

    String fileName();

    String downloadUrl();

    File downloadFile();

    void start(String region);

    void resume();

    void pause();

    void stop(boolean needDeleteFile);
}

/*
 * Runnable that streams one URL into a local file, then checks the result with
 * ThemeFileDownloader.checkFile against the expected size and reports success or the failing check
 * code to an optional listener. Data is copied in 1 KB chunks. Any exception, network or I/O, is
 * only logged, and then the listener gets no call at all.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.common.log.Logging;
import com.welvilio.agent.android.engine.external.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ThemeFileDownloadTask implements Runnable {
    public final ThemeFileDownloader downloader;
    public final String url;
    public final String filePath;
    public final ThemeFileDownloader.ThemeDownloadListener callback;
    public final int fileSize;

    public ThemeFileDownloadTask(ThemeFileDownloader downloader, String url, String filePath, ThemeFileDownloader.ThemeDownloadListener callback, int fileSize) {
        this.downloader = downloader;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        // Try-with-resources closes the input stream even when the copy throws part way.
        try (InputStream input = HttpInstrumentation.openConnection((new URL(url)).openConnection()).getInputStream()) {

            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Whatever exists at the target path is deleted before the output stream opens, so
            // writing starts from an empty file.
            file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            byte[] buffer = new byte[1024];


            try (FileOutputStream output = new FileOutputStream(filePath)) {

            while(true) {
                int l = input.read(buffer);
                // At end of stream both streams are closed before checkFile runs, so every written
                // byte is on disk when the size is checked; the automatic closes that follow act
                // on streams that are already closed.
                if (l == -1) {
                    output.close();
                    input.close();
                    if (callback != null) {
                        // Any result other than CHECK_OK is passed to onDownloadFailed as its
                        // code.
                        int result = ThemeFileDownloader.checkFile(filePath, fileSize);
                        if (result == ThemeFileDownloader.CHECK_OK) {
                            callback.onDownloadSuccess(url, filePath, fileSize);
                        } else {
                            callback.onDownloadFailed(result, url, filePath, fileSize);
                        }
                    }
                    break;
                }

                output.write(buffer, 0, l);
            }
            }
        } catch (Throwable t) {
            Logging.e(ThemeFileDownloader.TAG, t);
        }

    }
}

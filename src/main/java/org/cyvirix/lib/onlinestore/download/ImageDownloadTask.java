/*
 * Streams an HTTP response into a file on a new thread for each download call, and posts percent
 * updates and the outcome to the main looper through one Handler. The listener field is read when
 * each posted runnable runs, so setting or clearing it after download still takes effect. Only a
 * 200 response counts as success; any exception, including one while writing, ends in failure.
 */
package org.cyvirix.lib.onlinestore.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file on a worker thread. Progress (percent) and the result
 * (Boolean.TRUE on success) come back on the main thread.
 */
public class ImageDownloadTask {

    public interface OnImageDownloadListener {
        void onPostExecute(Object result);

        void onProgressUpdate(Integer... values);

        void onImageDownLoadFaile();
    }

    private OnImageDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnImageDownloadListener(OnImageDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, filePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        // On failure the listener gets onImageDownLoadFaile and then onPostExecute
                        // with FALSE; on success it gets only onPostExecute with TRUE.
                        if (!ok) {
                            listener.onImageDownLoadFaile();
                        }
                        listener.onPostExecute(ok ? Boolean.TRUE : Boolean.FALSE);
                    }
                });
            }
        }).start();
    }

    private boolean fetch(String url, String filePath) {
        if (url == null || filePath == null) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength gives -1 when the server sends no length, and then no progress is
            // posted at all.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(filePath));
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Progress is posted only when the whole percent changes, so there are at
                        // most 101 posts; for example, 16384 of 200000 bytes gives 8.
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onProgressUpdate(percent);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                // Both streams are closed before true is returned, so a failure while closing also
                // ends in false.
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The connection is released on every path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

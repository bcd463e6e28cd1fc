/*
 * Both save methods wrap their file writing in a SaveJob and hand it to inBackground. inBackground
 * runs the job on a fresh thread and posts the outcome to the main looper. compress does the
 * encoding for both: it opens the file, streams the bitmap into it and turns a false from
 * Bitmap.compress into an IOException, so every failure reaches the callback as onSavingException.
 * The bitmap is read on the background thread, so it has to stay unrecycled until the callback
 * fires.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes pictures to files off the UI thread and reports back on it. */
public class BitmapSaver {

    /** Writes to Pictures/&lt;app name&gt;/IMG_&lt;time&gt; and has the media scanner add it. */
    public static void saveImage(final Context context, final Bitmap bitmap, final SaveDIR dir,
                                 final Bitmap.CompressFormat format, final BitmapSaveCallback callback) {
        inBackground(new SaveJob() {
            @Override
            public File write() throws IOException {
                // The folder is named after the application label that the PackageManager reports.
                String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
                // An existing folder is not an error; only a failed mkdirs is.
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create " + folder);
                }
                // Every format other than PNG gets a .jpg extension.
                String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
                // The current time in milliseconds makes each file name.
                File file = new File(folder, "IMG_" + System.currentTimeMillis() + ext);
                compress(bitmap, file, format, 100);
                // The scan adds the file to the media store so that galleries list it. It runs
                // asynchronously, and its result is not awaited.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                return file;
            }
        }, callback);
    }

    /** Writes bitmap to filePath (folder is made when missing). */
    public static void saveBitmap(Context context, final Bitmap bitmap, final String folder, final String filePath,
            final Bitmap.CompressFormat format, final BitmapSaveCallback callback) {
        inBackground(new SaveJob() {
            @Override
            public File write() throws IOException {
                // The result of mkdirs is ignored; if the folder can't be made, the
                // FileOutputStream in compress throws instead, and the callback gets that error.
                new File(folder).mkdirs();
                File file = new File(filePath);
                // This path encodes at quality 95, where saveImage uses 100.
                compress(bitmap, file, format, 95);
                return file;
            }
        }, callback);
    }

    /** Writes a file; the file, or the error that stopped it, goes to the callback. */
    public interface SaveJob {
        /**
         * Runs on the background thread; whatever it throws becomes the error passed to
         * onSavingException.
         */
        File write() throws Exception;
    }

    public static void compress(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed whether encoding succeeds or not.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }
    }

    /** Runs the job on a new thread; its file or its error goes to the callback (if any) on the UI thread. */
    public static void inBackground(final SaveJob job, final BitmapSaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                Exception error = null;
                try {
                    file = job.write();
                } catch (Exception e) {
                    error = e;
                }
                // Final copies, because the anonymous Runnable below can only capture final
                // locals.
                final File saved = file;
                final Exception result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still runs the job; only the outcome is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            // Uri.fromFile gives a file: Uri of the written path.
                            callback.onSaveDone(saved.getPath(), Uri.fromFile(saved));
                        } else {
                            callback.onSavingException(result);
                        }
                    }
                });
            }
        }).start();
    }
}

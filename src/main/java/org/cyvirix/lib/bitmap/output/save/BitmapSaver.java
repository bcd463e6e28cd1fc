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

    public static void saveImage(final Context context, final Bitmap bitmap, final SaveDIR dir,
                                 final Bitmap.CompressFormat format, final BitmapSaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = writeFile(context, bitmap, dir, format);
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaveDone(file.getPath(), Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSavingException(e);
                        }
                    });
                }
            }
        }).start();
    }

    static File writeFile(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format) throws IOException {
        String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ext);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }
        return file;
    }

    /** Writes bitmap to filePath (folder is made when missing). */
    public static void saveBitmap(Context context, final Bitmap bitmap, final String folder, final String filePath,
            final Bitmap.CompressFormat format, final BitmapSaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    new File(folder).mkdirs();
                    FileOutputStream out = new FileOutputStream(filePath);
                    try {
                        if (!bitmap.compress(format, 95, out)) {
                            error = new Exception("could not encode " + filePath);
                        }
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSaveDone(filePath, Uri.fromFile(new File(filePath)));
                        } else {
                            callback.onSavingException(result);
                        }
                    }
                });
            }
        }).start();
    }
}

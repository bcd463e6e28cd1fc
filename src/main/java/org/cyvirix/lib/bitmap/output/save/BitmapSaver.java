package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/** Writes pictures to files off the main thread and reports back on it. */
public class BitmapSaver {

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

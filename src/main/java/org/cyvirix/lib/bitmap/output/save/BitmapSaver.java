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

/** Writes bitmaps to the device's storage off the UI thread. */
public class BitmapSaver {

    /** Saves bitmap as a new file in dir (Pictures/&lt;app name&gt;) and adds it to the gallery. */
    public static void saveImage(final Context context, final Bitmap bitmap, SaveDIR dir,
                                 final Bitmap.CompressFormat format, final BitmapSaveCallback callback) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        final String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(folder, "IMG_" + System.currentTimeMillis() + extension);
                Exception error = null;
                try {
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("cannot create " + folder);
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (!bitmap.compress(format, 95, out)) {
                            throw new IOException("cannot encode the picture");
                        }
                    }
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                } catch (Exception e) {
                    error = e;
                }
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onSavingException(failure);
                        } else {
                            callback.onSaveDone(file.getPath(), Uri.fromFile(file));
                        }
                    }
                });
            }
        }).start();
    }
}

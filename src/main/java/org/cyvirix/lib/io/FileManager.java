package org.cyvirix.lib.io;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds the file behind a Uri a picker returned. */
public class FileManager {

    private final Context context;

    /** Keeps the context only; safe to make before the activity is created. */
    public FileManager(Context context) {
        this.context = context;
    }

    /** The file path of a file or media store Uri, or null. */
    public String getRealPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (Exception e) {
            // no file behind this Uri
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

/*
 * Wraps a Context for two jobs: mapping a Uri to a filesystem path, and reading or writing whole
 * text files in UTF-8. getRealPath takes a Uri with no scheme or a file Uri as a path already. For
 * any other Uri it asks the ContentResolver for the media store DATA column, and it returns null
 * when the column, the row or the provider's answer is missing.
 */
package org.cyvirix.lib.io;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Finds the file behind a Uri a picker returned; reads and writes small text files by path. */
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
        // A Uri with no scheme, such as a bare /x/y.jpg, is taken as a path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested; a provider without it yields a missing column or
            // an exception, and both give null.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (Exception e) {
            // no file behind this Uri
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Writes the text (UTF-8) to the file, replacing what it held. */
    public void writeText(String path, String text) throws IOException {
        // FileOutputStream truncates an existing file or creates a missing one; the finally block
        // closes it even when write throws.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /** The file's whole text (UTF-8); throws if it can't be read. */
    public String readText(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The buffer is sized from the file length at the start; if the file shrinks, the loop
            // stops at end of stream and only n bytes are decoded.
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < data.length) {
                // read may return fewer bytes than requested, so the loop continues until the
                // buffer is full or read returns -1.
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

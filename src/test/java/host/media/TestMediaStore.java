/*
 * Serves a fake MediaStore content provider for Robolectric tests, answering every query from a
 * static file array that list sets. Each query builds a MatrixCursor with exactly the requested
 * columns and fills each cell through value, using the file's position and path. The array is
 * shared between the tests and the provider instance, so list must run before the app queries and
 * again to change the files.
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The device's media store for tests: each of its tables (images, video, audio) lists the given files,
 * in the given order, with ids 1, 2, ...; a query by item uri gives that file, a "_data like ?" query
 * the files whose path holds the argument.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Static so tests can set it while Robolectric creates the provider instance; it is empty
     * until list runs, so queries return no rows.
     */
    private static File[] files = new File[0];

    /** Registers the media store with these files (which the app lists first to last). */
    public static void list(File... stored) {
        files = stored;
        // Registering again after a second call makes the provider answer from the new array.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = uri.getLastPathSegment();
        // An item uri ends in digits, such as .../media/3, which selects the third file. A table
        // uri ends in a word, so its rows are filtered by path instead.
        boolean byId = id.matches("\\d+");
        // Percent signs are stripped from the LIKE argument, so "%DCIM%" becomes a plain contains
        // test for "DCIM". With no arguments, the empty string matches every path.
        String part = args == null || args.length == 0 ? "" : args[0].replace("%", "");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Ids are 1-based positions, so id 3 is files[2].
            if (byId ? !id.equals(String.valueOf(i + 1)) : !file.getPath().contains(part)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = value(projection[c], i + 1, file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int id, File file) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id;
            case MediaStore.MediaColumns.DATA:
                return file.getPath();
            case MediaStore.MediaColumns.BUCKET_ID:
                // The bucket id is the hash of the parent path, so files in one folder share a
                // bucket.
                return file.getParent().hashCode();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.MediaColumns.DURATION:
                DeviceMedia.Info video = DeviceMedia.probe(file.getPath());
                // Probes the file as video first and falls back to the audio length when that
                // probe gives null.
                return video != null ? video.durationMs : DeviceMedia.probeAudioMs(file.getPath());
            case MediaStore.MediaColumns.TITLE:
                // Strips only the last extension: clip.final.mp4 gives clip.final.
                return file.getName().replaceAll("\\.[^.]*$", "");
            default:
                // Any other requested column gets the text "<unknown>".
                return "<unknown>";
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

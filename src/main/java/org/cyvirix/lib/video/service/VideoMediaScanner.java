/*
 * Queries the media store for every external video, newest modified first, and groups the rows by
 * folder id in order of first appearance. Folders are therefore ordered by their newest video, and
 * each folder's list stays newest first. The whole read runs on the caller's thread, and the
 * cursor is closed even if reading fails partway.
 */
package org.cyvirix.lib.video.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the videos of the media store, grouped by folder. */
public class VideoMediaScanner {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME };

    /** Runs on the calling thread; null when the media store can't be read. */
    public VideoScanResult scan(Context context) {
        Cursor cursor;
        // A failing query, such as a SecurityException without read permission, returns null, just
        // like a null cursor.
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        Map<String, List<VideoMediaItem>> buckets = new LinkedHashMap<String, List<VideoMediaItem>>();
        try {
            // A missing bucket or name column gives -1, and both cases are handled below.
            int idCol = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataCol = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketCol = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int nameCol = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataCol);
                // Rows without a file path are skipped and never reach a bucket.
                if (path == null) {
                    continue;
                }
                // Without a bucket column all videos share one bucket; String.valueOf turns a null
                // id into the key "null", so such rows still group together.
                String bucketId = bucketCol < 0 ? "" : String.valueOf(cursor.getString(bucketCol));
                List<VideoMediaItem> bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ArrayList<VideoMediaItem>();
                    buckets.put(bucketId, bucket);
                }
                bucket.add(new VideoMediaItem(cursor.getLong(idCol), path,
                        nameCol < 0 ? null : cursor.getString(nameCol)));
            }
        } finally {
            cursor.close();
        }
        // The values are copied into a new list; an empty store gives an empty list, not null.
        return new VideoScanResult(new ArrayList<List<VideoMediaItem>>(buckets.values()));
    }
}

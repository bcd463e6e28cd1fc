/*
 * Keeps a media-store video's row id, file path and folder name; the id alone is enough to rebuild
 * the video's content URI.
 */
package org.cyvirix.lib.video.service;

import android.net.Uri;
import android.provider.MediaStore;

/** One video found in the media store. */
public class VideoMediaItem {

    private final long id;
    private final String path;
    private final String bucketName;

    public VideoMediaItem(long id, String path, String bucketName) {
        this.id = id;
        this.path = path;
        this.bucketName = bucketName;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public Uri getContentUri() {
        // The id is appended to the external video collection: id 42 gives that collection's URI
        // followed by "/42".
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
}

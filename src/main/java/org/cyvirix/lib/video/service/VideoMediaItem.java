package org.cyvirix.lib.video.service;

import android.net.Uri;
import android.provider.MediaStore;

/** One video found in the media store. */
public class VideoMediaItem {

    private final long id;
    private final String path;
    private final String bucketId;
    private final String bucketName;
    private final long duration;

    public VideoMediaItem(long id, String path, String bucketId, String bucketName, long duration) {
        this.id = id;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    /** Length in milliseconds as the media store has it. */
    public long getDuration() {
        return duration;
    }

    public Uri getContentUri() {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
}

/*
 * Wraps the bucket lists of one scan as they were handed in; getBuckets returns that same list, so
 * a change made through one holder shows to every other holder.
 */
package org.cyvirix.lib.video.service;

import java.util.List;

/** The videos of one scan, one list per folder (bucket), newest first. */
public class VideoScanResult {

    private final List<List<VideoMediaItem>> buckets;

    public VideoScanResult(List<List<VideoMediaItem>> buckets) {
        this.buckets = buckets;
    }

    public List<List<VideoMediaItem>> getBuckets() {
        return buckets;
    }
}

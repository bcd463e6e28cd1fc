/*
 * Reads the rotation tag of a video with MediaMetadataRetriever and folds it into the range 0 to
 * 359 degrees. A missing tag counts as 0, and any failure to open or parse the file gives -1.
 */
package com.melralin.videocreator.jninative;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Reads the rotation stored in a video's container: the clockwise turn (0, 90, 180 or 270) the
 * player applies when it shows the frames.
 */
public class FFmpegGetVideoRotate {

	/** The metadata reader needs no set-up. */
	public static boolean initVideoConfig(Context context) {
		return true;
	}

	/** Degrees clockwise, or -1 when the file can't be read. */
	public int getVideoRotate(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			// For example, "-90" becomes (-90 + 360) % 360 = 270, and "450" becomes 90. A tag that
			// is not a number throws, which ends in -1.
			return rotation == null ? 0 : ((Integer.parseInt(rotation.trim()) % 360) + 360) % 360;
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				// The retriever is released on every path, and a failure inside release is
				// swallowed so it cannot replace the returned value.
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}
}

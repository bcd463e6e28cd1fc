/*
 * Resolves a video Uri to a readable path. File Uris and Uris without a scheme give their path,
 * and other schemes give null. Content Uris go through FileManager and, when that gives no
 * readable file, fall back to a copy of the stream in the app cache.
 */
package com.melralin.videocreator.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.cyvirix.lib.io.FileManager;

/**
 * Turns the Uri of a chosen or shared video into a file path the player can open.
 */
public class VideoUtil {

	/**
	 * A file Uri gives its path; a content Uri gives the media store's file when it can be read,
	 * else a copy of the stream in the app cache. Null when nothing can be read.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is taken as a bare file path.
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		if (!"content".equals(scheme)) {
			return null;
		}
		String path = new FileManager(context).getRealPath(uri);
		// The resolved path is used only when the file can be read; otherwise the stream is
		// copied.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		// The cache file name is fixed, so each copy overwrites the previous one.
		File out = new File(context.getCacheDir(), "shared_video.mp4");
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buffer = new byte[64 * 1024];
			int n;
			// Copies in 64 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
			return out.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				// already closed
			}
		}
	}
}

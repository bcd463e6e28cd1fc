/*
 * Lazily sets up the shared Universal Image Loader singleton once, with a 10 MB disk cache, and
 * hands it to callers; a volatile flag plus a class-level lock makes the setup run once even when
 * several threads ask at the same time.
 */
package org.cyvirix.lib_batmobi;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {
    private static boolean initPending = true;
    private static volatile boolean initialized = false;

    public static ImageLoader getImageLoader(Context context) {
        // The unlocked check skips locking once setup is done; the second check inside the lock
        // stops two threads that both passed the first check from initializing twice.
        if (initPending && !initialized) {
            synchronized (ImageLoaderHelper.class) {
                if (initPending && !initialized) {
                    initImageLoader(context);
                    initialized = true;
                }
            }
        }

        return ImageLoader.getInstance();
    }

    private static void initImageLoader(Context context) {
        // The cache size is 1024 * 1024 * 10 = 10,485,760 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).diskCacheSize(1024 * 1024 * 10).build();
        ImageLoader.getInstance().init(config);
    }
}

/*
 * A process-wide static service. init makes one worker thread and a main-thread handler; each
 * loadThumbnail request decodes a frame on the worker and posts the result through the handler.
 * pause holds new requests in a list, and resume submits them in order. release stops the worker
 * and drops held requests, and a later submit rebuilds the worker through init. Every public
 * method is synchronized on the class, so the flag and the list change under one lock.
 */
package org.cyvirix.lib.video.service;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes grid thumbnails of videos on one worker thread and hands them back on the main thread.
 * While paused, requests wait and run on resume.
 */
public class VideoMediaLoader {

    public interface OnThumbnailListener {
        void onThumbnailLoaded(VideoMediaItem item, Bitmap bitmap);
    }

    private static ExecutorService executor;
    private static Handler handler;
    /**
     * Set by pause and cleared by init and resume.
     */
    private static boolean paused;
    private static final List<Runnable> waiting = new ArrayList<Runnable>();

    public static synchronized void init() {
        if (executor == null) {
            // A single thread makes thumbnails one at a time, in the order they were asked for.
            executor = Executors.newSingleThreadExecutor();
            handler = new Handler(Looper.getMainLooper());
        }
        // init also unpauses, but requests already held stay in the list until resume.
        paused = false;
    }

    public static synchronized void release() {
        if (executor != null) {
            // shutdownNow drops queued tasks; the handler is kept, so results already posted still
            // arrive.
            executor.shutdownNow();
            executor = null;
        }
        waiting.clear();
    }

    public static synchronized void pause() {
        paused = true;
    }

    public static synchronized void resume() {
        paused = false;
        // Held tasks go out in request order; submit may call init, and the class lock is
        // reentrant, so that works here.
        for (Runnable r : waiting) {
            submit(r);
        }
        waiting.clear();
    }

    /** Thumbnail of the first frame, scaled to fit width x height (no scaling when either is 0). */
    public static synchronized void loadThumbnail(final VideoMediaItem item, final int width, final int height,
            final OnThumbnailListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so decoding never blocks the main thread.
                final Bitmap bitmap = makeThumbnail(item.getPath(), width, height);
                // The handler is read once into a local, so the null check and the post use the
                // same value.
                Handler h = handler;
                // A failed decode reports nothing; the listener hears nothing for that item.
                if (bitmap == null || h == null) {
                    return;
                }
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener always runs on the main thread.
                        listener.onThumbnailLoaded(item, bitmap);
                    }
                });
            }
        };
        if (paused) {
            waiting.add(task);
        } else {
            submit(task);
        }
    }

    private static void submit(Runnable task) {
        // After release the worker is rebuilt on demand, so loading can start again without an
        // explicit init.
        if (executor == null) {
            init();
        }
        try {
            executor.execute(task);
        } catch (Exception e) {
            // shut down meanwhile: the grid is gone
        }
    }

    private static Bitmap makeThumbnail(String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            // A missing frame comes back as null; a zero or negative size returns the frame at
            // full size.
            if (frame == null || width <= 0 || height <= 0) {
                return frame;
            }
            // The larger ratio makes the frame cover the requested box: a 400x200 frame for
            // 100x100 takes 0.5 over 0.25 and becomes 200x100.
            float scale = Math.max(width / (float) frame.getWidth(), height / (float) frame.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                    Math.max(1, (int) (frame.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap when the size is unchanged, and
            // recycling it then would free the result.
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                // The retriever is freed on every path, including failure.
                retriever.release();
            } catch (Throwable e) {
                // nothing to free
            }
        }
    }
}

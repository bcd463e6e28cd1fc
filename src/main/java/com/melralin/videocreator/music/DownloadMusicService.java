/*
 * Runs background music downloads requested through start intents, records each outcome in the
 * music database and reports progress and results as local broadcasts. onStartCommand reads the
 * url, target file path, list position and music id from the intent extras and passes them to
 * downloadMusic, which starts one ImageDownloadTask per request with its own listener. downCount
 * is shared by every task: it rises when a task starts and falls when one finishes, and the
 * service stops itself when it reaches zero. The store is opened lazily on the first result and
 * disposed in onDestroy.
 */
package com.melralin.videocreator.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.res.MusicInfoStore;
import com.melralin.videocreator.music.res.MusicRes;

import java.io.File;

import org.cyvirix.lib.onlinestore.download.ImageDownloadTask;

/**
 * 下载音乐service
 *
 */
public class DownloadMusicService extends Service {
    private static final String TAG = "MusicSQLite";
    /**
     * Null until updateMusicInfoStore first runs; created and opened there, and released and set
     * back to null in onDestroy.
     */
    private MusicInfoStore musicInfoDb;
    /**
     * Number of downloads started but not yet finished; the listener's zero check uses it to
     * decide when to stop the service.
     */
    private int downCount = 0;

    /**
     * Reached only after a failed or non-Boolean result; if the delete fails, for example because
     * no file was written, the failure is only logged.
     */
    private void deleteUnfinishedDownFile(String deletePath) {
        File file = new File(deletePath);
        if (file.delete()) {
            Log.d(TAG, "deleteUnfinishedDownFile: success");
        } else {
            Log.d(TAG, "deleteUnfinishedDownFile: fail");
        }
    }

    private void downloadMusic(String url, final String filePath,
                               final int pos, final int musicId) {
        // -1 is also the default that onStartCommand uses when the intent has no "pos" extra.
        if (pos != -1) {
            downCount++;
            // One-element array so the anonymous listener can change the last reported value,
            // since a captured local must be effectively final.
            final int[] lastProgress = {0};
            ImageDownloadTask downloadTask = new ImageDownloadTask();
            downloadTask.setOnImageDownloadListener(new ImageDownloadTask.OnImageDownloadListener() {

                @Override
                public void onPostExecute(Object result) {
                    Intent intent = new Intent(MusicSelectView.ACTION_DOWN_LOAD_RESULT);
                    intent.putExtra("pos", pos);
                    intent.putExtra("file_path", filePath);
                    // Decremented before the broadcast so that the zero check further down already
                    // counts this task as finished.
                    downCount--;
                    // broadcast result: 1 on success, 0 on failure; stored status: 0 on success, 1 on failure
                    int res = MusicSelectView.DOWN_LOAD_FAIL;
                    // Anything other than Boolean true, including false, null or another type, is
                    // handled as a failure: the row is set to not-downloaded and the partial file
                    // is deleted.
                    if (result instanceof Boolean) {
                        if ((Boolean) result) {
                            updateMusicInfoStore(musicId, MusicRes.STATUS_DOWN_DONE, filePath);
                            res = MusicSelectView.DOWN_LOAD_SUCCESS;
                        } else {
                            updateMusicInfoStore(musicId, MusicRes.STATUS_NO_DOWN, filePath);
                            deleteUnfinishedDownFile(filePath);
                        }
                    } else {
                        updateMusicInfoStore(musicId, MusicRes.STATUS_NO_DOWN, filePath);
                        deleteUnfinishedDownFile(filePath);
                    }
                    intent.putExtra("music_download_result", res);
                    LocalBroadcastManager.getInstance(DownloadMusicService.this)
                            .sendBroadcast(intent);
                    /*在所有音乐下载完成后关闭服务*/
                    if (downCount == 0) {
                        DownloadMusicService.this.stopSelf();
                        Log.d(TAG, "stop service is called");
                    }
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    int progress = values[0];
                    // Repeated percentages are dropped; because the start value is 0, the updates
                    // 0, 5, 5, 6 send only two broadcasts, 5 and 6.
                    if (progress == lastProgress[0]) {
                        return;
                    } else {
                        Intent intent = new Intent(MusicSelectView.ACTION_DOWN_LOAD_PROGRESS);
                        intent.putExtra("music_download_progress", values[0]);
                        intent.putExtra("pos", pos);
                        LocalBroadcastManager.getInstance(DownloadMusicService.this)
                                .sendBroadcast(intent);
                        lastProgress[0] = progress;
                    }
                }

                @Override
                public void onImageDownLoadFaile() {
                    // no-op
                }
            });
            downloadTask.download(url, filePath);
        } else {
            // Resets the counter and stops the service straight away, whatever downloads were
            // started earlier.
            downCount = 0;
            stopSelf();
            Log.d(TAG, "pos =-1 stop service is called ");
        }
    }

    /**
     * The store is opened only when a result has to be written, with the app name string and the
     * "MusicInfo.sq3" file name; the status and path are then stored for musicId.
     */
    private void updateMusicInfoStore(int musicId, int statue, String filePath) {
        if (musicInfoDb == null) {
            musicInfoDb = new MusicInfoStore();
        }
        if (!musicInfoDb.isOpenDb()) {
            musicInfoDb.openMusicDatabase(DownloadMusicService.this, getString(R.string.app_name),
                    "MusicInfo.sq3");
        }
        musicInfoDb.updateOnlineMusicInfo(musicId, statue, filePath);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        if (musicInfoDb != null) {
            musicInfoDb.dispose();
            musicInfoDb = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart after the process was killed brings no intent: no download is left.
            stopSelf();
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("url");
        String filePath = intent.getStringExtra("file_path");
        // A missing "pos" gives -1, which makes downloadMusic stop the service instead of
        // downloading; a missing "music_id" is also -1 and is passed on unchanged.
        int pos = intent.getIntExtra("pos", -1);
        int musicId = intent.getIntExtra("music_id", -1);
        downloadMusic(url, filePath, pos, musicId);
        // Returns the default start mode chosen by Service for this intent.
        return super.onStartCommand(intent, flags, startId);
    }
}

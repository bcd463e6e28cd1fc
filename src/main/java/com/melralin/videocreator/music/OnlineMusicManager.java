/*
 * Fetches the online music catalogue and stores each entry in the local music database, at most
 * once a day. init stores the context and starts the request. The request is skipped while the
 * time saved in preferences is less than a day old. That time is saved only after a response with
 * status 1 has been inserted, so failed or rejected loads are retried on the next init.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melralin.videocreator.R;
import com.melralin.videocreator.music.entity.MusicEntity;
import com.melralin.videocreator.music.entity.MusicEntityList;
import com.melralin.videocreator.music.res.MusicInfoStore;
import com.melralin.videocreator.music.res.MusicRes;

import java.io.IOException;
import java.util.List;

import org.cyvirix.lib.util.PreferenceLogger;

public class OnlineMusicManager {
    private final static String TAG = "MusicSQLite";
    private Context mContext;
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    private static final int oneDay = 1000 * 60 * 60 * 24;

    /**
     * Each call makes a new instance with no context, so init must be called on it before it does
     * anything.
     */
    public static OnlineMusicManager getInstance() {
        return new OnlineMusicManager();
    }

    /**
     * Opens the database if needed, inserts every entry as not downloaded with no local path, then
     * disposes the store. Each entry's time is multiplied by 1000, so a time of 95 is stored as
     * 95000.
     */
    private void insertMusicListInfo(MusicEntityList entityList) {
        MusicInfoStore store = new MusicInfoStore();
        if (!store.isOpenDb()) {
            store.openMusicDatabase(mContext, mContext.getString(R.string.app_name), "MusicInfo.sq3");
        }
        List<MusicEntity> musicEntities = entityList.getAudio_mp3();
        for (MusicEntity musicEntity : musicEntities) {
            Log.d(TAG, "insertMusicListInfo: music id=" + musicEntity.getId());
            store.insertOnlineMusicInfo(musicEntity.getId(), musicEntity.getName(), musicEntity.getTime() * 1000, null, musicEntity.getUrl(), MusicRes.STATUS_NO_DOWN);
        }
        store.dispose();
    }

    /**
     * Returns true when no time has been saved. Otherwise it compares elapsed milliseconds to
     * oneDay: a delta of 3,600,000 gives false, and 90,000,000 gives true. A saved time in the
     * future gives a negative delta, which also returns false.
     */
    private boolean isOverOneDay() {
        String lastTimeStr = PreferenceLogger.getValue(mContext, "last_load_online_music_time", "time");
        long currentTime = System.currentTimeMillis();
        if (lastTimeStr != null) {
            long lastTime = Long.valueOf(lastTimeStr);
            long delta = currentTime - lastTime;
            if (delta < oneDay) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    /***
     * 请求在线音乐列表，距上次成功加载超过一天才请求
     */
    private void performGetMusicRequest() {
        if (!isOverOneDay()) {
            return;
        }
        SgOkHttpClient.getInstance(mContext).asyncMusicPost(new SgOkHttpClient.ResponseListener() {
            @Override
            public void onResponseSuccess(String responseString) {
                try {
                    // Parse errors, a null status object or a failed insert are caught and
                    // printed. The saved time is then left as it was, so the next init tries
                    // again.
                    MusicEntityList entityList = JSON.parseObject(responseString, MusicEntityList.class);
                    if (entityList.getStatus() == 1) {
                        insertMusicListInfo(entityList);
                        // The time is saved only after the insert has finished, so an interrupted
                        // insert does not block the next day's retry.
                        PreferenceLogger.setValue(mContext, "last_load_online_music_time", "time", String.valueOf(System.currentTimeMillis()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(IOException e) {
                // A network failure is only logged. Because no time is saved, the request repeats
                // on the next init.
                Log.d(TAG, "onRequestDidFailedStatus: ");
            }

        });
    }

    /**
     * The context must be set before the request, because both the preference check and the
     * database insert use it.
     */
    public void init(Context context) {
        mContext = context;
        performGetMusicRequest();
    }
}

/*
 * Shows a music picker panel that lists tracks, plays the chosen one with a single MediaPlayer,
 * lets the user mark a cut range, and hands the path and range to a registered listener. The "my
 * music" tab loads online rows from MusicInfoStore, while the local tab and setLocalSdMusicList
 * build the list from stored and scanned local files. The shared state is curPlayIndex,
 * cutStart/cutEnd, mAudioPlayer and the current MusicResManager, and both the list view and the
 * adapter work against that manager. Downloads run in DownloadMusicService, and their progress and
 * result come back through local broadcasts that the constructor registers and dispose
 * unregisters. Callers must call dispose when the view goes away.
 */
package com.melralin.videocreator.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.expandablelist.ExpandableLayoutListView;
import com.melralin.videocreator.music.res.MusicInfoStore;
import com.melralin.videocreator.music.res.MusicRes;
import com.melralin.videocreator.music.res.MusicResManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The constructor inflates the layout and loads the online list before it registers the receivers,
 * so musicResAdapter already exists when a download broadcast arrives.
 */
public class MusicSelectView extends LinearLayout {

    private static final String TAG = "MusicSQLite";
    private ExpandableLayoutListView expandableLayoutListView;
    private OnMusicSelectViewListener mListener;
    private MusicPlayAnimationView musicPlayAnimationView;
    private TextView leftTimerDesc, centerTimerDesc, rightTimerDesc;
    /**
     * Index into the current musicResManager of the selected track; it is reset to -1 whenever a
     * list is loaded or the local tab is chosen, and prepareAndPlay and the add button read it.
     */
    private int curPlayIndex = -1;
    /**
     * The cut range is in the units of MusicRes.getMusicDuration; it is reset to 0 and -1 on list
     * loads and set by onMusicReset or the seek bar.
     */
    private int cutStart = 0;
    private int cutEnd = 0;
    /**
     * Mirrors the last value passed to setMusicPlayState.
     */
    private boolean isPlaying = false;
    /**
     * There is at most one player; it is released and nulled before a new one is created, on list
     * reloads, back, add and dispose.
     */
    private MediaPlayer mAudioPlayer;
    private MusicResManager musicResManager;
    private MusicResAdapter musicResAdapter;
    private Context mContext;

    /**
     * Receivers in this view listen for these actions through LocalBroadcastManager and read the
     * extras music_download_progress or music_download_result, plus pos and file_path.
     */
    public static final String ACTION_DOWN_LOAD_PROGRESS = "android.action.music.download.progress";
    public static final String ACTION_DOWN_LOAD_RESULT = "android.action.music.download.result";
    //操作结果
    public static final int DOWN_LOAD_FAIL = 0;
    /**
     * These values are equal to RESULT_FAIL and RESULT_SUCCESS in DownLoadMusicResultReceiver.
     */
    public static final int DOWN_LOAD_SUCCESS = 1;

    //下载进度广播接收器
    private DownLoadMusicProgressReceiver downloadProgressReceiver;
    private DownLoadMusicResultReceiver downloadResultReceiver;

    /**
     * The database is created and opened lazily in several places under the same name
     * "MusicInfo.sq3"; dispose nulls it, so the next use opens it again.
     */
    MusicInfoStore musicInfoDb;

    public MusicSelectView(Context context) {
        super(context);
        mContext = context;
        initView(context);
        registerReceiver();
    }

    /**
     * Errors are only logged and the partial copy is deleted, so the caller goes on to play outFile
     * only when the copy finished, and a later play copies again.
     */
    private void copyRawDataToInternal(Context mContext, String path, File outFile) {
        Log.d(TAG, "copyRawDataToInternal: " + outFile.toString());
        // Try-with-resources closes both streams before the catch runs, so the partial file is no
        // longer open when it is deleted.
        try (InputStream inStream = mContext.getResources().getAssets().open(path);
             FileOutputStream fostream = new FileOutputStream(outFile)) {
            byte buffer[] = new byte[4096];
            int count = 0;
            // read returns -1 at the end; only count bytes are written because the last chunk can
            // be shorter than 4096.
            while ((count = inStream.read(buffer)) != -1) {
                fostream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            outFile.delete();
        }
        Log.d(TAG, "copyRawDataToInternal done");
    }

    /**
     * Marks the row as downloading in the adapter and the database, then starts the service; the
     * service's progress and result broadcasts are matched back to the row through the "pos"
     * extra.
     */
    private void downLoadMusic(String url, String filePath, int pos) {
        if (mContext == null) {
            return;
        }

        musicResAdapter.setDownStatus(pos, MusicRes.STATUS_DOWNING);
        MusicRes musicRes = this.musicResManager.getMusicRes(pos);
        // No path exists yet, so null is stored along with the downloading status.
        updateMusicInfoStore(musicRes.getMusicId(), MusicRes.STATUS_DOWNING, null);

        //启动下载服务进行下载处理
        Intent intent = new Intent(mContext, DownloadMusicService.class);
        // filePath may be null when getDownloadMusicPath could not create the file; it is passed
        // on unchanged.
        intent.putExtra("url", url);
        intent.putExtra("file_path", filePath);
        intent.putExtra("pos", pos);
        intent.putExtra("music_id", musicRes.getMusicId());

        mContext.startService(intent);
    }

    /**
     * Builds "<external storage>/.fotoshot/video/music/<name>.data". If that file exists, it
     * returns the same path with the current millisecond count appended and creates nothing;
     * otherwise it creates an empty file, first making the parent directories if needed.
     */
    private String getDownloadMusicPath(String name) {
        File path = new File(Environment.getExternalStorageDirectory().getPath() + "/.fotoshot/video/music/" + name + ".data");
        if (path.exists()) {
            return path.getAbsolutePath() + String.valueOf(System.currentTimeMillis());
        } else {
            // When the parent directory already exists, only the file is created; otherwise mkdirs
            // must succeed first.
            if (path.getParentFile().exists()) {
                try {
                    if (path.createNewFile()) {
                        return path.getAbsolutePath();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (path.getParentFile().mkdirs()) {
                    try {
                        if (path.createNewFile()) {
                            return path.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when createNewFile returns false or throws, or when mkdirs fails.
            return null;
        }

    }

    /**
     * Wires the tab and back buttons and creates the one animation view that both the list view
     * and the adapter receive, then loads the online list.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_music_select, this, true);

        musicPlayAnimationView = new MusicPlayAnimationView(mContext);


        expandableLayoutListView = findViewById(R.id.listview);
        expandableLayoutListView.setMusicPlayAnimationView(musicPlayAnimationView);
        findViewById(R.id.music_view_TopBack).setOnClickListener(new OnMusicTopBackBtnClicked());
        expandableLayoutListView.setOnExpandableLayoutListViewListener(new MusicListListener());

        // The "my music" tab starts selected, matching the online list loaded below.
        findViewById(R.id.music_title_my_music_textview).setSelected(true);
        findViewById(R.id.music_title_my_music).setOnClickListener(new OnMyMusicBtnClicked());
        findViewById(R.id.music_title_local_music_textview).setSelected(false);
        findViewById(R.id.music_title_local_music).setOnClickListener(new OnLocalMusicBtnClicked());
        findViewById(R.id.music_title_scan_local).setOnClickListener(new OnMusicScanLocalBtnClicked());
        findViewById(R.id.music_title_scan_local_clean).setOnClickListener(new OnMusicLocalCleanBtnClicked());

        // This must come after expandableLayoutListView is found, because loading sets the adapter
        // on it.
        loadOnlineMusicList();
    }

    /**
     * Reads the online rows into a new MusicResManager and pushes it to both the list view and the
     * adapter. The adapter is created only on the first call. The selection is reset and the
     * player released, because old indexes now point into a different list.
     */
    private void loadOnlineMusicList() {

        if (musicInfoDb == null) {
            musicInfoDb = new MusicInfoStore();
        }
        if (musicInfoDb != null && !musicInfoDb.isOpenDb()) {
            musicInfoDb.openMusicDatabase(mContext, mContext.getString(R.string.app_name), "MusicInfo.sq3");
        }
        ArrayList<MusicRes> dblist = musicInfoDb.getOnlineMusicInfo();
        // cutEnd is reset to -1 here, while the field starts at 0.
        curPlayIndex = -1;
        cutStart = 0;
        cutEnd = -1;
        musicResManager = new MusicResManager(mContext, dblist);
        if (musicResAdapter == null) {
            musicResAdapter = new MusicResAdapter(mContext);
            musicResAdapter.setMusicPlayAnimationView(musicPlayAnimationView);
            expandableLayoutListView.setAdapter(musicResAdapter);
            musicResAdapter.setOnMusicResAdapterListener(new MusicAdapterListener());
        }
        expandableLayoutListView.setMusicResManager(musicResManager);
        musicResAdapter.setCurrentSelectedIndex(curPlayIndex);
        musicResAdapter.setMusicResManager(musicResManager);
        musicResAdapter.notifyDataSetChanged();
        try {
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh player for curPlayIndex. An asset track is first copied into the app's
     * private "Music" directory and played from there; other types are played from their music
     * path. The playing state is shown before the player exists and is reverted in the catch.
     */
    private void prepareAndPlay() {
        try {
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
            if (musicResManager != null) {
                final MusicRes musicRes = musicResManager.getMusicRes(curPlayIndex);
                if (musicRes != null) {
                    setMusicPlayState(true);

                    if (musicRes.getType()== MusicRes.MusicType.ASSERT) {
                        // asset music is copied to internal storage before playing
                        String path = musicRes.getMusicPath();
                        // Keeps only the text after the last "/": "music/a.mp3" gives "a.mp3", and
                        // a path with no slash is used whole.
                        int pos = path.lastIndexOf("/");
                        String subStringPath;
                        if (pos >= 0 && pos < path.length()) {
                            subStringPath = path.substring(pos + 1);
                        } else {
                            subStringPath = path;
                        }
                        File localFileDir = mContext.getDir("Music", Context.MODE_PRIVATE);
                        File localFile = new File(localFileDir,subStringPath);
                        // The copy happens only when the file is missing, so later plays reuse it.
                        if (localFile.exists() == false){
                            copyRawDataToInternal(mContext,musicRes.getMusicPath(),localFile);
                        }
                        // Recorded so that the add button passes the copied file for asset tracks.
                        musicRes.setLocalSdPath(localFile.getAbsolutePath());
                        // MediaPlayer.create returns null when it cannot prepare the source; the
                        // next call then throws, and the catch releases the state and shows it
                        // stopped.
                        mAudioPlayer = MediaPlayer.create(mContext,Uri.parse(localFile.getAbsolutePath()));

                    } else {
                        Log.d(TAG, "prepareAndPlay: music path :" + musicRes.getMusicPath());
                        mAudioPlayer = MediaPlayer.create(mContext, Uri.parse(musicRes.getMusicPath()));
                    }

                    // On completion the player is kept, not released, so the play button can
                    // restart it with start().
                    mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (musicPlayAnimationView != null) {
                                musicPlayAnimationView.setVisibility(View.INVISIBLE);
                            }
                            setMusicPlayState(false);
                        }
                    });
                    mAudioPlayer.start();
                    setPlayState(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mAudioPlayer != null) mAudioPlayer.release();
            mAudioPlayer = null;
            setMusicPlayState(false);
        }
    }


    /**
     * Both receivers are registered only on the local broadcast manager, and unregisterReceiver in
     * dispose undoes this.
     */
    private void registerReceiver() {
        IntentFilter downLoadProgressFilter = new IntentFilter(ACTION_DOWN_LOAD_PROGRESS);
        IntentFilter downLoadResultFilter = new IntentFilter(ACTION_DOWN_LOAD_RESULT);

        downloadProgressReceiver = new DownLoadMusicProgressReceiver();
        downloadResultReceiver = new DownLoadMusicResultReceiver();
        if (mContext != null) {
            Log.d(TAG, "registerReceiver: is called");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(downloadProgressReceiver, downLoadProgressFilter);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(downloadResultReceiver, downLoadResultFilter);
        }
    }


    /**
     * Detaches the shared animation view from whatever row holds it and makes that row's duration
     * text visible again.
     */
    private void removeMusicPlayAnimationView() {
        if (musicPlayAnimationView != null) {
            ViewGroup parentView = (ViewGroup) musicPlayAnimationView.getParent();
            if (parentView != null) {
                parentView.removeView(musicPlayAnimationView);
                TextView tv = parentView.findViewById(R.id.music_duration);
                if (tv != null) {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The animation and the row's music_duration text are shown in opposite states, and the state
     * is then forwarded to the adapter through setPlayState.
     */
    private void setMusicPlayState(boolean state) {
        isPlaying = state;
        if (this.musicPlayAnimationView != null) {
            if (state == true) {
                musicPlayAnimationView.setVisibility(View.VISIBLE);
            } else {
                musicPlayAnimationView.setVisibility(View.INVISIBLE);
            }

            ViewGroup parentView = (ViewGroup) musicPlayAnimationView.getParent();
            if (parentView != null) {
                TextView tv = parentView.findViewById(R.id.music_duration);
                if (tv != null) {
                    if (state == true) {
                        tv.setVisibility(View.INVISIBLE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        setPlayState(state);
    }

    private void unregisterReceiver() {
        if (mContext != null) {
            Log.d(TAG, "unregisterReceiver: is called");
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(downloadProgressReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(downloadResultReceiver);
        }
    }

    /**
     * Opens the database if needed, then writes the status and path for the given music id.
     */
    private void updateMusicInfoStore(int musicId, int updateType, String updatePath) {
        if (musicInfoDb == null) {
            musicInfoDb = new MusicInfoStore();
        }
        if (!musicInfoDb.isOpenDb()) {
            musicInfoDb.openMusicDatabase(mContext, mContext.getString(R.string.app_name), "MusicInfo.sq3");
        }
        musicInfoDb.updateOnlineMusicInfo(musicId, updateType, updatePath);
    }

    /**
     * Unregisters the receivers first, then disposes the list view, the adapter and the database,
     * and releases the player; after this the view should not be used.
     */
    public void dispose() {
        unregisterReceiver();

        if (expandableLayoutListView != null) {
            expandableLayoutListView.dispose();
        }
        if (musicResAdapter != null) {
            musicResAdapter.dispose();
        }

        if (musicInfoDb != null) {
            musicInfoDb.dispose();
            musicInfoDb = null;
        }
        try {
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state changes only when the player is actually playing. If pause throws, the player is
     * dropped, so the next play builds a new one.
     */
    public void pause() {
        try {
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying()) {
                    setMusicPlayState(false);
                    mAudioPlayer.pause();
                }
            }
        } catch (Exception e) {
            Log.e("Test", "musicview pause exception:");
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
            setMusicPlayState(false);
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list with the given file paths and merges the stored local rows into it. For
     * each new path, the first stored row with the same path is deleted from the database and from
     * dblist. Every new entry is then inserted, and the remaining stored rows are appended.
     * Example: list [a, b] with stored [b, c] deletes b, inserts the entries for b then a, and
     * appends c after the entries built from the list.
     */
    public void setLocalSdMusicList(ArrayList<String> list) {
        // Ensures the adapter exists, because it is used below without a null check.
        if (musicResAdapter == null) {
            loadOnlineMusicList();
        }
        curPlayIndex = -1;
        cutStart = 0;
        cutEnd = -1;
        musicResAdapter.setCurrentSelectedIndex(curPlayIndex);
        musicResManager = new MusicResManager(mContext, list);

        if (musicInfoDb != null && list != null && list.size() > 0) {
            ArrayList<MusicRes> dblist = musicInfoDb.getMusicInfo();
            // Only the first matching stored row is removed for each name.
            for (int i = 0, size = list.size(); i < size; i++) {
                String name = list.get(i);
                if (name != null) {
                    for (int j = 0, dbsize = dblist.size(); j < dbsize; j++) {
                        MusicRes musicRes = dblist.get(j);
                        if (musicRes != null && musicRes.getMusicPath().equals(name)) {
                            musicInfoDb.deleteMusicInfo(musicRes.getMusicName());
                            dblist.remove(j);
                            break;
                        }
                    }
                }
            }
            // Inserts run from the last list entry to the first.
            for (int i = list.size() - 1; i >= 0; i--) {
                MusicRes musicRes = musicResManager.getMusicRes(i);
                if (musicRes != null) {
                    musicInfoDb.insertMusicInfo(musicRes.getMusicName(), musicRes.getMusicDuration(), musicRes.getMusicPath());
                }
            }

            musicResManager.musicResListAdd(dblist);
        }
        musicResAdapter.setMusicResManager(musicResManager);
        musicResAdapter.notifyDataSetChanged();
        // The player is released because curPlayIndex no longer refers to a valid track in the new
        // list.
        try {
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnMusicSelectViewListener(
            OnMusicSelectViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Only forwards to the adapter; it changes neither the player nor the animation.
     */
    public void setPlayState(boolean play) {
        if (musicResAdapter != null) {
            musicResAdapter.setPlayState(play);
        }
    }

    /**
     * The add callback receives the playable path and the cut range in track-duration units.
     */
    public interface OnMusicSelectViewListener {
        void onMusicSelectViewAddBtnClick(String path, int start, int end);

        void onMusicSelectViewBackBtnClick();

        void onMusicSelectViewSdBtnClick();
    }

    /**
     * Releases the player before the listener is told to go back.
     */
    class OnMusicTopBackBtnClicked implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
            if (mListener != null) {
                mListener.onMusicSelectViewBackBtnClick();
            }
        }
    }

    /**
     * Pauses playback and opens the database so it is ready when scanned paths arrive through
     * setLocalSdMusicList; finally makes sure the listener is notified even if opening throws.
     */
    class OnMusicScanLocalBtnClicked implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (mAudioPlayer != null) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                    }
                }
                if(musicInfoDb == null){
                    musicInfoDb = new MusicInfoStore();
                }
                if (musicInfoDb != null) {
                    if (!musicInfoDb.isOpenDb()) {
                        musicInfoDb.openMusicDatabase(mContext, mContext.getString(R.string.app_name),"MusicInfo.sq3");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (mListener != null) {
                    mListener.onMusicSelectViewSdBtnClick();
                }
            }
        }
    }

    /**
     * Clears every stored row and the in-memory list, then refreshes the adapter; the player is
     * only paused, not released.
     */
    class OnMusicLocalCleanBtnClicked implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (mAudioPlayer != null) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                    }
                }
                if(musicInfoDb == null){
                    musicInfoDb = new MusicInfoStore();
                }
                if (musicInfoDb != null) {
                    if (!musicInfoDb.isOpenDb()) {
                        musicInfoDb.openMusicDatabase(mContext, mContext.getString(R.string.app_name), "MusicInfo.sq3");
                    }
                    musicInfoDb.cleanAllMusicInfo();
                }
                if (musicResManager != null) {
                    musicResManager.cleanMusicList();
                }
                if (musicResAdapter != null) {
                    musicResAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the online tab, hides the scan controls and reloads the online list, which also
     * releases the player.
     */
    class OnMyMusicBtnClicked implements OnClickListener {
        @Override
        public void onClick(View v) {
            pause();
            Log.i("test", "music_title_my_music clicked");

            findViewById(R.id.music_title_my_music_textview).setSelected(true);
            findViewById(R.id.music_title_local_music_textview).setSelected(false);
            findViewById(R.id.music_title_scan_local_container).setVisibility(View.GONE);
            findViewById(R.id.music_title_splite_line2).setVisibility(View.GONE);

            loadOnlineMusicList();
            expandableLayoutListView.requestLayout();

        }
    }

    /**
     * Switches to the local tab and rebuilds the current manager from the stored local rows
     * (getMusicInfo rather than getOnlineMusicInfo), resetting the selection and the cut range.
     */
    class OnLocalMusicBtnClicked implements OnClickListener {
        @Override
        public void onClick(View v) {
            pause();
            findViewById(R.id.music_title_my_music_textview).setSelected(false);
            findViewById(R.id.music_title_local_music_textview).setSelected(true);
            findViewById(R.id.music_title_scan_local_container).setVisibility(View.VISIBLE);
            findViewById(R.id.music_title_splite_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.music_title_splite_line2).requestLayout();
            curPlayIndex = -1;
            cutStart = 0;
            cutEnd = -1;
            musicResAdapter.setCurrentSelectedIndex(curPlayIndex);

            // An empty manager is created so the stored rows have somewhere to go.
            if (musicResManager == null){
                musicResManager = new MusicResManager();
            }

            if (musicInfoDb == null){
                musicInfoDb = new MusicInfoStore();
            }
            if (musicInfoDb != null) {
                if (!musicInfoDb.isOpenDb()) {
                    musicInfoDb.openMusicDatabase(mContext, mContext.getString(R.string.app_name), "MusicInfo.sq3");
                }
            }
            if (musicResManager != null) {
                // The old entries are cleared first, so the list shows only the stored rows.
                musicResManager.cleanMusicList();
            }
            if (musicInfoDb != null) {
                ArrayList<MusicRes> dblist = musicInfoDb.getMusicInfo();
                if (dblist != null) {
                    Log.i("Test", "dblist count : " + dblist.size());
                } else {
                    Log.i("Test", "dblist is null !!!");
                }
                musicResManager.musicResListAdd(dblist);
            }
            musicResAdapter.setMusicResManager(musicResManager);
            musicResAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Handles play, pause and reset events coming from the list rows.
     */
    class MusicListListener implements ExpandableLayoutListView.OnExpandableLayoutListViewListener {

        @Override
        public void onMusicPause() {
            try {
                setMusicPlayState(false);
                if (mAudioPlayer != null) {

                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                        setPlayState(false);
                    }
                }
                if (musicPlayAnimationView != null) {
                    musicPlayAnimationView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMusicPlay(int index) {
            Log.d(TAG, "onMusicPlay: ");

            if (musicResAdapter != null) {

                musicResAdapter.setCurrentSelectedIndex(index);
                if (curPlayIndex != index) {
                    musicResAdapter.resetMusicCutViewValue();
                }

                musicResAdapter.setContentViewState(true);
            }

            curPlayIndex = index;


            setMusicPlayState(true);
            // The runnable is posted on the calling thread's looper and runs 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicPlayAnimationView != null) {
                        musicPlayAnimationView.setVisibility(View.VISIBLE);
                    }
                    prepareAndPlay();
                }
            }, 100);
        }

        @Override
        public void onMusicReset(int index) {

            cutStart = 0;
            cutEnd = 0;
            setMusicPlayState(true);
            if (musicResManager != null) {
                final MusicRes musicRes = musicResManager.getMusicRes(index);
                if (musicRes != null) {
                    cutEnd = musicRes.getMusicDuration();
                }
            }

        }
    }

    /**
     * Handles the buttons and the seek bar inside an expanded row.
     */
    class MusicAdapterListener implements MusicResAdapter.OnMusicResAdapterListener {

        @Override
        public void onMusicAddBtnClick(int index) {
            if (musicResManager != null) {
                setMusicPlayState(false);
                MusicRes musicRes = musicResManager.getMusicRes(curPlayIndex);
                if (mAudioPlayer != null) {
                    mAudioPlayer.release();
                    mAudioPlayer = null;
                }
                removeMusicPlayAnimationView();
                if (musicRes != null && mListener != null) {
                    if (musicRes.getType() == MusicRes.MusicType.ASSERT) {
                        mListener.onMusicSelectViewAddBtnClick(musicRes.getLocalSdPath(), cutStart, cutEnd);
                    } else {
                        mListener.onMusicSelectViewAddBtnClick(musicRes.getMusicPath(), cutStart, cutEnd);
                    }
                }

            }
        }

        @Override
        public void onMusicItemClose(int index) {
            try {
                setMusicPlayState(false);
                if (mAudioPlayer != null) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                        setPlayState(false);
                    }
                }
                if(musicResAdapter != null){
                    Log.i("Test","Music Select View setContentViewState false");
                    musicResAdapter.setContentViewState(false);
                    musicResAdapter.setCurrentSelectedIndex(-1);
                }
                removeMusicPlayAnimationView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMusicPlayBtnClick() {
            try {
                if (mAudioPlayer != null) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.pause();
                        setMusicPlayState(false);
                    } else {
                        setMusicPlayState(true);
                        mAudioPlayer.start();
                    }


                } else {
                    prepareAndPlay();
                }
            } catch (Exception e) {
                // On failure the player is released and dropped, so the next press builds a new one,
                // and both the adapter and the animation are set to stopped.
                if (mAudioPlayer != null) {
                    mAudioPlayer.release();
                    mAudioPlayer = null;
                }
                setPlayState(false);
                setMusicPlayState(false);
                e.printStackTrace();
            }
        }

        @Override
        public void onMusicCutViewSeekBarChanged(int start, int end, boolean isStopTracking) {
            try {
                if (isStopTracking) {
                    if (mAudioPlayer != null) {
                        int mSecond = ((mAudioPlayer.getDuration() * start) / 100);
                        mAudioPlayer.seekTo(mSecond);
                        mAudioPlayer.start();
                        setMusicPlayState(true);
                    } else {
                        setMusicPlayState(false);
                    }
                    // Reset first, so the range stays 0 to -1 when no track is selected.
                    cutStart = 0;
                    cutEnd = -1;
                    if (musicResManager != null) {
                        MusicRes musicRes = null;
                        if ((musicRes = musicResManager.getMusicRes(curPlayIndex)) != null) {
                            int duration = musicRes.getMusicDuration();
                            // The range uses the track's stored duration; for example, duration
                            // 180 with start 10 and end 90 gives cutStart 18 and cutEnd 162.
                            cutStart = (int) (duration * start * 1.0f / 100);
                            cutEnd = (int) (duration * end * 1.0f / 100);
                        }
                    }
                }
            } catch (Exception e) {
                if (mAudioPlayer != null) {
                    mAudioPlayer.release();
                    mAudioPlayer = null;
                }
                setMusicPlayState(false);
                e.printStackTrace();
            }
        }

        @Override
        public void onMusicDownBtnClick(int pos) {
            if (musicResManager != null) {
                MusicRes musicRes = musicResManager.getMusicRes(pos);
                if (musicRes != null) {
                    downLoadMusic(musicRes.getMusicUrl(), getDownloadMusicPath(musicRes.getMusicName()), pos);
                }
            }
        }
    }


    //下载进度广播接收器
    public class DownLoadMusicProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("music_download_progress",0);
            Log.d(TAG, "onReceive: proress:"+progress);

            int pos = intent.getIntExtra("pos",-1);
            Log.d(TAG, "onReceive: pos:"+pos);
            if (musicResAdapter != null){
                musicResAdapter.setDownProgress(pos,progress);
            }
        }

    }

    //下载结果操作广播接收器
    public class DownLoadMusicResultReceiver extends BroadcastReceiver {
        // 操作结果
        private static final int RESULT_FAIL = 0;
        private static final int RESULT_SUCCESS = 1;
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra counts as a failure.
            int result = intent.getIntExtra("music_download_result", RESULT_FAIL);
            // pos identifies the row by its index in the list that was current when the download
            // started.
            int pos = intent.getIntExtra("pos", -1);
            String filePath = intent.getStringExtra("file_path");
            MusicRes musicRes = null;
            if (musicResManager != null) {
               musicRes = musicResManager.getMusicRes(pos);
            }
            // A result for a position with no item is dropped.
            if (musicRes == null){
                return;
            }


            // On success, the row is marked done and its music path points to the downloaded file;
            // on failure, it returns to not-downloaded.
            if (result == RESULT_SUCCESS) {//下载成功
                Log.d(TAG, "receive onPostExecute: ");
                musicResAdapter.setDownStatus(pos, MusicRes.STATUS_DOWN_DONE);
                musicRes.setMusicPath(filePath);
            } else {//下载失败
                Log.d(TAG, "receive onImageDownLoadFaile: ");
                musicResAdapter.setDownStatus(pos, MusicRes.STATUS_NO_DOWN);
            }
        }
    }


}

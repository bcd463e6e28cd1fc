/*
 * Builds and holds an in-memory list of MusicRes entries that callers read by index. Each
 * constructor fills the list its own way: the no-argument and List constructors start with one
 * bundled asset track, the List constructor then appends the given entries, and the path
 * constructor resolves each file path through the MediaStore audio table. Later, musicResListAdd
 * appends entries, cleanMusicList empties the list, and getMusicRes(int) and getResSize read it.
 */
package com.melralin.videocreator.music.res;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class MusicResManager {
	/**
	 * 音乐列表
	 */
	private List<MusicRes> musicLists;
	/**
	 * Set only by the List constructor, which stores the caller's own list object here, null
	 * elements included.
	 */
	private List<MusicRes> onLineMusicLists;

	public MusicResManager() {
		initMusicList();
		if(onLineMusicLists!=null){
			for (MusicRes music : onLineMusicLists) {
				if(music!=null){
					musicLists.add(music);
				}
			}
		}
	}

	/**
	 * With a null context the list stays null, so getResSize returns 0 and getMusicRes(int)
	 * returns null.
	 */
	public MusicResManager(Context context,ArrayList<String> pathlist) {
		initMusicListFromPaths(context,pathlist);
	}

	public MusicResManager(Context context, List<MusicRes> thelist) {
		initMusicList();
		if(thelist!=null){
			int size = thelist.size();
			for(int i=0;i<size;i++){
				MusicRes musicRes = thelist.get(i);
				// Null elements are skipped in musicLists, so indices there can differ from
				// positions in thelist.
				if(musicRes!=null){
					musicLists.add(musicRes);
				}
			}
		}
		onLineMusicLists = thelist;
	}

	/**
	 * Returns null when the file does not exist. Otherwise it queries MediaStore for audio rows
	 * whose _data contains searchstr. When several rows match, each one overwrites result, so the
	 * last row wins. A null cursor or any read failure also ends in null.
	 */
	private MusicRes getMusicRes(Context context, String searchstr) {
		MusicRes result = null;

		File f = new File(searchstr);
		if (!f.exists()) {
			return result;
		}

		Cursor c = null;
		
		try {
			ContentResolver cr = context.getContentResolver();
			c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[]{"_id","_data","duration","artist","album","title"}
			, "_data like ? "
			, new String[]{"%"+searchstr+"%"}, null);

			if (c.moveToFirst()) {
				int idColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
				int dataColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				int durationColumn = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int authorColumn = c.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int albumColumn = c.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int titleColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
				
				do {
					MusicRes musicres = new MusicRes();
					long audioId = c.getLong(idColumn);
					Log.i("Test", "audioId:" + audioId);
					
					String path = c.getString(dataColumn);
					Log.i("Test", "path:" + path);
					musicres.setMusicPath(path);

					// MediaStore durations are stored as given, already in milliseconds, unlike
					// the asset builder below, which multiplies seconds by 1000.
					int duration = c.getInt(durationColumn);
					Log.i("Test", "duration:" + duration);
					musicres.setMusicDuration(duration);

					String title = c.getString(titleColumn);
					Log.i("Test", "title:" + title);
					musicres.setMusicName(title);

					String author = c.getString(authorColumn);
					Log.i("Test", "artist:" + author);
					musicres.setMusicAuthor(author);

					String album = c.getString(albumColumn);
					Log.i("Test", "album:" + album);
					musicres.setMusicAlbum(album);
					musicres.setType(MusicRes.MusicType.LOCAL_SD);
					result = musicres;
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Test", "Read images db failed" + e.getMessage());
			result = null;
		}finally{
			if(c!=null){
				if (!c.isClosed()) {
					c.close();
				}
			}
		}
		
		return result;
	}

	public void cleanMusicList() {
		// Replaces the list instead of clearing it, so a list reference taken earlier keeps its
		// old contents.
		musicLists = new ArrayList<MusicRes>();
	}
	
	/**
	 * Returns null for a null or empty list and for any index outside 0..size-1; only the empty
	 * case is logged.
	 */
	public MusicRes getMusicRes(int index) {
		MusicRes music = null;
		if (musicLists == null || musicLists.size() == 0) {
			Log.e("MusicResManager", "The Music List is empty!!!");
			return music;
		}
		if (index < 0 || index >= musicLists.size()) {
			return music;
		}
		music = musicLists.get(index);
		return music;
	}

	/**
	 * Same as the overload below, with the type fixed to ASSERT.
	 */
	MusicRes getMusicRes(String musicName, String musicPath, String musicIcon, String musicAuthor, String musicAlbum, int musicDuration) {
		return getMusicRes(musicName, musicPath, musicIcon, musicAuthor, musicAlbum, musicDuration, MusicRes.MusicType.ASSERT);
	}

	MusicRes getMusicRes(String musicName, String musicPath, String musicIcon, String musicAuthor, String musicAlbum, int musicDuration, MusicRes.MusicType type) {
		MusicRes music = new MusicRes();
		music.setMusicName(musicName);
		music.setMusicPath(musicPath);
		music.setMusicIconPath(musicIcon);
		music.setMusicAuthor(musicAuthor);
		music.setMusicAlbum(musicAlbum);
		// Callers pass seconds; for example, 14 becomes 14000 ms, which getMusicDurationStr shows
		// as "00:14".
		music.setMusicDuration(musicDuration * 1000);
		music.setType(type);
		return music;
	}

	/**
	 * 获取所有音乐的数量
	 */
	public int getResSize() {
		int size = 0;
		if (musicLists != null) {
			size = musicLists.size();
		}
		return size;
	}

	/**
	 * Replaces any current list with a new one holding the single bundled track, whose path is
	 * relative rather than a file system path.
	 */
	public void initMusicList() {
		musicLists = new ArrayList<MusicRes>();
		musicLists.add(getMusicRes("At_The_Fair.mp3", "music/001At_The_Fair.mp3", "icon_music1.png", "", "", 14));
	}

	/**
	 * A null context returns before anything is assigned, so the current list stays as it is.
	 * Paths that resolve to null are skipped, so positions in the result may not match pathlist.
	 */
	public void initMusicListFromPaths(Context context,ArrayList<String> pathlist) {
		if(context==null){
			return;
		}
		musicLists = new ArrayList<MusicRes>();
		if(pathlist!=null){
			for(int i=0;i<pathlist.size();i++){
				MusicRes musFromDb = getMusicRes(context, pathlist.get(i));
				if (musFromDb != null) {
					musicLists.add(musFromDb);
				}
			}
		}
		
	}

	/**
	 * Appends the entries in order, creating the list when needed, then clears the caller's list;
	 * null or empty input changes nothing.
	 */
	public void musicResListAdd(ArrayList<MusicRes> list) {
		if (list != null && list.size() > 0) {
			if (musicLists == null) {
				musicLists = new ArrayList<MusicRes>();
			}
			for (int i = 0; i < list.size(); i++) {
				musicLists.add(list.get(i));
			}
			list.clear();
		}

	}
}

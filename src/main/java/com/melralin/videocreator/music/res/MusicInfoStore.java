/*
 * Keeps music entries in two SQLite tables inside a database file on external storage: one table
 * for local files (name, duration, path) and one for online tracks that also carry a remote id, a
 * url and a download status. openMusicDatabase must run first to build the helper. While the
 * helper is null, including after dispose, every data method does nothing or returns null or -1.
 * Reads turn rows into MusicRes objects tagged LOCAL_SD, and every database call catches its
 * exception and prints the stack trace. Tables are created through createTable from the helper's
 * onCreate and onUpgrade, and isTableExist can also create them on demand.
 */
package com.melralin.videocreator.music.res;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class MusicInfoStore {
	private static final String TAG = "MusicSQLite";
	/**
	 * Passed to the helper as the schema version; raising it runs onUpgrade, which only repeats
	 * the create-if-not-exists statements, so existing tables and rows are kept as they are.
	 */
	private static final int DBVERSION = 3;
	private static final String MUSICTABLE = "music_table";
	private static final String ONLINE_MUSICTABLE = "online_music_table";
	/**
	 * Null until openMusicDatabase runs and again after dispose; each data method checks it first.
	 */
	private MusicDBHelper musicDBHelper;
	private boolean isOpenDb = false;

	/**
	 * Deletes every local row whose name equals musicName, so all rows with a duplicate name go at
	 * once; the name is bound as a query argument.
	 */
	public void deleteMusicInfo(String musicName) {
		if (musicDBHelper != null) {

			try {
				SQLiteDatabase database = musicDBHelper.getWritableDatabase();
				database.delete(MUSICTABLE, "name=?", new String[] { musicName });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteOnlineMusicInfo(int id) {
		if (musicDBHelper != null) {
			try {
				SQLiteDatabase database = musicDBHelper.getWritableDatabase();
				// The int id is joined into the where clause, so every online row carrying that
				// music_id is removed.
				database.delete(ONLINE_MUSICTABLE, "music_id=" + id, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears only the local table, because a null where clause matches every row; the online table
	 * is left as it is.
	 */
	public void cleanAllMusicInfo() {
		if (musicDBHelper != null) {
			try {
				SQLiteDatabase database = musicDBHelper.getWritableDatabase();
				database.delete(MUSICTABLE, null, new String[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getOnlineMusicInfo uses this to check that a downloaded file is still on disk.
	 */
	private boolean isFileExist(String path) {
		File f = new File(path);
		return f.exists();
	}

	public void updateOnlineMusicInfo(int id, int downStatus, String path) {
		if (musicDBHelper != null) {
			try {
				SQLiteDatabase database = musicDBHelper.getWritableDatabase();
				// Only path is bound to the single ? argument; the two ints are joined into the
				// SQL text. When no row has this music_id, nothing changes and no error is raised.
				String sql = "update " + ONLINE_MUSICTABLE + " set path=?,down_status=" + downStatus + " where music_id=" + id;
				database.execSQL(sql, new String[] { path });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * After this, reads return null and writes return -1 or do nothing until openMusicDatabase is
	 * called again.
	 */
	public void dispose() {
		if (musicDBHelper != null) {
			musicDBHelper.close();
			musicDBHelper = null;
		}
		isOpenDb = false;
	}

	/**
	 * Returns local entries newest first (id descending), each tagged LOCAL_SD. The result is null
	 * when the store is not open or the query fails, and an empty list when the table has no rows.
	 */
	public ArrayList<MusicRes> getMusicInfo() {
		ArrayList<MusicRes> list = null;
		Cursor cursor = null;
		if (musicDBHelper != null) {
			try {
				SQLiteDatabase database = musicDBHelper.getReadableDatabase();
				cursor = database.query(MUSICTABLE, new String[] { "name", "duration", "path" }, null, new String[] {}, null, null, " id desc ");
				if (cursor != null) {
					list = new ArrayList<MusicRes>();
					while (cursor.moveToNext()) {
						MusicRes musicRes = new MusicRes();
						musicRes.setMusicName(cursor.getString(cursor.getColumnIndex("name")));
						musicRes.setMusicDuration(cursor.getInt(cursor.getColumnIndex("duration")));
						musicRes.setMusicPath(cursor.getString(cursor.getColumnIndex("path")));
						musicRes.setType(MusicRes.MusicType.LOCAL_SD);
						list.add(musicRes);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the cursor even when reading a row throws partway
				// through the list.
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Reads every online row in table order, including music id, url and download status; these
	 * entries are tagged LOCAL_SD as well.
	 */
	public ArrayList<MusicRes> getOnlineMusicInfo() {
		ArrayList<MusicRes> list = null;
		if (musicDBHelper != null) {
			Log.d(TAG, "getOnlineMusicInfo: dbhelper is not null");
			Cursor cursor = null;
			try {
				SQLiteDatabase database = musicDBHelper.getReadableDatabase();
				cursor = database.rawQuery("select * from " + ONLINE_MUSICTABLE, null);
				if (cursor != null) {
					list = new ArrayList<MusicRes>();
					while (cursor.moveToNext()) {
						MusicRes musicRes = new MusicRes();
						musicRes.setMusicId(cursor.getInt(cursor.getColumnIndex("music_id")));
						musicRes.setMusicName(cursor.getString(cursor.getColumnIndex("name")));
						musicRes.setMusicDuration(cursor.getInt(cursor.getColumnIndex("duration")));
						musicRes.setMusicPath(cursor.getString(cursor.getColumnIndex("path")));
						musicRes.setMusicUrl(cursor.getString(cursor.getColumnIndex("url")));
						musicRes.setMusicDownStatus(cursor.getInt(cursor.getColumnIndex("down_status")));
						musicRes.setType(MusicRes.MusicType.LOCAL_SD);
						// A finished entry whose file is gone is offered for download again. The
						// status reset below changes only this in-memory object, never the stored
						// row.
						if (musicRes.getMusicDownStatus() == MusicRes.STATUS_DOWN_DONE) {
							if (isFileExist(musicRes.getMusicPath())) {
								list.add(musicRes);
							} else {
								musicRes.setMusicDownStatus(MusicRes.STATUS_NO_DOWN);
								list.add(musicRes);
							}
						} else {
							list.add(musicRes);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Adds a local row with no duplicate check and returns the new row id, or -1 when the store is
	 * not open or the insert fails.
	 */
	public long insertMusicInfo(String name, int duration, String path) {
		long id = -1;
		if (musicDBHelper != null) {
			try {
				SQLiteDatabase database = musicDBHelper.getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("name", name);
				initialValues.put("duration", duration);
				initialValues.put("path", path);
				id = database.insert(MUSICTABLE, null, initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * Inserts only when no row has this musicId yet. Otherwise it returns -1 and leaves the stored
	 * row unchanged, so an existing entry has to be changed through updateOnlineMusicInfo.
	 */
	public long insertOnlineMusicInfo(int musicId, String name, int duration, String path, String url, int downStatus) {
		Cursor cursor = null;
		long id = -1;
		if (musicDBHelper != null) {
			try {
				SQLiteDatabase database = musicDBHelper.getWritableDatabase();
				cursor = database.rawQuery("select music_id from " + ONLINE_MUSICTABLE + " where music_id="+musicId, null);
				if(cursor!=null){
					// Example: if music_id 7 is already stored, the count is 1, the insert is
					// skipped and -1 is returned.
					if(cursor.getCount()<=0){
						ContentValues initialValues = new ContentValues();
						initialValues.put("music_id", musicId);
						initialValues.put("name", name);
						initialValues.put("duration", duration);
						initialValues.put("path", path);
						initialValues.put("url", url);
						initialValues.put("down_status", downStatus);
						id = database.insert(ONLINE_MUSICTABLE, null, initialValues);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return id;
	}

	/**
	 * Both statements use if not exists, so calling this on every create, upgrade or failed lookup
	 * leaves existing tables and rows untouched.
	 */
	private void createTable(SQLiteDatabase db) {
		if (db != null) {
			createMusicTable(db);
			createOnlineMusicTable(db);
		}
	}
	
	private boolean isMusicTableExist(){
		return isTableExist(MUSICTABLE);
	}
	
	private boolean isOnlineMusicTableExist(){
		return isTableExist(ONLINE_MUSICTABLE);
	}
	
	// Looks the table up in sqlite_master; if missing, creates the tables and retries once
	private boolean isTableExist(String tableName){
		boolean ret = false;
		if(musicDBHelper!=null){
			SQLiteDatabase db = musicDBHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			boolean cando = true;
			int num = 0;
			// The loop runs at most two passes. On a miss it calls createTable and counts up num;
			// if the first pass misses and the second finds the table, ret is true, and a second
			// miss stops the loop with ret false.
			while(cando){
				try {
					String sql = "select name from sqlite_master where type='table';";
					cursor = db.rawQuery(sql, null);
					if(cursor!=null){
						// ret is reset on each pass so that a result from the earlier pass does
						// not carry over.
						ret = false;
						while(cursor.moveToNext()){
							String name = cursor.getString(0);
							if(name.equals(tableName)){
								cando = false;
								ret= true;
								break;
							}
						}
						cursor.close();
					}else{
						ret = false;
					}
					if(ret==false){
						num++;
						createTable(db);
						if(num>=2){
							cando = false;
						}
					}
				} catch (Exception e) {
					// Any failure stops the retries. The cursor is closed here because the close
					// in the normal path was skipped.
					cando = false;
					e.printStackTrace();
					if (cursor != null&&!cursor.isClosed()) {
						cursor.close();
					}
					break;
				}
			}
			
			// The transaction opened above is ended only while the database is still open.
			if(db!=null){
				if(db.isOpen()){
					db.endTransaction();
				}
			}
			
		}
		return ret;
	}
	
	private void createMusicTable(SQLiteDatabase db) {
		if (db != null) {
			try {
				// This statement and the one in createOnlineMusicTable catch their own errors, so
				// a failure here does not stop createTable from trying the online table.
				db.execSQL("create table if not exists " + MUSICTABLE + "(id INTEGER PRIMARY KEY autoincrement,name varchar(30),duration int,path varchar(100),comment varchar(10))");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	private void createOnlineMusicTable(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.execSQL("create table if not exists " + ONLINE_MUSICTABLE + "(id INTEGER PRIMARY KEY autoincrement,music_id int,name varchar(30),duration int,path varchar(100),url varchar(100),down_status int,comment varchar(10))");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * An inner class rather than a static one, so that onCreate and onUpgrade can call the outer
	 * createTable.
	 */
	private class MusicDBHelper extends SQLiteOpenHelper {

		public MusicDBHelper(Context context, String dbname, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbname, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				createTable(db);
			} catch (SQLException exception) {
				exception.printStackTrace();
			}
		}
	}

	public boolean isOpenDb() {
		return isOpenDb;
	}

	/**
	 * Builds the helper for the file at <external storage root>/.<fileDir>/<name>; for example,
	 * fileDir "app" and name "m.db" give <root>/.app/m.db. The existence check only logs.
	 * SQLiteOpenHelper opens lazily, so the file and its tables are created on the first
	 * getReadableDatabase or getWritableDatabase call, and a true result does not prove the file
	 * can be opened.
	 */
	public boolean openMusicDatabase(Context context, String fileDir, String name) {
		boolean success = false;
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File file = new File(root + "/." + fileDir + "/" + name);
			Log.i(TAG, file.getAbsolutePath());
			if (!file.exists()) {
				Log.i(TAG, name + " is not exist!!!!");
			} else {
				Log.i(TAG, name + " is exist!!!!");
			}
			musicDBHelper = new MusicDBHelper(context, file.getAbsolutePath(), null, DBVERSION);
			isOpenDb = true;
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}

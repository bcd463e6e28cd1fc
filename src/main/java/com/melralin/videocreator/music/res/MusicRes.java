/*
 * Data holder for one music track: name, file path, duration in milliseconds, display metadata,
 * remote id and url, download state and progress, and a source type. getMusicDurationStr is the
 * only method with logic; it renders the duration as minutes and seconds for display.
 */
package com.melralin.videocreator.music.res;

public class MusicRes {
	private int musicId;
	private String musicName;
	private String musicPath;
	/**
	 * Milliseconds; the default of 0 renders as "00:00".
	 */
	private int musicDuration = 0;
	private String musicIconPath;
	private String musicAuthor;
	private String musicAlbum;
	private String musicUrl;
	private String localSdPath;
	/**
	 * The default of 0 equals STATUS_DOWN_DONE, so a newly built object counts as downloaded until
	 * its status is set.
	 */
	private int musicDownStatus = 0;
	private int musicDownProgress = 0;
	/**
	 * Defaults to ASSERT; entries read from the store or from MediaStore are set to LOCAL_SD.
	 */
	private MusicType type = MusicType.ASSERT;
	public static final int STATUS_NO_DOWN = 1;
	public static final int STATUS_DOWNING = 2;
	/**
	 * The finished state is 0, not the highest value, so code must compare against these constants
	 * instead of assuming any order.
	 */
	public static final int STATUS_DOWN_DONE = 0;

	public enum MusicType {
		ASSERT, LOCAL_SD
	}

	public String getLocalSdPath() {
		return localSdPath;
	}

	public String getMusicAlbum() {
		return musicAlbum;
	}

	public String getMusicAuthor() {
		return musicAuthor;
	}

	public int getMusicDownProgress() {
		return musicDownProgress;
	}

	public int getMusicDownStatus() {
		return musicDownStatus;
	}

	public int getMusicDuration() {
		return musicDuration;
	}

	/**
	 * Truncates milliseconds to whole seconds, then splits them into minutes and remaining
	 * seconds. For example, 14000 ms gives 14 s and "00:14", and 754000 ms gives 12 min 34 s and
	 * "12:34". Anything under 1000 ms, including negative values, stays "00:00"; minutes above 99
	 * print with three or more digits.
	 */
	public String getMusicDurationStr() {
		String musicDurStr = "00:00";
		int totalSecond = musicDuration / 1000;
		int minutes = 0;
		int seconds = 0;
		if (totalSecond > 0) {
			minutes = totalSecond / 60;
			seconds = totalSecond - minutes * 60;
			if (minutes < 10) {
				if (seconds < 10) {
					musicDurStr = String.format("0%d:0%d", minutes, seconds);
				} else {
					// %2d pads only with a space, but seconds here are between 10 and 59, so they
					// always print as two digits.
					musicDurStr = String.format("0%d:%2d", minutes, seconds);
				}
			} else {
				if (seconds < 10) {
					musicDurStr = String.format("%d:0%d", minutes, seconds);
				} else {
					musicDurStr = String.format("%d:%2d", minutes, seconds);
				}
			}
		}
		return musicDurStr;
	}

	public String getMusicIconPath() {
		return musicIconPath;
	}

	public int getMusicId() {
		return musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public MusicType getType() {
		return type;
	}

	public void setLocalSdPath(String musicLocalSdPath) {
		this.localSdPath = musicLocalSdPath;
	}

	public void setMusicAlbum(String musicAlbum) {
		this.musicAlbum = musicAlbum;
	}

	public void setMusicAuthor(String musicAuthor) {
		this.musicAuthor = musicAuthor;
	}

	public void setMusicDownProgress(int musicDownProgress) {
		this.musicDownProgress = musicDownProgress;
	}

	public void setMusicDownStatus(int musicDownStatus) {
		this.musicDownStatus = musicDownStatus;
	}

	public void setMusicDuration(int musicDuration) {
		this.musicDuration = musicDuration;
	}

	public void setMusicIconPath(String musicIconPath) {
		this.musicIconPath = musicIconPath;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public void setType(MusicType type) {
		this.type = type;
	}
}

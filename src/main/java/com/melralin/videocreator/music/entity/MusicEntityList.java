/*
 * Holds an integer status together with a list of MusicEntity items in audio_mp3. The list stays
 * null until it is set.
 */
package com.melralin.videocreator.music.entity;

import java.util.List;

public class MusicEntityList {
	private int status;
	private List<MusicEntity> audio_mp3;
	public List<MusicEntity> getAudio_mp3() {
		return audio_mp3;
	}
	public int getStatus() {
		return status;
	}
	public void setAudio_mp3(List<MusicEntity> audio_mp3) {
		this.audio_mp3 = audio_mp3;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}

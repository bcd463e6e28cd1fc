/*
 * Plain holder of one track's id, name, length and file URL, filled through its setters.
 */
package com.melralin.videocreator.music.entity;

/**
 * One track of the online music list: id, name, length in seconds and the URL of its file.
 */
public class MusicEntity {
	private int id;
	private String name;
	/**
	 * Length of the track in seconds.
	 */
	private int time;
	private String url;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

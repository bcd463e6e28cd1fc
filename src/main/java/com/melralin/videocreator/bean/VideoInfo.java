/*
 * Reads a video file's height, width and duration through Android's MediaMetadataRetriever and its
 * rotation through a native helper, and stores them in a plain holder with getters and setters.
 */
package com.melralin.videocreator.bean;

import android.media.MediaMetadataRetriever;

import com.melralin.videocreator.jninative.FFmpegGetVideoRotate;

public class VideoInfo {
	private float height; //视频的高度
	private float width;//视频的宽度
	private int during;//视频的长度，单位是毫秒
	private float angle;//视频的旋转角度

	/**
	 * The retriever is released in the finally block even when setDataSource or a parse throws;
	 * such an exception then leaves this method, so the rotation lookup never runs. A negative
	 * rotation is clamped, so -1 becomes 0.
	 */
	public static VideoInfo getInstaVideoInfo(String file){ //根据视频文件地址，获取里面的部分视频信息
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		VideoInfo endInfo = new VideoInfo();
		try {
			retr.setDataSource(file);
			endInfo.setHeight(Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
			endInfo.setWidth(Float.parseFloat(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
			endInfo.setDuring(Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
			}
		}
		// The rotation is read from the file path after the retriever has been released.
		int videoRotation = new FFmpegGetVideoRotate().getVideoRotate(file);//查看是否有旋转
		if (videoRotation < 0) {
			videoRotation = 0;
		}
		endInfo.setAngle(videoRotation);
		return endInfo;
	}


    public float getAngle() {
        return angle;
    }
    public void setAngle(float angle) {
        this.angle = angle;
    }
    public int getDuring() {
        return during;
    }
    public void setDuring(int during) {
        this.during = during;
    }
    public float getHeight() {
        return height;
    }
    public void setHeight(float height) {
        this.height = height;
    }
    public float getWidth() {
        return width;
    }
    public void setWidth(float width) {
        this.width = width;
    }
}

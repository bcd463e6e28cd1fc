/*
 * Serializable bundle of every setting for one conversion job. ConvertService receives it as the
 * "param" extra and hands it unchanged to the native dealVideo call. All fields are public and
 * have no accessors. The clip window has clock-style string defaults (startSec "00:00:00", endSec
 * "00:00:01") next to numeric millisecond and float-second fields. Keeping the class Serializable,
 * and the types it holds such as VideoImage, is what lets it pass through the Intent.
 */
package com.melralin.videocreator.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoConvertParam  implements Serializable {
	/**
	 * Image overlays for the job; each VideoImage must stay Serializable for the Intent extra to
	 * work.
	 */
	public ArrayList<VideoImage> imags;

	public int scaleWidth;
	public int scaleHeight;
	
	public int cropWidth;
	public int cropHeight;
	public int cropX;
	public int cropY;
	public int overlayX;
	public int overlayY;

	public boolean cuted = true;
	/**
	 * Keep any new value in the same "HH:MM:SS" shape as these defaults.
	 */
	public String startSec = "00:00:00";
	public String endSec = "00:00:01";
	public String duraSec = "00:00:00";
	public int startMiSec = 0;
	public int endMiSec = 0;
	
	/**
	 * Whole seconds, 1 by default, held apart from the string fields above.
	 */
	public int durationSecs = 1;
	
	public String audioFileName;
	public String inputFileName;
	public String outputFileName;
	public String tmpFileName;
	public int    padScaleWidth;
	public int    padScaleHeight;
	public int 	  padLeft;
	public int 	  padTop;
	public int    padOutWidth;
	public int    padOutHeight;
	public int    cropScaleWidth;
	public int    cropScaleHeight;
	
	public int    srcWidth;
	public int    srcHeight;
	public int    inputRotate = 0;
	
	public int    blurRadius = 40;
	
	// 背景颜色 !!!! 是字符串 
	public String colorHex = "#FFFFFF";
	public int 	  rotate = 0;
	public boolean hflip  = false;
	public boolean vflip  = false;
	
	public boolean filled = false;
	public boolean originalFlag = false;
	public boolean hasRotation = false;
	public boolean hasAudio = false;
	
	public float   a_startSec = 0.0f;
	public float   a_endSec   = 0.0f;
	public float   a_duraSec  = 0.0f;
	
	public float   av_vol = 1.0f;
	public float   a_vol = 1.0f;
	
	// text
	public String  text;
	public String  fontFileName;
	public int     fontSize = 16;
	public String  fontColor = "#FFFFFF";
	public int t_overlayX=0;
	public int t_overlayY=0;
	public int t_startSec = -1;
	public int t_endSec   = -1;
	
}

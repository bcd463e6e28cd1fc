package com.melralin.videocreator.ffmpeg;

import java.io.Serializable;

/**
 * Serializable overlay-image entry held in VideoConvertParam.imags, with position and timing
 * defaults.
 */
public class VideoImage  implements Serializable{
	public String imageFileName;
	public int i_overlayX = 0;
	public int i_overlayY = 0;
	public float i_startSec = -1;
	public float i_endSec = -1;
}

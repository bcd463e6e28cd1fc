/*
 * Plain record for one sticker on a video: image or text type, its source, an id, and start and
 * end values that the adapter feeds to a range seek bar (0 to 100 by default).
 */
package com.melralin.videocreator.sticker;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.sticker.core.Sticker;

public class VideoSticker {
	public final static int Type_Text = 2;
	public final static int Type_Sticker = 1;
	public Sticker sticker;
	public WBImageRes stickerRes;
	public boolean isNeedReCropIcon = false;
	public int stickerType= Type_Sticker;
	public int StickerID = 0;
	public int px = 0;
	public int py = 0;
	public int startPos=0;
	public int endPos = 100;
}

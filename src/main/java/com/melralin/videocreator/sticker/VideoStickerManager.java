/*
 * Keeps the placed stickers and texts in one list in insertion order, and finds them by list
 * position, by position among stickers of one type, or by StickerID.
 */
package com.melralin.videocreator.sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers and texts placed on the video, in the order they were added. Lookups by type
 * count only stickers of that type (VideoSticker.Type_Sticker or Type_Text).
 */
public class VideoStickerManager {

	private final List<VideoSticker> stickers = new ArrayList<VideoSticker>();

	public void add(VideoSticker sticker) {
		stickers.add(sticker);
	}

	public int getCount() {
		return stickers.size();
	}

	public int getCount(int stickerType) {
		int count = 0;
		for (VideoSticker sticker : stickers) {
			if (sticker.stickerType == stickerType) {
				count++;
			}
		}
		return count;
	}

	public VideoSticker get(int index) {
		// An index out of range gives null instead of throwing.
		return index >= 0 && index < stickers.size() ? stickers.get(index) : null;
	}

	/** The index-th sticker of the given type, or null. */
	public VideoSticker get(int index, int stickerType) {
		// n counts only stickers of the matching type. With the list [text, sticker, text], get(1,
		// Type_Text) skips the sticker and returns the third entry.
		int n = 0;
		for (VideoSticker sticker : stickers) {
			if (sticker.stickerType == stickerType) {
				if (n == index) {
					return sticker;
				}
				n++;
			}
		}
		return null;
	}

	public VideoSticker getStickerById(int stickerId) {
		for (VideoSticker sticker : stickers) {
			if (sticker.StickerID == stickerId) {
				return sticker;
			}
		}
		return null;
	}

	public void removeById(int stickerId) {
		// Only the first sticker with this id is removed, and an unknown id leaves the list
		// unchanged.
		VideoSticker sticker = getStickerById(stickerId);
		if (sticker != null) {
			stickers.remove(sticker);
		}
	}
}

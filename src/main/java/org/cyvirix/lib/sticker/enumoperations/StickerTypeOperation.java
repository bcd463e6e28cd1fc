/*
 * Turns a sticker type into a new, empty manager for that type's asset folder; every call builds a
 * fresh one, so the caller must give it a context and call init before asking it for stickers.
 */
package org.cyvirix.lib.sticker.enumoperations;

import android.content.Context;

import org.cyvirix.lib.sticker.resource.manager.StickerManager;

/** Maps a sticker type to the manager of its asset folder. */
public class StickerTypeOperation {

    public enum StickerType { EMOJI, HEART, CUTE }

    /** The caller's context is not needed: a manager is given its context before init. */
    public StickerTypeOperation(Context context) {
    }

    public StickerManager getStickerManager(StickerType type) {
        // A null type throws a NullPointerException here, because a switch on an enum reads its
        // ordinal.
        switch (type) {
            case EMOJI:
                return new StickerManager("sticker/emoji");
            case HEART:
                return new StickerManager("sticker/heart");
            case CUTE:
                return new StickerManager("sticker/face");
            default:
                return null;
        }
    }
}

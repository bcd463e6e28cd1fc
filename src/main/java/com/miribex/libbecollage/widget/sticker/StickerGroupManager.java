package com.miribex.libbecollage.widget.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * Process-wide singleton holding six fixed sticker groups whose files sit in assets.
 */
public class StickerGroupManager implements org.cyvirix.lib.resource.b.a_2 {

    private Context context;
    private List<StickerItem> groups;
    private static StickerGroupManager instance;

    private StickerGroupManager(Context context) {
        this.context = context;
        groups = new ArrayList<StickerItem>();

        // Insertion order is the index order shown by the group list.
        groups.add(createGroup("g1", "sticker/emoji/icon.png", "sticker/emoji/1.png"));
        groups.add(createGroup("g2", "sticker/heart/icon.png", "sticker/heart/1.png"));
        groups.add(createGroup("g3", "sticker/gesture/icon.png", "sticker/gesture/1.png"));
        groups.add(createGroup("g4", "sticker/symbol/icon.png", "sticker/symbol/1.png"));
        groups.add(createGroup("g5", "sticker/face/icon.png", "sticker/face/1.png"));
        groups.add(createGroup("g6", "sticker/animal/icon.png", "sticker/animal/1.png"));

    }

    /**
     * Not synchronized; the Context from the first call is kept, and later contexts are ignored.
     */
    public static StickerGroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerGroupManager(context);
        }
        return instance;
    }

    @Override
    public int a() {
        return (groups == null ? 0 : groups.size());
    }

    protected StickerItem createGroup(String id, String icon, String content) {
        StickerItem group = new StickerItem();
        group.b(context);
        group.a_(id);
        group.t(icon);
        group.b(WBRes.LocationType.ASSERT);
        group.a(content);

        return group;

    }

    @Override
    public WBRes a(int index) {
        return getGroup(index);
    }

    public StickerItem getGroup(int index) {

        // An empty list gives null; an index out of range throws IndexOutOfBoundsException.
        return (groups != null && groups.size() > 0) ? groups.get(index) : null;
    }

}

/*
 * Builds one shared list of six sticker groups and serves them by index as a resource provider.
 * Each group is an asset icon path plus a sticker name.
 */
package com.miribex.libbecollage.widget.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.miribex.besquare.sticker.StickerImage;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

public class StickerGroupManager implements ResourceProvider {

    private Context context;
    private List<StickerImage> groups;
    /**
     * Created on the first getInstance call. Later calls return the same instance and ignore their
     * context.
     */
    private static StickerGroupManager instance;

    private StickerGroupManager(Context context) {
        this.context = context;
        groups = new ArrayList<StickerImage>();

        groups.add(createGroup("g1", "sticker/emoji/icon.png", "sticker/emoji/1.png"));
        groups.add(createGroup("g2", "sticker/heart/icon.png", "sticker/heart/1.png"));
        groups.add(createGroup("g3", "sticker/gesture/icon.png", "sticker/gesture/1.png"));
        groups.add(createGroup("g4", "sticker/symbol/icon.png", "sticker/symbol/1.png"));
        groups.add(createGroup("g5", "sticker/face/icon.png", "sticker/face/1.png"));
        groups.add(createGroup("g6", "sticker/animal/icon.png", "sticker/animal/1.png"));

    }

    public static StickerGroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerGroupManager(context);
        }
        return instance;
    }

    @Override
    public int getCount() {
        return (groups == null ? 0 : groups.size());
    }

    /**
     * id becomes the group name and content becomes the sticker name. The icon path is marked with
     * the ASSERT location type.
     */
    protected StickerImage createGroup(String id, String icon, String content) {
        StickerImage group = new StickerImage();
        group.setContext(context);
        group.setName(id);
        group.setIconFileName(icon);
        group.setIconType(WBRes.LocationType.ASSERT);
        group.setStickerName(content);

        return group;

    }

    @Override
    public WBRes getRes(int index) {
        return getGroup(index);
    }

    public StickerImage getGroup(int index) {

        // Returns null only when the list is empty. An index outside 0 to 5 throws
        // IndexOutOfBoundsException from the list.
        return (groups != null && groups.size() > 0) ? groups.get(index) : null;
    }

}

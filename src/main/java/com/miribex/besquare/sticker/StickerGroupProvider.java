/*
 * Lazily created single provider of six sticker groups, each an asset-backed StickerImage with an
 * icon path, built once in the constructor and read by position.
 */
package com.miribex.besquare.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * Sticker分组列表提供者。
 */
public class StickerGroupProvider implements org.cyvirix.lib.resource.provider.ResourceProvider {
    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    private static StickerGroupProvider instance = null;
    private Context appContext;
    private List<StickerImage> stickerGroups;


    private StickerGroupProvider(Context appContext) {
        // The application context is kept, so the long-lived instance holds no Activity.
        this.appContext = appContext.getApplicationContext();

        stickerGroups = new ArrayList<StickerImage>();

        stickerGroups.add(createGroup("g1", "sticker/emoji/icon.png","sticker/emoji/1.png"));
        stickerGroups.add(createGroup("g2", "sticker/heart/icon.png","sticker/heart/1.png"));
        stickerGroups.add(createGroup("g3", "sticker/gesture/icon.png","sticker/gesture/1.png"));
        stickerGroups.add(createGroup("g4", "sticker/symbol/icon.png","sticker/symbol/1.png"));
        stickerGroups.add(createGroup("g5", "sticker/face/icon.png","sticker/face/1.png"));
        stickerGroups.add(createGroup("g6", "sticker/animal/icon.png", "sticker/animal/1.png"));
    }

    public static StickerGroupProvider getInstance(Context appContext) {
        if (instance == null) {
            instance = new StickerGroupProvider(appContext);
        }
        return instance;
    }
    @Override
    public int getCount() {
        return stickerGroups != null ? stickerGroups.size() : 0;
    }
    /**
     * The third argument, a path such as sticker/emoji/1.png, is stored as the sticker name.
     */
    protected StickerImage createGroup(String groupId, String groupIconPath,  String groupName) {
        StickerImage group = new StickerImage();
        group.setContext(this.appContext);
        group.setName(groupId);
        group.setIconFileName(groupIconPath);
        group.setIconType(WBRes.LocationType.ASSERT);
        group.setStickerName(groupName);
        return group;
    }

    @Override
    public WBRes getRes(final int position) {
        return getGroup(position);
    }

    public StickerImage getGroup(final int position) {

        // Returns null only when the list is empty; an index outside 0 to 5 throws
        // IndexOutOfBoundsException from the list.
        return stickerGroups != null && stickerGroups.size() > 0 ? stickerGroups.get(position) : null;
    }
}

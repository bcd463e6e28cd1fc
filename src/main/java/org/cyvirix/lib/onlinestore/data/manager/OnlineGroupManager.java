/*
 * Scans a category's folder under the app's files directory and keeps one OnlineGroup per
 * subfolder in static per-category maps. It also records whether the joined folder names differ
 * from those stored at the previous init in the "onlinestore" preferences. Until init runs for a
 * category, getGroups gives a new empty list and hasNewGroups gives false. Each init replaces both
 * results for that category.
 */
package org.cyvirix.lib.onlinestore.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.onlinestore.activity.StoreCategory;
import org.cyvirix.lib.onlinestore.data.OnlineGroup;

/**
 * The groups of a category found in files/onlinestore/&lt;category&gt;; groups not seen at the
 * previous init count as new.
 */
public class OnlineGroupManager {

    private static final Map<StoreCategory, List<OnlineGroup>> groups = new EnumMap<>(StoreCategory.class);
    private static final Map<StoreCategory, Boolean> newGroups = new EnumMap<>(StoreCategory.class);

    public static void init(Context context, StoreCategory category) {
        List<OnlineGroup> list = new ArrayList<>();
        File[] folders = new File(context.getFilesDir(), "onlinestore/" + category.name().toLowerCase()).listFiles();
        StringBuilder names = new StringBuilder();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    list.add(new OnlineGroup(folder));
                    names.append(folder.getName()).append('/');
                }
            }
        }
        SharedPreferences prefs = context.getSharedPreferences("onlinestore", Context.MODE_PRIVATE);
        String seen = prefs.getString(category.name(), "");
        // Names are joined with a trailing '/', so folders a and b give "a/b/". A first init with
        // no folders compares "" with "" and reports nothing new. The new string is stored at
        // once, so a second init with the same folders reports false.
        newGroups.put(category, !seen.contentEquals(names));
        prefs.edit().putString(category.name(), names.toString()).apply();
        groups.put(category, list);
    }

    public static List<OnlineGroup> getGroups(StoreCategory category) {
        List<OnlineGroup> list = groups.get(category);
        return list == null ? new ArrayList<OnlineGroup>() : list;
    }

    public static boolean hasNewGroups(StoreCategory category) {
        return Boolean.TRUE.equals(newGroups.get(category));
    }
}

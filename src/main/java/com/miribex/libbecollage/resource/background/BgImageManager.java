/*
 * Lists the files in one asset folder chosen by category id and wraps each in a WBImageRes. The
 * file serves as both icon and image, marked for tiling. If the folder listing fails, the provider
 * is left empty.
 */
package com.miribex.libbecollage.resource.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

/** The tiled image backgrounds of one category, from assets bg/&lt;category&gt;/. */
public class BgImageManager implements ResourceProvider {

    /** Category ids 0xFF01 to 0xFF06. */
    private static final String[] CATEGORIES = {"grid", "dot", "simple", "graph", "line", "texture"};

    private final List<WBImageRes> items = new ArrayList<>();

    public BgImageManager(Context context, int categoryId) {
        // The id is offset from 0xFF01, so 0xFF01 gives "bg/grid" and 0xFF06 gives "bg/texture".
        String folder = "bg/" + CATEGORIES[categoryId - 0xFF01];
        try {
            // Items follow the order the asset manager lists the files in.
            for (String file : context.getAssets().list(folder)) {
                WBImageRes res = new WBImageRes();
                res.setContext(context);
                res.setName(file);
                res.setIconFileName(folder + "/" + file);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setImageFileName(folder + "/" + file);
                res.setImageType(WBRes.LocationType.ASSERT);
                // TITLE is the tiled fit; TemplateView repeats such an image on both axes.
                res.setFitType(WBImageRes.FitType.TITLE);
                items.add(res);
            }
        } catch (Exception e) {
            // A failure part way through clears the partial list, so the result is either all
            // files or none.
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WBRes getRes(int position) {
        return items.get(position);
    }
}

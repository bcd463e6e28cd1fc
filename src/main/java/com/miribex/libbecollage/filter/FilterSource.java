/*
 * Builds one FilterRes per GPUFilterType, in the enum's order, and hands them out by position with
 * "Original" at position 0.
 */
package com.miribex.libbecollage.filter;

import android.content.Context;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;

/** Every photo filter, "Original" first. */
public class FilterSource implements ResourceProvider {

    private static final String[] NAMES = {"Original", "Gray", "Sepia", "Warm", "Cool", "Vivid", "Invert"};
    /**
     * The array length follows the enum. Each slot is paired with NAMES by index, so NAMES[i]
     * labels GPUFilterType.values()[i].
     */
    private final FilterRes[] filters = new FilterRes[GPUFilterType.values().length];

    public FilterSource(Context context) {
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new FilterRes();
            filters[i].setContext(context);
            filters[i].setName(NAMES[i]);
            filters[i].setShowText(NAMES[i]);
            filters[i].setFilterType(GPUFilterType.values()[i]);
        }
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public WBRes getRes(int position) {
        return filters[position];
    }
}

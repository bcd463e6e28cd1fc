/*
 * Holds the horizontal list and the change listener for a scrolling filter picker whose subclass
 * fills them in. setDataAdapter loads the filters from a ResourceProvider, and the subclass, as
 * the item click listener, reports a pick through OnFilterChangedListener.
 */
package org.cyvirix.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.provider.ResourceProvider;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/** Base of a scrolling filter picker: subclasses fill the list and report picks. */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnFilterChangedListener {
        void onFilterChanged(WBRes res, String info, int count, int position);
    }

    protected WBHorizontalListView listView;
    protected OnFilterChangedListener onFilterChangedListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setDataAdapter(ResourceProvider source);
}

/*
 * Horizontal list of frames backed by BorderResources, where the resource name at a position
 * decides its FRAME_TYPE. A tap updates the remembered index and level, marks the selection in the
 * adapter, and reports the border resource together with an effect resource that carries the level
 * for the edge effects. The close button only forwards onClose, and dispose detaches the list and
 * clears the adapter.
 */
package com.miribex.besquare.activity.part;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.besquare.adapter.FrameAdapter;
import com.miribex.besquare.lib.border.BorderResource;
import com.miribex.besquare.manager.BorderResources;
import com.miribex.libbesquare.R;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtils;

/**
 * The frame list: no frame, five edge effects and the nine-piece borders. Tapping the chosen
 * shadow or overlay again steps its level 1-10 (shown as a number badge).
 */
public class BestBorderBarView extends FrameLayout {

    public enum FRAME_TYPE {
        FRAME_NONE, FRAME_SHADOW, FRAME_FEATHER, FRAME_OVERLAY1, FRAME_OVERLAY2, FRAME_OVERLAY3, FRAME_BORDER
    }

    public interface OnBorderChangedListener {
        void onClose();

        void onBorderChanged(BorderResource border, BorderResource effectRes, int index);
    }

    private OnBorderChangedListener listener;
    private WBHorizontalListView listView;
    private FrameAdapter adapter;
    private BorderResources borders;
    /**
     * Position of the frame last reported; tapping that same position again is what steps the
     * level.
     */
    private int selectedIndex;
    /**
     * Level of the current edge effect, from 0 to 9, reset to 0 whenever another frame is chosen.
     */
    private int level = 0;

    public BestBorderBarView(Context context, int selectedIndex, int barHeight) {
        super(context);
        this.selectedIndex = selectedIndex;
        borders = BorderResources.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.besquare_view_list_bar, this, true);
        // The bar is at least 130 dp high, and its list items are 30 dp lower than the bar.
        int height = Math.max(barHeight, ScreenUtils.dip2px(context, 130f));
        findViewById(R.id.ly_root).getLayoutParams().height = height;
        adapter = new FrameAdapter(context, height - ScreenUtils.dip2px(context, 30f));
        // The preselected frame starts at level 0.
        adapter.setSelection(selectedIndex, typeOf(selectedIndex), level);
        listView = findViewById(R.id.bar_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBorderClicked(position);
            }
        });
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    private FRAME_TYPE typeOf(int position) {
        // Any name other than the six listed, an unknown one included, counts as a nine-piece
        // border.
        String name = borders.getRes(position).getName();
        switch (name) {
            case "b00": return FRAME_TYPE.FRAME_NONE;
            case "border_shadow": return FRAME_TYPE.FRAME_SHADOW;
            case "border_feather": return FRAME_TYPE.FRAME_FEATHER;
            case "border_overlay1": return FRAME_TYPE.FRAME_OVERLAY1;
            case "border_overlay2": return FRAME_TYPE.FRAME_OVERLAY2;
            case "border_overlay3": return FRAME_TYPE.FRAME_OVERLAY3;
            default: return FRAME_TYPE.FRAME_BORDER;
        }
    }

    private void onBorderClicked(int position) {
        FRAME_TYPE type = typeOf(position);
        boolean leveled = type == FRAME_TYPE.FRAME_SHADOW || type == FRAME_TYPE.FRAME_OVERLAY1
                || type == FRAME_TYPE.FRAME_OVERLAY2 || type == FRAME_TYPE.FRAME_OVERLAY3;
        // The level steps only when a leveled type is tapped again. Shadow tapped from another
        // frame gives 0, then 1, 2 and so on up to 9, and the next tap wraps to 0; feather never
        // steps.
        level = leveled && position == selectedIndex ? (level + 1) % 10 : 0;
        selectedIndex = position;
        adapter.setSelection(position, type, level);
        // The cast needs every entry in BorderResources to be a BorderResource.
        BorderResource border = (BorderResource) borders.getRes(position);
        BorderResource effect = null;
        // Shadow, feather and the overlays get a new effect resource named like the tapped one and
        // carrying the level. No frame and the nine-piece borders report a null effect.
        if (type != FRAME_TYPE.FRAME_NONE && type != FRAME_TYPE.FRAME_BORDER) {
            effect = new BorderResource(getContext());
            effect.setName(border.getName());
            effect.setLevel(level);
        }
        if (listener != null) {
            listener.onBorderChanged(border, effect, position);
        }
    }

    public void setOnBorderChangedListener(OnBorderChangedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listView.setAdapter(null);
        adapter.clearItems();
    }
}

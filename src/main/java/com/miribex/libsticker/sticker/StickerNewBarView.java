/*
 * Shows a full-screen grid of the sticker pictures found under the assets' sticker folder, lets
 * the user mark some of them and reports either the marked ones or a close through one listener.
 * The constructor loads the sticker list before it wires the grid, so the adapter only ever sees
 * the complete list. Taps go through toggle, which checks the limit given by setCurStickerCount
 * and setMaxStickerCount and then redraws the grid. The adapter keeps every icon bitmap it binds,
 * and dispose recycles them, detaches the grid's adapter and drops the listener.
 */
package com.miribex.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.libsticker.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * The sticker picker over the whole screen: every sticker in the assets' sticker/&lt;group&gt;/
 * folders in a grid. Taps mark stickers (no more than the room left under the maximum), OK hands
 * the marked ones on, Close hands on none.
 */
public class StickerNewBarView extends FrameLayout {

    public interface OnStickerNewChooseListener {
        void onStickerClose();

        void onStickerChoose(List<WBRes> chosen);
    }

    private static final String STICKER_FOLDER = "sticker";

    /**
     * Grid positions index this list, which is in asset listing order.
     */
    private final List<WBImageRes> stickers = new ArrayList<WBImageRes>();
    /**
     * The stickers marked so far, in tap order. OK hands the listener a copy, so changes to that
     * list do not reach this one.
     */
    private final List<WBImageRes> chosen = new ArrayList<WBImageRes>();
    /**
     * Every icon bitmap the adapter has bound, kept only so dispose can recycle them.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnStickerNewChooseListener listener;
    /**
     * The caller sets this value, and toggle adds it to the number marked here before comparing
     * with maxStickerCount.
     */
    private int curStickerCount;
    private int maxStickerCount = Integer.MAX_VALUE;
    private GridView gridView;
    private StickerAdapter adapter;

    public StickerNewBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.libsticker_new_bar_view, this, true);
        // Being clickable makes this full-screen view take touches on its empty areas, so they do
        // not reach the views underneath.
        setClickable(true);
        loadStickers();
        gridView = findViewById(R.id.libsticker_grid);
        adapter = new StickerAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(stickers.get(position));
            }
        });
        findViewById(R.id.libsticker_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClose();
                }
            }
        });
        findViewById(R.id.libsticker_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerChoose(new ArrayList<WBRes>(chosen));
                }
            }
        });
    }

    private void loadStickers() {
        try {
            String[] entries = getContext().getAssets().list(STICKER_FOLDER);
            // A null listing counts as empty. A top-level .png is itself a sticker, and any other
            // entry is listed as a group folder one level down; deeper folders are not searched.
            for (String entry : entries == null ? new String[0] : entries) {
                if (entry.endsWith(".png")) {
                    addSticker(STICKER_FOLDER + "/" + entry);
                    continue;
                }
                String[] files = getContext().getAssets().list(STICKER_FOLDER + "/" + entry);
                for (String file : files == null ? new String[0] : files) {
                    addSticker(STICKER_FOLDER + "/" + entry + "/" + file);
                }
            }
        } catch (Exception e) {
            // no sticker folder: an empty grid
        }
    }

    /** A sticker picture (not a group's icon.png). */
    private void addSticker(String path) {
        // Non-PNG entries and each group's icon.png are skipped: sticker/animals/icon.png is
        // dropped, while sticker/animals/cat.png is kept.
        if (!path.endsWith(".png") || path.endsWith("/icon.png")) {
            return;
        }
        WBImageRes res = new WBImageRes();
        res.setContext(getContext());
        res.setName(path);
        res.setIconFileName(path);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(path);
        res.setImageType(WBRes.LocationType.ASSERT);
        stickers.add(res);
    }

    private void toggle(WBImageRes res) {
        // A marked sticker is unmarked without a limit check, so the user can always undo a mark.
        if (chosen.remove(res)) {
            adapter.notifyDataSetChanged();
            return;
        }
        // With curStickerCount 3 and maxStickerCount 5, two marks are allowed, and trying a third
        // shows the limit toast.
        if (curStickerCount + chosen.size() >= maxStickerCount) {
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.libsticker_max),
                    maxStickerCount), Toast.LENGTH_SHORT).show();
            return;
        }
        chosen.add(res);
        adapter.notifyDataSetChanged();
    }

    public void setCurStickerCount(int count) {
        curStickerCount = count;
    }

    public void setMaxStickerCount(int count) {
        maxStickerCount = count;
    }

    public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
        listener = null;
    }

    private class StickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            return stickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(getContext());
                // Each cell is a square one fifth of the screen width, padded by an eighth of that
                // on every side: a 1080-pixel wide screen gives 216-pixel cells with 27 pixels of
                // padding.
                int size = getResources().getDisplayMetrics().widthPixels / 5;
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int pad = size / 8;
                view.setPadding(pad, pad, pad, pad);
            }
            WBImageRes res = stickers.get(position);
            // The icon is fetched again on every bind, and each non-null one goes into icons for
            // dispose.
            Bitmap icon = res.getIconBitmap();
            if (icon != null) {
                icons.add(icon);
            }
            view.setImageBitmap(icon);
            // The mark colour is chosen from chosen at bind time, which is why toggle calls
            // notifyDataSetChanged.
            view.setBackgroundColor(chosen.contains(res) ? Color.rgb(231, 55, 78) : Color.TRANSPARENT);
            return view;
        }
    }
}

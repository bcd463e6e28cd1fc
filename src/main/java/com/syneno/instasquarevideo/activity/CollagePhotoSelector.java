/*
 * Queries the media store for image file paths, newest first, keeps only paths that still exist as
 * files and shows them in a grid of square cells. togglePick enforces MAX_PHOTOS, redraws the grid
 * and updates the Next button's count and enabled state. Next turns each picked path into a file
 * URI and starts the collage editor with the list under "uris".
 */
package com.syneno.instasquarevideo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.instasquarevideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.util.ScreenUtils;

/**
 * Collage photo picker: the images on the device's storage, newest first. Tapping picks or unpicks
 * one (1 to 9); Next opens the collage editor with the picked ones, in picking order, as "uris".
 */
public class CollagePhotoSelector extends BaseActivity {

    /**
     * This field is package-visible; togglePick refuses a tenth pick and shows a toast.
     */
    static final int MAX_PHOTOS = 9;

    private final List<String> paths = new ArrayList<>();
    /**
     * togglePick checks contains before it adds, so each path appears here at most once.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView nextButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_photo_selector);
        loadPaths();
        // The empty message depends only on the load in onCreate, because the list is not reloaded
        // while this screen is open.
        findViewById(R.id.txt_empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check backs up the disabled button, so an empty collage is never started.
                if (picked.isEmpty()) {
                    return;
                }
                ArrayList<String> uris = new ArrayList<>();
                for (String path : picked) {
                    uris.add(Uri.fromFile(new File(path)).toString());
                }
                Intent intent = new Intent(CollagePhotoSelector.this, CollageActivityNew.class);
                intent.putStringArrayListExtra("uris", uris);
                startActivity(intent);
            }
        });
        // Each cell is a square one third of the screen width, and that size is also the requested
        // decode size: a 1080-pixel wide screen gives 360-pixel cells.
        final int cellSize = ScreenUtils.getScreenWidth(this) / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(CollagePhotoSelector.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                final String path = paths.get(position);
                // The tag records the path the cell was last bound to, and a recycled cell bound
                // to another path is cleared before its new load starts.
                if (!path.equals(view.getTag())) {
                    // decoded once per cell and path, off the UI thread: a pick only redraws the marks
                    final ImageView image = view;
                    image.setTag(path);
                    image.setImageBitmap(null);
                    BitmapLoader.loadBitmap(CollagePhotoSelector.this, Uri.fromFile(new File(path)), cellSize,
                            new OnBitmapLoadListener() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    // The cell may have been reused for another path before the
                                    // decode finished, and in that case the late bitmap is
                                    // dropped.
                                    if (path.equals(image.getTag())) {
                                        image.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }
                boolean isPicked = picked.contains(path);
                // A picked cell gets 8 pixels of padding on each side, so its background colour
                // shows as a frame around the photo.
                view.setPadding(isPicked ? 8 : 0, isPicked ? 8 : 0, isPicked ? 8 : 0, isPicked ? 8 : 0);
                view.setBackgroundColor(isPicked ? 0xFFFFC107 : Color.TRANSPARENT);
                return view;
            }
        };
        GridView grid = findViewById(R.id.photo_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePick(paths.get(position));
            }
        });
        updateNextButton();
    }

    private void loadPaths() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped.
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
    }

    void togglePick(String path) {
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= MAX_PHOTOS) {
            Toast.makeText(this, R.string.collage_picker_max, Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(path);
        }
        // This point is reached only when picked has changed, because a refused pick returns above
        // without a redraw.
        adapter.notifyDataSetChanged();
        updateNextButton();
    }

    private void updateNextButton() {
        // The label carries the current count, so it shows 3 after three picks, and the button is
        // disabled at zero.
        nextButton.setText(getString(R.string.collage_picker_next, picked.size()));
        nextButton.setEnabled(!picked.isEmpty());
    }
}

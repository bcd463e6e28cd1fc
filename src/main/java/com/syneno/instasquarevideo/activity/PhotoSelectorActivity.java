/*
 * Queries the media store for image IDs, newest first, turns each ID into a content URI and shows
 * the images in a grid of square thumbnails one third of the screen wide. The list is built once
 * in onCreate, before the adapter is attached, and the grid shows its empty view when there are no
 * images. Tapping a cell starts SquareActivityNew with that image's URI string as "uri".
 */
package com.syneno.instasquarevideo.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syneno.instasquarevideo.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.util.ScreenUtils;

/** Lists the images on the device's storage, newest first; a tap opens the square editor on it. */
public class PhotoSelectorActivity extends Activity {

    /**
     * The URIs are kept in the query's order, and grid positions index this list.
     */
    private final List<Uri> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Without a cursor the list stays empty, and the grid shows its empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each URI is built by appending the row's ID to the external images URI, so no
                // file path is needed.
                photos.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }
        GridView grid = findViewById(R.id.photo_grid);
        grid.setEmptyView(findViewById(R.id.photo_empty));
        // The cell size is one third of the screen width, 360 pixels on a 1080-pixel wide screen,
        // and is also passed on as the decode size.
        grid.setAdapter(new PhotoAdapter(ScreenUtils.getScreenWidth(this) / 3));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoSelectorActivity.this, SquareActivityNew.class);
                intent.putExtra("uri", photos.get(position).toString());
                startActivity(intent);
            }
        });
    }

    private class PhotoAdapter extends BaseAdapter {
        private final int cellSize;

        PhotoAdapter(int cellSize) {
            this.cellSize = cellSize;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView image;
            if (convertView == null) {
                image = new ImageView(PhotoSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
            } else {
                image = (ImageView) convertView;
            }
            final Uri uri = photos.get(position);
            // Every bind clears the picture and starts a new load, even when the cell is bound
            // again to the same URI; the tag marks which URI the cell now wants.
            image.setTag(uri);
            image.setImageBitmap(null);
            BitmapLoader.loadBitmap(PhotoSelectorActivity.this, uri, cellSize, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // If the cell has since been rebound to another image, the late bitmap is
                    // dropped.
                    if (uri.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                }
            });
            return image;
        }
    }
}

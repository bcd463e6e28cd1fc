/*
 * Renders filter resources as list cells and tracks which cell is highlighted. Each cell has a
 * main image, a name, a select marker, and a highlighted image and name. getView inflates or
 * reuses a cell, frees its old bitmaps, loads the resource icon and shows the highlight views only
 * at selectedPosition. setSelectedPosition toggles the highlight directly on the view last
 * returned for a position, found through viewCache. Every holder ever created is kept so
 * recycleViews can free its bitmaps.
 */
package com.miribex.libbecollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libbecollage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.resource.OnResImageLoadListener;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

public class FilterItemAdapter extends BaseAdapter {
    private Context context;
    private int itemHeight;
    private LayoutInflater inflater;
    private FilterRes[] items;
    /**
     * Holds each ViewHolder created by getView, in creation order, so recycleViews can reach cells
     * the list no longer shows. It only grows until recycleViews clears it.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private int selectedPosition = 0;
    /**
     * The three selected fields hold the highlight views now shown: selectedImage holds a holder's
     * selectImage, selectedSelectImage its selectedImage, and selectedNameText its selectedText.
     */
    ImageView selectedImage;
    private ImageView selectedSelectImage;
    private TextView selectedNameText;

    /**
     * Maps each position to the last view getView returned for it. A reused view can sit under
     * several keys, and entries are never removed.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();


    public FilterItemAdapter(Context context, FilterRes[] items, int itemHeight) {
        this.context = context;
        this.itemHeight = itemHeight;
        this.items = items;
        // Cells are at least the dip2px value for 100 tall; a smaller requested height is raised
        // to it.
        if (this.itemHeight < ScreenUtils.dip2px(this.context, 100f))
        {
            this.itemHeight = ScreenUtils.dip2px(this.context, 100f);
        }
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void recycleViews(){
        for (int i = 0; i < holders.size(); i++){
            ViewHolder viewHolder = holders.get(i);
            viewHolder.recycle();
        }
        holders.clear();
    }

    /**
     * Records the position. If a view was cached for it, hides the three highlight views of the
     * previous selection and shows those of the new one. With no cached view only the field
     * changes, and getView applies the highlight when it draws that position.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        View view = viewCache.get(position);
        if (view != null){
            ViewHolder holder = (ViewHolder) view.getTag();
            ImageView selectImage = holder.selectImage;
            ImageView selectedImage = holder.selectedImage;
            TextView selectedNameText = holder.selectedText;
            // Comparing the select markers skips the hide step when the same cell is picked again,
            // so its highlight is simply shown again.
            if (selectImage != this.selectedImage) {

                if (this.selectedImage != null) {
                    this.selectedImage.setVisibility(View.INVISIBLE);
                    this.selectedImage.invalidate();

                    this.selectedSelectImage.setVisibility(View.INVISIBLE);
                    this.selectedSelectImage.invalidate();

                    this.selectedNameText.setVisibility(View.INVISIBLE);
                    this.selectedNameText.invalidate();
                }
                this.selectedImage = selectImage;
                this.selectedSelectImage = selectedImage;
                this.selectedNameText = selectedNameText;
            }
            if (this.selectedImage != null) {
                this.selectedImage.setVisibility(View.VISIBLE);
                this.selectedImage.invalidate();

                this.selectedSelectImage.setVisibility(View.VISIBLE);
                this.selectedSelectImage.invalidate();

                this.selectedNameText.setVisibility(View.VISIBLE);
                this.selectedNameText.invalidate();
            }
        }

    }


    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return items != null ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;


        // A new cell gets its item container height forced to itemHeight and a holder stored as
        // the view's tag; a reused cell takes the holder from its tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_filter_item, parent, false);
            ViewGroup imgLayout = view.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams layoutParams = imgLayout.getLayoutParams();
            layoutParams.height = itemHeight;
            imgLayout.setLayoutParams(layoutParams);

            ImageView imageView = view.findViewById(R.id.img_main);
            ImageView selectImage = view.findViewById(R.id.img_select);
            TextView textView = view.findViewById(R.id.txt_name);
            ImageView selectedImage = view.findViewById(R.id.img_selected);
            TextView selectedText = view.findViewById(R.id.txt_selected);
            holder = new ViewHolder();
            holder.mainImage = imageView;
            holder.selectImage = selectImage;
            holder.nameText = textView;
            holder.selectedImage = selectedImage;
            holder.selectedText = selectedText;
            view.setTag(holder);
            holders.add(holder);


        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder == null) {
            return null;
        }
        if (items != null) {

            // Frees the bitmaps a reused cell still shows before the icon for this position loads,
            // so the cell does not keep another item's icon.
            holder.recycle();
            WBRes res = items[position];
            res.setContext(context);
            final ViewHolder viewHolder = holder;
            // The loaded icon goes into both the main and the highlighted image; a null bitmap
            // leaves both empty.
            res.loadIconBitmap(new OnResImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap btm) {
                    if (btm != null) {
                        viewHolder.mainImage.setImageBitmap(btm);
                        viewHolder.selectedImage.setImageBitmap(btm);
                    }
                }
            });

            holder.nameText.setText(res.getShowText());
            holder.selectedText.setText(res.getShowText());


            // Drawing the selected position also refreshes the selected fields, so a later
            // setSelectedPosition hides this cell's views.
            if (position == this.selectedPosition) {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setVisibility(View.VISIBLE);
                holder.selectedText.setVisibility(View.VISIBLE);


                this.selectedImage = holder.selectImage;
                this.selectedSelectImage = holder.selectedImage;
                this.selectedNameText = holder.selectedText;
            } else {
                holder.selectImage.setVisibility(View.INVISIBLE);
                holder.selectedImage.setVisibility(View.INVISIBLE);
                holder.selectedText.setVisibility(View.INVISIBLE);
            }
        }

        viewCache.put(position, view);
        return view;
    }

    private static class ViewHolder{
        public ImageView mainImage;
        public TextView nameText;
        public ImageView selectImage;
        public ImageView selectedImage;
        public TextView  selectedText;


        /**
         * Clears the image first, then recycles the old bitmap unless it is already recycled. The
         * cast requires a BitmapDrawable; any other drawable throws ClassCastException. The main
         * and highlighted images share one icon, and the isRecycled check prevents recycling it
         * twice.
         */
        private void recycleImage(ImageView imageView){
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (d != null) {
                    BitmapDrawable bmpDraw = (BitmapDrawable) d;
                    bmpDraw.setCallback(null);
                    Bitmap thumbnail = bmpDraw.getBitmap();
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                }
            }
        }


        public void recycle(){
            recycleImage(mainImage);
            recycleImage(selectImage);
            recycleImage(selectedImage);
        }

    }

}

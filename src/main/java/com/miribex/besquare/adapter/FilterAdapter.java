/*
 * An adapter that shows a fixed array of filter resources as cells with an icon and a name, with
 * one cell highlighted. setSelectedPosition moves the highlight without rebinding. It looks up the
 * view last bound at the new position in viewCache and switches visibility between that cell's
 * overlay views and the ones remembered in selectionFrame, selectedImage and selectedNameView.
 * getView keeps those fields and viewCache up to date as it binds cells, and icons arrive through
 * each WBRes's load listener.
 */
package com.miribex.besquare.adapter;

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

import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.resource.OnResImageLoadListener;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

public class FilterAdapter extends BaseAdapter
{
    /**
     * The selected cell's selectImage overlay.
     */
    ImageView selectionFrame;
    /**
     * Keeps the last view bound for each position. A reused view leaves its earlier key when it
     * is bound to another position.
     */
    HashMap<Integer, View> viewCache = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;
    private int itemHeight;
    private List<FilterViewHolder> items = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * selectedImage and selectedNameView belong to the same cell as selectionFrame. All three are
     * always assigned together, so they can be hidden as a set.
     */
    private ImageView selectedImage;
    private TextView selectedNameView;
    /**
     * Resources in display order; position indexes this array directly.
     */
    private WBRes[] filters;


    public FilterAdapter(Context cxt, WBRes[] filters, int height)
    {
        context = cxt;
        itemHeight = height;
        this.filters = filters;

        // Cells are never shorter than 100dp: any smaller requested height is raised to
        // dip2px(100).
        if(itemHeight < ScreenUtils.dip2px(context, 100.0f)){
            itemHeight = ScreenUtils.dip2px(context, 100.0f);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recycles the bitmaps of every tracked holder and then empties the list.
     */
    public void clearItems()
    {
        for (int i = 0; i < items.size(); i++)
        {
            items.get(i).recycle();
        }
        items.clear();
    }

    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;

        // If no view is bound at this position, only selectedPosition changes, and the highlight
        // appears when getView next binds that position.
        View v = viewCache.get(position);
        if (v == null)return;
        FilterViewHolder holder = (FilterViewHolder) v.getTag();

        ImageView selectImage = holder.selectImage;
        ImageView selectedImage = holder.selectedImage;
        TextView selectedNameView = holder.selectedText;

        // When the target cell differs from the remembered one, the old cell's three views are
        // hidden before the fields point at the new cell. Selecting the same cell again hides
        // nothing.
        if(selectImage != selectionFrame){
            // selectionFrame stays null until a selected cell has been bound or picked, and the
            // other two fields are set at the same time, so one check covers all three.
            if(selectionFrame != null){
                selectionFrame.setVisibility(View.INVISIBLE);
                selectionFrame.invalidate();

                this.selectedImage.setVisibility(View.INVISIBLE);
                this.selectedImage.invalidate();

                this.selectedNameView.setVisibility(View.INVISIBLE);
                this.selectedNameView.invalidate();
            }

            selectionFrame = selectImage;
            this.selectedImage = selectedImage;
            this.selectedNameView = selectedNameView;
        }

        // Shows the new cell's three views; invalidate asks each of them to redraw.
        if(selectionFrame != null){
            selectionFrame.setVisibility(View.VISIBLE);
            selectionFrame.invalidate();

            this.selectedImage.setVisibility(View.VISIBLE);
            this.selectedImage.invalidate();

            this.selectedNameView.setVisibility(View.VISIBLE);
            this.selectedNameView.invalidate();
        }


    }

    @Override
    public int getCount()
    {
        return filters != null ? filters.length : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // There is no bounds check here, so position must be a valid index into filters.
        return filters != null ? filters[position] : null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        final   FilterViewHolder holder;
        // A new view gets its height forced, its five views cached in a holder and the holder
        // tracked in items; a recycled view reuses its tagged holder.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.adapter_filter_item, parent, false);

            ViewGroup itemLayout = view.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.height = itemHeight;
            itemLayout.setLayoutParams(layoutParams);

            ImageView mainImage = view.findViewById(R.id.img_main);
            ImageView selectImage = view.findViewById(R.id.img_select);
            TextView nameText = view.findViewById(R.id.txt_name);
            ImageView selectedImage = view.findViewById(R.id.img_selected);
            TextView selectedText = view.findViewById(R.id.txt_selected);

            holder = new FilterViewHolder();
            holder.mainImage = mainImage;
            holder.selectImage = selectImage;
            holder.nameText = nameText;
            holder.selectedImage = selectedImage;
            holder.selectedText = selectedText;
            view.setTag(holder);
            items.add(holder);
        }
        else
        {
            view = convertView;
            holder = (FilterViewHolder) view.getTag();
        }
        // A convertView with no FilterViewHolder tag makes getView return null.
        if (holder == null)
            view = null;
        else
        {
            if (filters != null)
            {
                // Frees the bitmaps from the previous binding before the new icon is requested.
                holder.recycle();
                final WBRes br = filters[position];
                br.setContext(context);
                br.loadIconBitmap(new OnResImageLoadListener()
                {
                    @Override
                    public void onImageLoaded(Bitmap bitmap)
                    {
                        // A null bitmap leaves both images empty, because recycle has already
                        // cleared them.
                        if(bitmap != null){
                            holder.mainImage.setImageBitmap(bitmap);
                            holder.selectedImage.setImageBitmap(bitmap);
                        }
                    }
                });
                holder.nameText.setText(br.getName());
                holder.selectedText.setText(br.getName());

                // Binding the selected position also records its views as the current highlight,
                // so a later setSelectedPosition can hide them.
                if (position == selectedPosition)
                {
                    holder.selectImage.setVisibility(View.VISIBLE);
                    holder.selectedImage.setVisibility(View.VISIBLE);
                    holder.selectedText.setVisibility(View.VISIBLE);

                    selectionFrame = holder.selectImage;
                    selectedImage = holder.selectedImage;
                    selectedNameView = holder.selectedText;

                }
                else
                {
                    holder.selectImage.setVisibility(View.INVISIBLE);
                    holder.selectedImage.setVisibility(View.INVISIBLE);
                    holder.selectedText.setVisibility(View.INVISIBLE);
                }
            }
            // values().remove drops a single matching entry, which is enough because each view is
            // kept under at most one key.
            viewCache.values().remove(view);
            viewCache.put(position, view);
        }
        return view;
    }

    /**
     * Keeps one cell's image and text views so that findViewById runs only when the cell is
     * inflated.
     */
    private static class FilterViewHolder
    {
        public ImageView mainImage;
        public ImageView selectImage;
        public ImageView selectedImage;
        public TextView nameText;
        public TextView selectedText;

        /**
         * Clears the image first, then recycles its bitmap if that bitmap is not already recycled.
         * The cast assumes any drawable present is a BitmapDrawable.
         */
        private void recycleImage(ImageView image)
        {
            if (image != null)
            {
                Drawable drawable = image.getDrawable();
                image.setImageBitmap(null);
                if (drawable != null)
                {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                }
            }
        }

        /**
         * The text views hold no bitmaps, so only the three image views are recycled.
         */
        public void recycle()
        {

            recycleImage(mainImage);
            recycleImage(selectImage);
            recycleImage(selectedImage);
        }
    }
}

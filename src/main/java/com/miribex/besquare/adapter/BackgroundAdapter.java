/*
 * An adapter that feeds an AdapterView with background swatches, one cell per resource in the
 * BackgroundResources singleton. Each cell shows a solid colour, a copy of a gradient or the
 * resource's icon bitmap. The cell at selectedPosition hides its main image and shows the selected
 * image plus an overlay. Each holder that getView inflates is kept in items so clearItems can free
 * their bitmaps. setSelectedPosition frees them before asking for a redraw, and getView also frees
 * a holder's bitmaps before rebinding it.
 */
package com.miribex.besquare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.besquare.manager.BackgroundResources;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;
import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;

public class BackgroundAdapter extends BaseAdapter
{
    private Context context;
    private BackgroundResources resourceManager;
    private LayoutInflater inflater;
    /**
     * Pixel height forced onto each new cell's ly_item layout; no minimum is applied here.
     */
    private int itemHeight;
    /**
     * Holds every holder inflated since the last clearItems, so bitmaps can be recycled in bulk.
     */
    private List<ItemHolder> items = new ArrayList<ItemHolder>();
    /**
     * Starts at 0, so the first cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public BackgroundAdapter(Context cxt, int height)
    {
        context = cxt;
        resourceManager = BackgroundResources.getInstance(cxt);
        itemHeight = height;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The argument is used only when the field is null; otherwise the instance fetched in the
     * constructor is returned.
     */
    public BackgroundResources getResourceManager(Context context)
    {
        if (resourceManager == null)
            resourceManager = BackgroundResources.getInstance(context);
        return resourceManager;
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

    /**
     * Bitmaps are cleared before notifyDataSetChanged, so visible cells are rebound with the new
     * highlight.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        clearItems();
        notifyDataSetChanged();
    }

    /**
     * Only WBColorRes instances change; null and other types are ignored. The adapter is not
     * notified, so the new colour shows on the next rebind.
     */
    public void applyColor(WBRes br, int color)
    {
        if (br != null && br instanceof WBColorRes)
        {
            ((WBColorRes) br).setColor(color);
        }
    }

    /**
     * Only GradientBackgroundRes instances change, and the two colours are passed as a two-entry
     * array.
     */
    public void applyGradientColors(WBRes br, int color1, int color2)
    {

        if (br != null && br instanceof GradientBackgroundRes)
        {
            ((GradientBackgroundRes) br).setColors(new int[]{color1, color2});
        }
    }

    @Override
    public int getCount()
    {
        return resourceManager != null ? resourceManager.getCount() : 0;
    }

    /**
     * getItem always returns null and every id is 0, so callers must look resources up by position
     * through the manager.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ItemHolder holder;
        // A new view gets its height forced and its holder tracked in items, while a recycled view
        // reuses the holder stored in its tag.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.adapter_background_item, parent, false);

            ViewGroup itemLayout = view.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.height = itemHeight;
            itemLayout.setLayoutParams(layoutParams);

            ImageView mainImage = view.findViewById(R.id.img_main);
            ImageView selectImage = view.findViewById(R.id.img_select);
            ImageView selectedImage = view.findViewById(R.id.img_selected);

            holder = new ItemHolder();
            holder.mainImage = mainImage;
            holder.selectImage = selectImage;
            holder.selectedImage = selectedImage;

            view.setTag(holder);
            items.add(holder);
        }
        else
        {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }
        // A convertView with no ItemHolder tag makes getView return null.
        if (holder == null)
            view = null;
        else
        {
            if (resourceManager != null)
            {
                // Frees the bitmaps left over from the position this view showed before.
                holder.recycle();

                WBRes br = resourceManager.getRes(position);
                if (br instanceof WBColorRes)
                {
                    WBColorRes cr = (WBColorRes) br;

                    holder.mainImage.setBackgroundColor(cr.getColor());
                    holder.selectedImage.setBackgroundColor(cr.getColor());

                }
                else if (br instanceof GradientBackgroundRes)
                {
                    GradientBackgroundRes gr = (GradientBackgroundRes) br;
                    Drawable gradientDrawable = gr.getGradientDrawable();
                    // Bounds are set on the resource's drawable, then newDrawable builds a
                    // separate GradientDrawable from its constant state. That one copy becomes the
                    // background of both images.
                    gradientDrawable.setBounds(0, 0, holder.mainImage.getWidth(), holder.mainImage.getHeight());

                    GradientDrawable gradientDraw = (GradientDrawable) gradientDrawable.getConstantState().newDrawable();
                    // Only API levels above JELLY_BEAN (16) use setBackground; level 16 and below
                    // use the deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                    {
                        holder.mainImage.setBackground(gradientDraw);
                        holder.selectedImage.setBackground(gradientDraw);

                    }
                    else
                    {
                        holder.mainImage.setBackgroundDrawable(gradientDraw);
                        holder.selectedImage.setBackgroundDrawable(gradientDraw);

                    }
                }
                else
                {
                    // Any resource that is neither a colour nor a gradient shows its icon bitmap
                    // on both images.
                    holder.mainImage.setImageBitmap(br.getIconBitmap());
                    holder.selectedImage.setImageBitmap(br.getIconBitmap());
                }

                // The selected cell hides mainImage and shows selectedImage under the selectImage
                // overlay; every other cell shows only mainImage.
                if (position == selectedPosition)
                {
                    holder.selectImage.setVisibility(View.VISIBLE);
                    holder.mainImage.setVisibility(View.INVISIBLE);
                    holder.selectedImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.selectImage.setVisibility(View.INVISIBLE);
                    holder.mainImage.setVisibility(View.VISIBLE);
                    holder.selectedImage.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Keeps one cell's three image views so that findViewById runs only when the cell is inflated.
     */
    private static class ItemHolder
    {
        public ImageView mainImage;
        public ImageView selectImage;
        public ImageView selectedImage;

        /**
         * Clears the image first, then recycles the bitmap it held if that bitmap is not already
         * recycled. The cast assumes any drawable present is a BitmapDrawable.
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

        public void recycle()
        {
            recycleImage(mainImage);
            recycleImage(selectImage);
            recycleImage(selectedImage);
        }
    }
}

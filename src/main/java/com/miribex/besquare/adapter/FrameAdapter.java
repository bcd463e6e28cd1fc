/*
 * An adapter that lists border resources from the BorderResources singleton, where the chosen
 * cell's look depends on a stored position, frame type and overlay index. setSelection stores all
 * three, recycles every tracked holder's bitmaps and requests a redraw. getView then draws the
 * selected cell as a numbered cover for the shadow and overlay types, or as its icon in the cover
 * view for any other type. Every other cell shows its plain icon, and cells are at least 100dp
 * tall.
 */
package com.miribex.besquare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.besquare.activity.part.BestBorderBarView.FRAME_TYPE;
import com.miribex.besquare.manager.BorderResources;
import com.miribex.libbesquare.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;

public class FrameAdapter extends BaseAdapter
{
    private Context context;
    private BorderResources resourceManager;
    private LayoutInflater inflater;
    private int itemHeight;
    private List<FrameViewHolder> items = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * Null until setSelection is called; a null type sends the selected cell to the branch that
     * shows the icon in the cover view.
     */
    private FRAME_TYPE frameType;
    /**
     * Zero-based overlay number. Values 0 to 9 load border/index/1.png to 10.png, and any other
     * value hides both the number and the cover.
     */
    private int overlayIndex;

    public FrameAdapter(Context cxt, int height)
    {
        context = cxt;
        itemHeight = height;
        resourceManager = BorderResources.getInstance(cxt);

        // Any requested height below dip2px(100) is raised to that value.
        if(itemHeight < ScreenUtils.dip2px(context, 100.0f)){
            itemHeight = ScreenUtils.dip2px(context, 100.0f);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BorderResources getResourceManager(Context context)
    {
        if (resourceManager == null)
            resourceManager = BorderResources.getInstance(context);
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
     * selection state.
     */
    public void setSelection(int position, FRAME_TYPE frameType, int overlayIndex)
    {
        selectedPosition = position;
        this.frameType = frameType;
        this.overlayIndex = overlayIndex;
        clearItems();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Reports zero cells when there is no resource manager.
        return resourceManager != null ? resourceManager.getCount() : 0;
    }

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
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        FrameViewHolder holder;
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.adapter_frame_item, parent, false);

            ViewGroup itemLayout = view.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            itemLayout.setLayoutParams(layoutParams);
            layoutParams.height = itemHeight;
            ImageView mainImage = view.findViewById(R.id.img_main);
            ImageView coverImage = view.findViewById(R.id.img_cover);
            ImageView numberImage = view.findViewById(R.id.img_number);

            holder = new FrameViewHolder();
            holder.mainImage = mainImage;
            holder.coverImage = coverImage;
            holder.numberImage = numberImage;
            view.setTag(holder);
            items.add(holder);
        }
        else
        {
            view = convertView;
            holder = (FrameViewHolder) view.getTag();
        }
        // A convertView with no FrameViewHolder tag makes getView return null.
        if (holder == null)
            view = null;
        else
        {
            if (resourceManager != null)
            {
                holder.recycle();

                WBRes br = resourceManager.getRes(position);
                // Every cell, the selected one included, gets its icon in mainImage; the selected
                // cell then hides it.
                holder.mainImage.setImageBitmap(br.getIconBitmap());
                if (position == selectedPosition)
                {
                    holder.mainImage.setVisibility(View.INVISIBLE);

                    // The shadow type and the three overlay types show an empty cover with a
                    // number badge instead of the icon.
                    if (frameType == FRAME_TYPE.FRAME_SHADOW ||frameType == FRAME_TYPE.FRAME_OVERLAY1
                            || frameType == FRAME_TYPE.FRAME_OVERLAY2 || frameType == FRAME_TYPE.FRAME_OVERLAY3
                            )
                    {
                        holder.coverImage.setImageBitmap(null);
                        // For example, overlayIndex 2 loads "border/index/3.png", because the
                        // badge file number is the index plus one.
                        if (overlayIndex >= 0 && overlayIndex <= 9)
                        {

                            holder.numberImage.setVisibility(View.VISIBLE);
                            holder.numberImage.setImageBitmap(BitmapUtil.loadFromAssets(context.getResources(), "border/index/" + (overlayIndex + 1) + ".png"));
                            holder.coverImage.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            holder.numberImage.setVisibility(View.INVISIBLE);
                            holder.coverImage.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        // For any other type, including null, the icon is drawn in the cover view.
                        holder.coverImage.setImageBitmap(br.getIconBitmap());
                        holder.coverImage.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Unselected cells show only their icon and hide the badge and the cover.
                    holder.mainImage.setVisibility(View.VISIBLE);
                    holder.numberImage.setVisibility(View.INVISIBLE);
                    holder.coverImage.setVisibility(View.INVISIBLE);

                }
            }
        }
        return view;
    }

    private static class FrameViewHolder
    {
        public ImageView mainImage;
        public ImageView coverImage;
        public ImageView numberImage;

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
         * Only the mainImage and numberImage bitmaps are freed here; coverImage is not passed to
         * recycleImage.
         */
        public void recycle()
        {
            recycleImage(mainImage);
            recycleImage(numberImage);

        }
    }
}

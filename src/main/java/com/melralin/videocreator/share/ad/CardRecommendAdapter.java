/*
 * Shows a list of app recommendation cards, each built from a map of string fields: an icon, a
 * main image sized to the list width, a title, a description and an install button. One extra
 * native ad view can be placed at a chosen position. When it is, getCount adds one row and getView
 * shifts data positions after that index down by one. Bitmaps loaded from assets belong to the row
 * holders and are recycled when a row is reused or when recycleAllBitmap runs. Install clicks pass
 * the card's type, package and activity name to the listener.
 */
package com.melralin.videocreator.share.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.util.ScreenUtils;

public class CardRecommendAdapter extends BaseAdapter {
    private Context context = null;
    private List<Map<String, String>> list;
    private OnInstallClickListener mListener;
    /**
     * Together with height, this sets the 668:334 (2:1) aspect ratio the main image keeps at any
     * screen width.
     */
    private int width = 668;
    private int height = 334;
    private int actualHeight;
    private int flActualHeight;
    private int screenWidth;
    /**
     * Every holder ever created, so recycleAllBitmap can free bitmaps even for rows the list no
     * longer shows.
     */
    private List<ViewHolder> holderList = new ArrayList<ViewHolder>();
    /**
     * -1 means no ad slot; data positions are shifted only when this is 0 or more.
     */
    private int AD_INDEX = -1;
    private boolean ad_first = false;

    private boolean isSetNativeAd = false;
    private View mNatvieView = null;

    /**
     * Clearing both makes getCount drop the extra row and getView stop returning the ad view.
     */
    public void detachNativeAdView() {
        isSetNativeAd = false;
        mNatvieView = null;
    }

    /**
     * With this constructor the list stays null, so getCount returns 0 and the image sizes stay 0.
     */
    public CardRecommendAdapter(Context context) {
        this.context = context;
    }

    public CardRecommendAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        // The usable width is the screen width less 50dp. On a 1080px screen at density 3 that is
        // 1080 - 150 = 930.
        screenWidth = screenWidth - ScreenUtils.dip2px(context, 50.0f);

        float r = (float) width / (float) screenWidth;
        // Height is scaled by the same factor as width. With 930: r = 668/930 ≈ 0.718, so 334 /
        // 0.718 ≈ 465px.
        actualHeight = (int) ((float) height / r);
        flActualHeight = actualHeight;
        this.list = list;
    }


    @Override
    public int getCount() {
        if (list != null) {
            int count = list.size();
            // Only the view's presence is checked, so an ad view set through setNativeAdView
            // always adds exactly one row.
            if (mNatvieView != null) {
                count += 1;
            }//ad
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == AD_INDEX && isSetNativeAd) {
            return mNatvieView;
        } else {
            // A recycled view with no holder tag is the ad view, so it is dropped and a fresh card
            // row is inflated instead.
            if (convertView != null && convertView.getTag() == null) {
                convertView = null;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_card_recommend_item, parent, false);
                holder = new ViewHolder();

                holder.img_icon = convertView.findViewById(R.id.img_icon);
                holder.img_main = convertView.findViewById(R.id.image_main);
                holder.desc = convertView.findViewById(R.id.txt_Desc);
                holder.ly_main = convertView.findViewById(R.id.ly_main);
                holder.title = convertView.findViewById(R.id.appName);
                holder.install = convertView.findViewById(R.id.txt_install);
                convertView.setTag(holder);
                holderList.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The image is cleared before recycling so the view never draws a recycled bitmap.
                holder.img_icon.setImageBitmap(null);
                if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                    holder.iconBitmap.recycle();
                }
                holder.iconBitmap = null;

                holder.img_main.setImageBitmap(null);
                if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                    holder.mainBitmap.recycle();
                }
                holder.mainBitmap = null;

            }

            RelativeLayout.LayoutParams mainlps = (RelativeLayout.LayoutParams) holder.img_main.getLayoutParams();
            mainlps.width = screenWidth;
            mainlps.height = flActualHeight;
            holder.img_main.setLayoutParams(mainlps);
            // The row is the image height plus 120dp for the text and button. Example: 465 + 360 =
            // 825px at density 3.
            int con_height = flActualHeight + ScreenUtils.dip2px(context, 120.0f);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, con_height));
            int datapos = position;
            // Example: with the ad at 2, position 3 reads data index 2 and position 1 reads index
            // 1.
            if (datapos > AD_INDEX) {
                if (AD_INDEX >= 0) {
                    datapos -= 1;
                }
            }
            final Map<String, String> map = list.get(datapos);
            Bitmap iconbmp = null;
            try {
                // A missing key becomes the string "null" through String.valueOf. An
                // OutOfMemoryError leaves the image empty instead of crashing.
                iconbmp = org.cyvirix.lib.bitmap.BitmapUtil.loadFromAssets(context.getResources(), String.valueOf(map.get("image_icon")));
            } catch (OutOfMemoryError e) {
            }
            holder.iconBitmap = iconbmp;
            holder.img_icon.setImageBitmap(iconbmp);

            // Missing text keys show the literal text "null".
            holder.desc.setText(String.valueOf(map.get("txt_desc")));

            holder.title.setText(String.valueOf(map.get("appName")));

            holder.install.setText(String.valueOf(map.get("txt_install")));

            Bitmap mainBmp = null;
            try {
                mainBmp = org.cyvirix.lib.bitmap.BitmapUtil.loadFromAssets(context.getResources(), String.valueOf(map.get("image_main")));
            } catch (OutOfMemoryError e) {
            }
            holder.mainBitmap = mainBmp;
            holder.img_main.setImageBitmap(mainBmp);

            // The listener is set again on every bind so it captures the map for the row's current
            // position.
            holder.install.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The "type" value must be an integer string. A missing key becomes "null",
                    // and Integer.valueOf throws on it.
                    int type = Integer.valueOf(String.valueOf(map.get("type")));
                    String pack = String.valueOf(map.get("packageName"));
                    String activityname = String.valueOf(map.get("startActivityName"));
                    if (mListener != null) {
                        mListener.operatorEvent(type, pack, activityname);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's views and owns the two bitmaps shown in it, so they can be recycled on
     * reuse.
     */
    public final class ViewHolder {
        public ImageView img_icon, img_main;
        public TextView desc, title, install;
        public RelativeLayout ly_main;
        public Bitmap iconBitmap, mainBitmap;
    }

    //回收系统资源的方法
    public void recycleAllBitmap() {

        // Empties every map and the list itself. This is the same list object passed to the
        // constructor, so the caller's data is cleared too. With context nulled, the adapter
        // cannot inflate rows afterwards.
        if (list != null) {

            for (int j = 0; j < list.size(); j++) {
                list.get(j).clear();
            }
            list.clear();
            list = null;
        }

        context = null;

        for (int i = 0; i < holderList.size(); i++) {
            ViewHolder holder = holderList.get(i);
            // Images are detached before their bitmaps are recycled, as in getView.
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;

            holder.img_main.setImageBitmap(null);
            if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                holder.mainBitmap.recycle();
            }
            holder.mainBitmap = null;
        }
        holderList.clear();
    }

    public void setInstallClickListener(OnInstallClickListener listener) {
        mListener = listener;
    }

    public interface OnInstallClickListener {
        public void operatorEvent(int type, String pack, String activityname);
    }

    /**
     * The ad view replaces the card at adIndex; cards from that position on move down one row.
     */
    public void setNativeAdView(int adIndex, View nativeAdView) {
        this.isSetNativeAd = true;
        this.AD_INDEX = adIndex;
        this.mNatvieView = nativeAdView;
    }
}

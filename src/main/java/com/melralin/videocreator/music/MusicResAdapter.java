/*
 * Binds music entries from a MusicResManager into expandable list rows. Each row shows a name, a
 * duration, a download or progress state and a MusicCutView for trimming. The adapter keeps one
 * selected index and two flags, playing and content open. getView reads these to expand or
 * collapse the selected row, to move the single shared animation view into it and to set its play
 * button. setCurrentSelectedIndex, setPlayState and resetMusicCutViewValue act on a cached
 * selected row view. Row actions reach an OnMusicResAdapterListener as positions, and getCount
 * stays 0 until setMusicResManager is called.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.expandablelist.ExpandableLayoutItem;
import com.melralin.videocreator.music.res.MusicRes;
import com.melralin.videocreator.music.res.MusicResManager;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.ScreenUtils;

public class MusicResAdapter extends BaseAdapter {
    private final static String TAG = "MusicSQLite";
    private Context mContext;

    private MusicResManager musicResManager;
    /**
     * A value of -1 matches no position, so every row binds as unselected until an index is set.
     */
    private int curSelectIndex = -1;    //当前被选中的索引

    private OnMusicResAdapterListener mListener;

    /**
     * Set through setPlayState. It drives the selected row's play button, its animation view
     * visibility and whether its duration text is hidden.
     */
    private boolean isPlaying = false;
    /**
     * Only read for the selected row: true expands it with showNow on the next bind, false
     * collapses it with hideNow.
     */
    private boolean isContentViewOpen = false;
    /**
     * One thumb bitmap shared by every row's MusicCutView. It is decoded lazily in getView and
     * recycled in dispose.
     */
    private Bitmap cutViewBitmap = null;
    /**
     * The row view last bound or found at the selected position. Rows are recycled, so it is
     * identified by its position tag rather than kept per position.
     */
    private View curSelView = null;
    /**
     * One view that moves between rows: getView adds it to the selected row's head_gif_layout and
     * removes it from any other row it is found in.
     */
    private MusicPlayAnimationView musicPlayAnimationView;

    /**
     * Every row view inflated so far, in creation order. Nothing is removed, so
     * setCurrentSelectedIndex and dispose can scan all rows that exist.
     */
    private List<View> listItems = new ArrayList<>();

    public MusicResAdapter(Context c) {
        this.mContext = c;
    }


    /**
     * Returns 0 before a manager is set, which makes the list show no rows.
     */
    public int getCount() {
        if (musicResManager != null) {
            return musicResManager.getResSize();
        }
        return 0;
    }

    public int getCurrentSelectedIndex() {
        return curSelectIndex;
    }

    /**
     * Returns the MusicRes at the position, or null when no manager is set. getView casts the
     * result back to MusicRes.
     */
    public Object getItem(int position) {
        if (musicResManager != null) {
            return musicResManager.getMusicRes(position);
        }
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Rebinds a new or recycled row for the position each time it is called. All state that
     * depends on position or selection is set again here, because a recycled row still carries
     * whatever the previous position left on it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        if (mContext != null && musicResManager != null) {

            rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.view_expandable_list_row, parent, false);
                // New rows are remembered so that later selection lookups and dispose can reach
                // them.
                listItems.add(rowView);
            }
            // The position is stored as a string tag, for example "7". setCurrentSelectedIndex
            // parses it back with Integer.valueOf, and recycled rows get a new tag on each bind.
            rowView.setTag("" + position);
            MusicRes res = (MusicRes) getItem(position);

            // 初始化Bitmap
            if (cutViewBitmap == null || cutViewBitmap.isRecycled()) {
                // The same bitmap is reused across rows. It is decoded again if it was recycled,
                // for example by dispose.
                cutViewBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.music_double_seekbar_thumb);
            }

            // 初始化ExpandableLayoutItem
            ExpandableLayoutItem expandableLayoutItem = rowView.findViewById(R.id.row);
            if (expandableLayoutItem != null) {
                // Storing the position on the item lets the close callback below report the row's
                // current position.
                expandableLayoutItem.resIndex = position;
                expandableLayoutItem.setOnExpandableLayoutItemListener(new ExpandableLayoutItem.OnExpandableLayoutItemListener() {
                    @Override
                    public void OnExpandableLayoutItemHideContentView(ExpandableLayoutItem item)
                    {
                        if(mListener != null) {
                            mListener.onMusicItemClose(item.resIndex);
                        }
                    }
                });

                // expandableLayoutItem控件中的MusicCutView
                MusicCutView musicCutView = expandableLayoutItem.findViewById(R.id.music_cut_view);
                if (musicCutView != null)
                {
                    // A new forwarding listener is attached on every bind. Its callbacks carry no
                    // position.
                    musicCutView.setOnMusicCutViewListener(new CutViewListener());
                    musicCutView.setCutViewBitmap(cutViewBitmap);
                    if (res != null) {
                        musicCutView.setMusicDuration(res.getMusicDuration());
                    }

                    // Unselected rows always get setPlayBtnState(true). The selected row also has
                    // its seek bar reset and shows the real play state.
                    if (curSelectIndex != position)
                    {
                        musicCutView.setPlayBtnState(true);
                    }
                    else
                    {
                        musicCutView.resetSeekBar();
                        musicCutView.setPlayBtnState(isPlaying);
                    }
                }

                if (curSelectIndex == position)
                {
                    // 显示播放的样式
                    if (this.isContentViewOpen) {
                        Log.i("Test", "adapter item.showNow()");
                        expandableLayoutItem.showNow();
                    } else {
                        Log.i("Test", "adapter item.hideNow()");
                        expandableLayoutItem.hideNow();
                    }
                    // The cached selected row is refreshed here, so later setPlayState calls reach
                    // the row that is actually on screen.
                    curSelView = rowView;

                    // 更新Gify图
                    if(musicPlayAnimationView != null) {
                        ViewGroup parentView = rowView.findViewById(R.id.head_gif_layout);
                        if (parentView != null)
                        {
                            // The view is added only when it is not already a child, so rebinding
                            // the same row does not add it twice.
                            if(parentView.indexOfChild(musicPlayAnimationView) < 0) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                layoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                                // The margins are given in dp and converted to pixels: 5dp left
                                // and 3dp top.
                                layoutParams.leftMargin = ScreenUtils.dip2px(mContext, 5.0F);
                                layoutParams.topMargin = ScreenUtils.dip2px(mContext, 3.0F);
                                parentView.addView(musicPlayAnimationView, layoutParams);
                            }

                            TextView musicDuration = parentView.findViewById(R.id.music_duration);
                            if (musicDuration != null)
                            {
                                // While playing, the duration text is hidden and the animation
                                // view takes its place.
                                if (isPlaying)
                                {
                                    musicDuration.setVisibility(View.INVISIBLE);
                                }
                                else
                                {
                                    musicDuration.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (isPlaying)
                        {
                            musicPlayAnimationView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            musicPlayAnimationView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                else
                {
                    // A recycled row may still hold the animation view from when it showed the
                    // selected position, so the view is taken out and the duration text is shown
                    // again.
                    if(musicPlayAnimationView != null) {
                        ViewGroup parentView = rowView.findViewById(R.id.head_gif_layout);
                        if (parentView != null)
                        {
                            if(parentView.indexOfChild(musicPlayAnimationView) >= 0) {
                                parentView.removeView(musicPlayAnimationView);
                            }

                            TextView musicDuration = parentView.findViewById(R.id.music_duration);
                            if (musicDuration != null)
                            {
                                musicDuration.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    expandableLayoutItem.hideNow();
                }

                // 显示时间
                TextView durateText = expandableLayoutItem.findViewById(R.id.music_duration);
                // When the entry is missing the text is cleared, so a recycled row does not keep
                // the previous entry's duration.
                if (durateText != null && res != null) {
                    durateText.setText(res.getMusicDurationStr());
                } else {
                    durateText.setText("");
                    Log.i("Tag", "getView durateText is null");
                }

                // 显示Title
                TextView titleText = expandableLayoutItem.findViewById(R.id.music_name);
                if (titleText != null && res != null) {
                    titleText.setText(res.getMusicName());
                } else {
                    titleText.setText("");
                    Log.i("Tag", "getView titleText is null");
                }

                // "添加"按钮
                FrameLayout addBtnContainer = expandableLayoutItem.findViewById(R.id.add_btn_container);
                addBtnContainer.setTag("" + position);
                addBtnContainer.setOnClickListener(new AddBtnClickListener());

                Button addBtn = rowView.findViewById(R.id.add_btn);
                addBtn.setTag("" + position);
                addBtn.setOnClickListener(new AddBtnClickListener());

                // "下载"按钮
                View downBtnContainer = expandableLayoutItem.findViewById(R.id.down_btn_container);
                // ASSERT entries hide the download button, the progress bar and the add container
                // whatever their download status.
                if (res != null && res.getType() == MusicRes.MusicType.ASSERT) {
                    RoundProgressBar downingBar = expandableLayoutItem.findViewById(R.id.downing_bar);
                    downBtnContainer.setVisibility(View.GONE);
                    downingBar.setVisibility(View.GONE);
                    addBtnContainer.setVisibility(View.INVISIBLE);
                } else {
                    RoundProgressBar downingBar = expandableLayoutItem.findViewById(R.id.downing_bar);
                    // DONE hides the download controls. DOWNING shows the round bar at the stored
                    // progress and removes the add container. NO_DOWN shows the download button,
                    // whose click reports this position.
                    if (res.getMusicDownStatus() == MusicRes.STATUS_DOWN_DONE) {
                        downBtnContainer.setVisibility(View.GONE);
                        downingBar.setVisibility(View.GONE);
                        if (addBtnContainer != null) {
                            addBtnContainer.setVisibility(View.INVISIBLE);
                        }
                    } else if (res.getMusicDownStatus() == MusicRes.STATUS_DOWNING) {
                        //更新进度
                        downBtnContainer.setVisibility(View.GONE);
                        downingBar.setVisibility(View.VISIBLE);
                        downingBar.setProgress(res.getMusicDownProgress());
                        if (addBtnContainer != null) {
                            addBtnContainer.setVisibility(View.GONE);
                        }
                    } else if (res.getMusicDownStatus() == MusicRes.STATUS_NO_DOWN) {
                        downBtnContainer.setVisibility(View.VISIBLE);
                        downingBar.setVisibility(View.GONE);
                        downBtnContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d(TAG, "onClick: down button is called ");
                                //下载
                                if (mListener != null) {
                                    mListener.onMusicDownBtnClick(position);
                                }
                            }
                        });
                        if (addBtnContainer != null) {
                            addBtnContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // With no context (after dispose) or no manager, the row is returned as null.
            rowView = null;
        }
        return rowView;
    }


    /**
     * Passes cut view events to the adapter listener unchanged, or drops them when no listener is
     * set.
     */
    class CutViewListener implements MusicCutView.OnMusicCutViewListener {
        @Override
        public void onMusicCutViewSeekBarChanged(int leftVal, int rightVal, boolean isStopTracking) {
            if (mListener != null) {
                mListener.onMusicCutViewSeekBarChanged(leftVal, rightVal, isStopTracking);
            }
        }

        @Override
        public void onMusicCutViewPlayBtnClick() {
            if (mListener != null) {
                mListener.onMusicPlayBtnClick();
            }
        }
    }

    /**
     * The click handler for the add button and its container.
     */
    class AddBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The index comes from the clicked view's tag, for example "3" gives 3, as set in
                // getView.
                int index = Integer.valueOf((String) view.getTag());
                mListener.onMusicAddBtnClick(index);
            }

        }
    }

    /**
     * Stores the new index and makes sure curSelView points at a row tagged with it. The cached
     * view is kept if its tag already matches. Otherwise listItems is scanned for the first
     * matching tag. If no row matches, the old cached view stays until getView binds that
     * position. Row visuals themselves change only on the next getView pass.
     */
    public void setCurrentSelectedIndex(int musicIndex) {
        curSelectIndex = musicIndex;
        boolean selViewNeedReset = true;
        if (curSelView != null) {
            Object tag = curSelView.getTag();
            int index = Integer.valueOf((String) tag);
            if (index == musicIndex) selViewNeedReset = false;
        }
        if (selViewNeedReset) {
            for (int i = 0; i < listItems.size(); i++) {
                View tmpView = listItems.get(i);
                Object tag = tmpView.getTag();
                int index = Integer.valueOf((String) tag);
                if (index == musicIndex) {
                    curSelView = tmpView;
                    break;
                }
            }
        }
    }

    public void setMusicResManager(MusicResManager musicResManager) {
        this.musicResManager = musicResManager;
    }

    public void setOnMusicResAdapterListener(OnMusicResAdapterListener listener) {
        mListener = listener;
    }

    public interface OnMusicResAdapterListener {
        void onMusicDownBtnClick(int index);

        void onMusicAddBtnClick(int index);

        void onMusicItemClose(int index);

        // cut view listener
        void onMusicPlayBtnClick();

        void onMusicCutViewSeekBarChanged(int leftVal, int rightVal, boolean isStopTracking);
    }

    /**
     * The stored flag is read by later binds, while the cached row's play button changes at once.
     * The animation view and duration text only follow on the next getView.
     */
    public void setPlayState(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (this.curSelView != null) {
            MusicCutView musicCutView = this.curSelView.findViewById(R.id.music_cut_view);
            if (musicCutView != null) {
                musicCutView.setPlayBtnState(isPlaying);
            }
        }
    }

    /**
     * Acts only on the cached selected row. Other rows reset or keep their cut view when they are
     * next bound.
     */
    public void resetMusicCutViewValue() {
        if (this.curSelView != null) {
            MusicCutView musicCutView = this.curSelView.findViewById(R.id.music_cut_view);
            if (musicCutView != null) {
                musicCutView.resetSeekBar();
            }
        }
    }

    /**
     * Only stored here. It takes effect when getView next binds the selected row.
     */
    public void setContentViewState(boolean isOpen) {
        this.isContentViewOpen = isOpen;
    }

    public void setMusicPlayAnimationView(MusicPlayAnimationView musicPlayAnimationView) {
        this.musicPlayAnimationView = musicPlayAnimationView;
    }

    /**
     * downStatus uses the codes read in getView: 0, 1, or 2. The whole list is then rebound.
     */
    public void setDownStatus(int index, int downStatus) {
        if (musicResManager != null) {
            MusicRes mres = musicResManager.getMusicRes(index);
            // The status is written into the shared MusicRes, and the full rebind lets getView
            // show the matching download controls.
            mres.setMusicDownStatus(downStatus);
            notifyDataSetChanged();
        }
    }

    /**
     * The progress is shown only while the entry's status is STATUS_DOWNING, since getView shows
     * the round bar only in that case.
     */
    public void setDownProgress(int index, int progress) {
        if (musicResManager != null) {
            MusicRes mres = musicResManager.getMusicRes(index);
            if (mres != null) {
                mres.setMusicDownProgress(progress);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Releases what the adapter holds. Afterwards getView returns null rows because the context is
     * cleared, and later clicks are not forwarded because the listener is gone.
     */
    public void dispose() {
        mListener = null;
        mContext = null;
        if (listItems != null) {
            for (int i = 0, size = listItems.size(); i < size; i++) {
                View rootView = listItems.get(i);
                // Every row ever inflated is reached through listItems, including rows that are
                // not on screen.
                MusicCutView cv = rootView.findViewById(R.id.music_cut_view);
                if (cv != null) {
                    cv.dispose();
                }
            }
        }
        // The shared thumb is recycled once here, after the cut views have been disposed.
        if (cutViewBitmap != null) {
            if (!cutViewBitmap.isRecycled()) {
                cutViewBitmap.recycle();
            }
            cutViewBitmap = null;
        }
    }

    private class Holder {
        public ImageView imgItemSelect, imageNew;
        public TextView tx_text;

    }
}

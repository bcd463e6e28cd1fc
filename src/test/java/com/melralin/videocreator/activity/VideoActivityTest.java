package com.melralin.videocreator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.view.TextureView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.music.DoubleSeekBar2;
import com.melralin.videocreator.sticker.VideoSticker;
import com.melralin.videocreator.widget.CutBarView;
import com.melralin.videocreator.widget.CutBarView2;
import com.melralin.videocreator.widget.VideoView;
import com.miribex.libsticker.sticker.StickerNewBarView;
import com.syneno.instasquarevideo.activity.SquareVideoActivity;

import java.io.File;

import host.media.DeviceMedia;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.item.StickerItem;
import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The video editor's jobs, through the views the user touches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceMedia.Player.class, DeviceMedia.Retriever.class })
public class VideoActivityTest {

    private SquareVideoActivity activity;
    private VideoView videoView;

    /** Opens the editor as the picker does and lets the window system give the preview its surface. */
    static SquareVideoActivity open(File video) {
        Intent intent = new Intent().putExtra("videoUri", Uri.fromFile(video));
        SquareVideoActivity a = Robolectric.buildActivity(SquareVideoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        DeviceMedia.attachSurface((TextureView) a.findViewById(R.id.video_texture));
        ShadowLooper.idleMainLooper();
        return a;
    }

    private void openShort() throws Exception {
        activity = open(TestVideos.make("short.mp4", 320, 240, 6, 0));
        videoView = (VideoView) activity.findViewById(R.id.videoView);
    }

    private VideoConvertParam output() {
        return videoView.getOutputParam("/sdcard/out.mp4", "/sdcard/tmp.mp4");
    }

    private void tool(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    @Test
    public void opensOnTheVideoAndPlaysIt() throws Exception {
        openShort();
        assertEquals(320f, videoView.getVideoWidth(), 0);
        assertEquals(240f, videoView.getVideoHeight(), 0);
        assertEquals(6000, videoView.getDuringTime());
        assertTrue(videoView.isPlaying());
        activity.findViewById(R.id.ly_texture).performClick();
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void cutKeepsThePartBetweenTheThumbs() throws Exception {
        openShort();
        tool(R.id.ly_cut);
        FrameLayout toolbar = (FrameLayout) activity.findViewById(R.id.toolbar);
        CutBarView bar = find(toolbar, CutBarView.class);
        DoubleSeekBar2 seek = (DoubleSeekBar2) bar.findViewById(R.id.seekbar);
        seek.setProgress(10);   // the left thumb
        seek.setProgress(90);   // the right thumb
        assertEquals(600, videoView.getStartTime());
        assertEquals(5400, videoView.getEndTime());
        VideoConvertParam p = output();
        assertTrue(p.cuted);
        assertEquals(600, p.startMiSec);
        assertEquals(4, p.durationSecs);
        tool(R.id.ly_cut);
        assertNull(find(toolbar, CutBarView.class));
    }

    @Test
    public void blurAndColourBackgrounds() throws Exception {
        openShort();
        int defaultRadius = output().blurRadius;
        tool(R.id.ly_blur);
        assertEquals(defaultRadius, output().blurRadius);
        SeekBar blur = (SeekBar) activity.findViewById(R.id.blur_seekBar);
        blur.setProgress(48);   // reported as 50
        assertEquals(27, output().blurRadius);
        for (int i = 0; i < 2; i++) {   // closed and opened again: the level stays
            tool(R.id.ly_blur);
            tool(R.id.ly_blur);
            assertEquals(27, output().blurRadius);
        }
        assertNull(output().colorHex);

        tool(R.id.ly_bg);
        ColorGalleryView gallery = (ColorGalleryView) activity.findViewById(R.id.color_gallery_view);
        ViewGroup row = (ViewGroup) gallery.getChildAt(0);
        row.getChildAt(7).performClick();
        assertEquals("ef5350", output().colorHex);
    }

    @Test
    public void flipRotateAndFitChangeTheGeometry() throws Exception {
        openShort();
        VideoConvertParam fit = output();
        assertEquals(640, fit.padScaleWidth);
        assertEquals(480, fit.padScaleHeight);
        assertEquals(0, fit.padLeft);
        assertEquals(80, fit.padTop);

        tool(R.id.ly_flip);
        assertTrue(output().hflip);
        tool(R.id.ly_flip);
        assertFalse(output().hflip);
        tool(R.id.ly_rotate);
        tool(R.id.ly_rotate);
        assertEquals(180, output().rotate);

        tool(R.id.ly_fill);
        activity.findViewById(R.id.ly_full).performClick();
        VideoConvertParam full = output();
        assertEquals(640, full.padScaleHeight);
        assertTrue(full.padScaleWidth > 640);
        assertEquals((640 - full.padScaleWidth) / 2, full.padLeft);

        activity.findViewById(R.id.ly_original).performClick();
        VideoConvertParam original = output();
        assertTrue(original.originalFlag);
        assertEquals(640, original.padScaleWidth);
        assertEquals(480, original.padScaleHeight);

        activity.findViewById(R.id.ly_fit).performClick();
        ((SeekBar) activity.findViewById(R.id.fit_seekBar)).setProgress(0);
        assertTrue(output().padScaleWidth < 640);
    }

    private StickerNewBarView picker() {
        return find((FrameLayout) activity.findViewById(R.id.videoContentView), StickerNewBarView.class);
    }

    private void pick(int... positions) {
        GridView grid = (GridView) picker().findViewById(com.miribex.libsticker.R.id.libsticker_grid);
        for (int p : positions) {
            grid.performItemClick(null, p, p);
        }
        picker().findViewById(com.miribex.libsticker.R.id.libsticker_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stickersAreAddedUpToFifteen() throws Exception {
        openShort();
        StickerCanvasView canvas = (StickerCanvasView) activity.findViewById(R.id.img_facial);
        tool(R.id.ly_sticker);
        pick(0, 1);
        assertEquals(2, canvas.getStickersCount());
        assertEquals(2, ((VideoActivity) activity).videoStickerManager.getCount(VideoSticker.Type_Sticker));
        assertNull(picker());

        // the control bar's Add opens the picker again; only 13 more fit
        activity.findViewById(R.id.sticker_control_bar_add).performClick();
        pick(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        assertEquals(15, canvas.getStickersCount());
        assertEquals("At most 15 stickers", ShadowToast.getTextOfLatestToast());
    }

    private void typeText(String text) {
        EditText input = (EditText) activity.findViewById(org.cyvirix.instatextview.R.id.text_edit_input);
        assertTrue(input.isShown());
        input.setText(text);
        activity.findViewById(org.cyvirix.instatextview.R.id.text_edit_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void textsAreAddedUpToThirty() throws Exception {
        openShort();
        StickerCanvasView canvas = (StickerCanvasView) activity.findViewById(R.id.img_facial);
        tool(R.id.ly_text);
        typeText("Hello");
        assertEquals(1, canvas.getStickersCount());
        assertEquals(1, ((VideoActivity) activity).videoStickerManager.getCount(VideoSticker.Type_Text));
        for (int i = 2; i <= 30; i++) {
            activity.findViewById(R.id.sticker_control_bar_add).performClick();
            typeText("Text " + i);
        }
        assertEquals(30, ((VideoActivity) activity).videoStickerManager.getCount(VideoSticker.Type_Text));
        activity.findViewById(R.id.sticker_control_bar_add).performClick();
        assertEquals("At most 30 texts", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(org.cyvirix.instatextview.R.id.text_edit_input).isShown());
    }

    /** Drags the thumbs of a range bar (from 0..100) like a finger: a few percent at a time. */
    static void drag(DoubleSeekBar2 bar, int low, int high) {
        for (int v = 95; v > high; v -= 5) {
            bar.setProgress(v);
        }
        bar.setProgress(high);
        for (int v = 5; v < low; v += 5) {
            bar.setProgress(v);
        }
        bar.setProgress(low);
    }

    @Test
    public void longVideosMustFirstBeCutToAtLeastThreeSeconds() throws Exception {
        activity = open(TestVideos.make("long.mp4", 320, 240, 12, 0));
        videoView = (VideoView) activity.findViewById(R.id.videoView);
        FrameLayout overlay = (FrameLayout) activity.findViewById(R.id.videoContentView);
        CutBarView2 bar = find(overlay, CutBarView2.class);
        assertNotNull(bar);
        drag((DoubleSeekBar2) bar.findViewById(R.id.seekbar), 0, 20);
        assertEquals(2400, videoView.getEndTime());
        bar.findViewById(R.id.cut_bar_confirm).performClick();
        assertEquals("Keep at least 3 seconds", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(overlay, CutBarView2.class));

        ((DoubleSeekBar2) bar.findViewById(R.id.seekbar)).setProgress(25);
        assertEquals(3000, videoView.getEndTime());
        bar.findViewById(R.id.cut_bar_confirm).performClick();
        assertNull(find(overlay, CutBarView2.class));
        assertEquals(3, output().durationSecs);
    }

    @Test
    public void aStickerShowsOnlyInItsTimeRange() throws Exception {
        openShort();
        StickerCanvasView canvas = (StickerCanvasView) activity.findViewById(R.id.img_facial);
        tool(R.id.ly_sticker);
        pick(0);
        ShadowLooper.idleMainLooper();
        DoubleSeekBar2 range = (DoubleSeekBar2) activity.findViewById(R.id.sticker_control_row_seekbar);
        drag(range, 20, 40);
        VideoSticker sticker = ((VideoActivity) activity).videoStickerManager.get(0);
        assertEquals(20, sticker.startPos);
        assertEquals(40, sticker.endPos);
        StickerItem item = canvas.getStickers().get(0);
        int[][] checks = { { 19, 0 }, { 20, 1 }, { 40, 1 }, { 41, 0 } };
        for (int[] c : checks) {
            videoView.seekToPosition(c[0]);
            assertEquals("at " + c[0] + "%", c[1] == 1, item.isVisible());
        }
    }

    @Test
    public void backShowsTheQuitDialog() throws Exception {
        openShort();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(com.syneno.instasquarevideo.R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}

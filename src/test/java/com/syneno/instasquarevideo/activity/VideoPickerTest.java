/*
 * Covers the video picker screen with DeviceMedia's shadows installed. Videos listed through
 * TestMediaStore fill a grid whose cells show a frame and a video mark. A tap starts
 * SquareVideoActivity with the file's URI in "videoUri", and that editor then reports the video's
 * size, rotation and duration. The gallery and camera buttons start ACTION_PICK and
 * ACTION_VIDEO_CAPTURE for a result. An OK result with data or with a written output file opens
 * the editor, while an OK result with no video only shows a toast.
 */
package com.syneno.instasquarevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.activity.TestVideos;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.widget.VideoView;

import java.io.File;

import host.media.DeviceMedia;
import host.media.TestMediaStore;

import org.cyvirix.lib.video.service.VideoMediaItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.miribex.libbecollage.CollageTestPhotos.near;
import static com.miribex.libbecollage.CollageTestPhotos.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Picking a video: the grid of the device's videos, the gallery and the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceMedia.Player.class, DeviceMedia.Retriever.class })
public class VideoPickerTest {

    // Idles the main looper after setup so work posted during creation, such as filling the grid,
    // has run before the test inspects the screen.
    private VideoMainSelectorActivity startPicker() {
        VideoMainSelectorActivity picker = Robolectric.buildActivity(VideoMainSelectorActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    // Asserts that something was started and that it is the video editor, then returns its
    // "videoUri" extra.
    private static Uri startedVideo(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SquareVideoActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("videoUri");
    }

    @Test
    public void gridListsTheVideosAndATapOpensTheEditorOnIt() throws Exception {
        File wide = TestVideos.make("wide.mp4", 320, 240, 6, 0);
        // A 160x96, 4-second video turned 90 degrees, as the editor checks below confirm (4000 ms,
        // angle 90).
        File turned = TestVideos.make("turned.mp4", 160, 96, 4, 90);
        TestMediaStore.list(wide, turned);
        VideoMainSelectorActivity picker = startPicker();

        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(
                org.cyvirix.lib.sysvideoselector.R.id.video_sel_container)).getChildAt(0);
        // The grid keeps the listing order: item 0 is the wide video, so position 1 is the turned
        // one.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(wide.getPath(), ((VideoMediaItem) grid.getAdapter().getItem(0)).getPath());
        grid.performItemClick(null, 1, 1);
        Uri uri = startedVideo(picker);
        assertEquals(turned.getPath(), uri.getPath());

        Intent intent = new Intent(picker, SquareVideoActivity.class).putExtra("videoUri", uri);
        SquareVideoActivity editor = Robolectric.buildActivity(SquareVideoActivity.class, intent).setup().get();
        // The surface is attached to the editor's TextureView before the looper is idled, so the
        // video view's values below are read only after that step.
        DeviceMedia.attachSurface((android.view.TextureView) editor.findViewById(R.id.video_texture));
        ShadowLooper.idleMainLooper();
        VideoView video = (VideoView) editor.findViewById(R.id.videoView);
        assertEquals(160f, video.getVideoWidth(), 0);
        assertEquals(96f, video.getVideoHeight(), 0);
        // Taking the angle modulo 180 accepts either 90 or 270.
        assertEquals(90f, video.getVideoAngle() % 180, 0);
        assertEquals(4000, video.getDuringTime());
        // Because the video is turned a quarter, the source sides come out swapped: 96 wide and
        // 160 high.
        VideoConvertParam p = video.getOutputParam("out.mp4", "tmp.mp4");
        assertEquals(96, p.srcWidth);
        assertEquals(160, p.srcHeight);
        assertEquals(640, p.padScaleHeight);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachCellShowsItsVideosFrameAndTheVideoMark() throws Exception {
        // Builds two one-colour clips in the camera folder: red at 160x120 and blue at 240x120
        // (160 + 80 * i). Each cell's frame centre should then match its clip's colour.
        int[] colors = {Color.RED, Color.BLUE};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File[] videos = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            videos[i] = new File(dir, "plain" + i + ".mp4");
            // colors[i] & 0xFFFFFF drops the alpha byte, so the colour prints as six hex digits
            // for ffmpeg's color source.
            TestVideos.ffmpeg("-f", "lavfi", "-i", String.format("color=c=0x%06X:size=%dx%d:duration=1",
                    colors[i] & 0xFFFFFF, 160 + 80 * i, 120), "-pix_fmt", "yuv420p", videos[i].getPath());
        }
        TestMediaStore.list(videos);
        GridView grid = (GridView) ((android.view.ViewGroup) startPicker().findViewById(
                org.cyvirix.lib.sysvideoselector.R.id.video_sel_container)).getChildAt(0);
        for (int i = 0; i < colors.length; i++) {
            ImageView image = grid.getChildAt(i).findViewById(org.cyvirix.lib.sysvideoselector.R.id.video_sel_imgView);
            // Frames load in the background, so the wait ends only once the cell's drawable has a
            // bitmap.
            waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
            Bitmap frame = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
            // A tolerance of 16 per channel covers the colour shift from encoding a pure colour as
            // yuv420p.
            assertTrue("cell " + i + ": " + Integer.toHexString(pixel), near(colors[i], pixel, 16));
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(
                    org.cyvirix.lib.sysvideoselector.R.id.video_sel_video_img).getVisibility());
        }
    }

    @Test
    public void galleryAndCameraResultsOpenTheEditor() throws Exception {
        // Storage is marked mounted before the picker starts because the camera's output file is
        // expected under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoMainSelectorActivity picker = startPicker();
        ShadowActivity shadow = shadowOf(picker);

        picker.findViewById(org.cyvirix.lib.sysvideoselector.R.id.video_sel_single_selector_gallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri chosen = Uri.parse("content://media/external/video/media/7");
        // receiveResult answers the pick as if the gallery had returned this content URI, which
        // the picker must pass to the editor unchanged.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, startedVideo(picker));

        int camera = org.cyvirix.lib.sysvideoselector.R.id.video_sel_single_selector_camera;
        picker.findViewById(camera).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // a camera that answers OK but wrote no video: no editor, a message
        shadow.clearNextStartedActivities();
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("The video does not exist", ShadowToast.getTextOfLatestToast());

        picker.findViewById(camera).performClick();
        capture = shadow.getNextStartedActivityForResult().intent;
        // The capture intent names the file the camera should write. The test writes a one-second
        // clip there itself and answers OK with an empty intent, so the picker must find the video
        // by that path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestVideos.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1", output.getPath());
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".tmpb/video_tmp.mp4").getPath(),
                startedVideo(picker).getPath());
    }
}

/*
 * Drives the collage photo picker in a simulated Android runtime. Three stored photos fill its
 * grid, taps pick or unpick them, and the next button hands the picks, in picking order, to
 * CollageActivityNew as a string-list extra named "uris". The second test checks that a pick
 * beyond MAX_PHOTOS is refused with a toast and that unpicking frees a slot.
 */
package com.syneno.instasquarevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.miribex.libbecollage.CollageTestPhotos;
import com.syneno.instasquarevideo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePhotoSelectorTest {

    @Test
    public void picksThreePhotosAndOpensTheEditorWithThem() throws Exception {
        // The returned list is indexed in storing order, and the final assertion relies on that
        // order to know which photo the grid shows first.
        List<String> uris = CollageTestPhotos.storePhotos();
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        assertEquals(3, grid.getAdapter().getCount());

        picker.findViewById(R.id.btn_next).performClick();
        assertNull("nothing picked, nothing opened", shadowOf(picker).getNextStartedActivity());
        for (int i = 0; i < 3; i++) {
            // The view argument is null, so only the position and id reach the picker's item
            // listener.
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.btn_next).performClick();

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivityNew.class.getName(), started.getComponent().getClassName());
        ArrayList<String> passed = started.getStringArrayListExtra("uris");
        // the grid lists the newest photo first, so the picking order is photo 2, 1, 0
        assertEquals(List.of(uris.get(2), uris.get(1), uris.get(0)), passed);
    }

    @Test
    public void aTenthPhotoIsRefusedAndATapUnpicks() throws Exception {
        CollageTestPhotos.storePhotos();
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
        // togglePick is called directly with plain paths that are not grid entries, which fills
        // the picker to its limit without going through the grid.
        for (int i = 0; i < CollagePhotoSelector.MAX_PHOTOS; i++) {
            picker.togglePick("/photo" + i);
        }
        picker.togglePick("/photo9");
        assertEquals(picker.getString(R.string.collage_picker_max), ShadowToast.getTextOfLatestToast());
        // Unpicking photo0 frees a slot, so the retried photo9 is accepted and goes last. That
        // gives 9 picks, with photo9 at index 8, its path turned into a file URI.
        picker.togglePick("/photo0");
        picker.togglePick("/photo9");
        picker.findViewById(R.id.btn_next).performClick();
        ArrayList<String> passed = shadowOf(picker).getNextStartedActivity().getStringArrayListExtra("uris");
        assertEquals(9, passed.size());
        assertEquals("file:///photo9", passed.get(8));
    }
}

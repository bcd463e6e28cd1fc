/*
 * Takes the finished collage from the template editor, saves it as a JPEG in the app's pictures
 * folder and then opens the share screen on the saved file's URI. A progress dialog covers the
 * save and is dismissed on both success and failure.
 */
package com.syneno.instasquarevideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.miribex.libbecollage.activity.TemplateCollageActivity;

import org.cyvirix.lib.bitmap.output.save.BitmapSaveCallback;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;

/** The app's collage editor: a shared collage is saved as a JPEG in Pictures and opened in the share screen. */
public class CollageActivityNew extends TemplateCollageActivity {

    @Override
    public void onCollageBitmapReady(Bitmap bitmap) {
        showProcessDialog();
        BitmapSaver.saveImage(this, bitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new BitmapSaveCallback() {
            @Override
            public void onSavingException(Exception e) {
                dismissProcessDialog();
                // On failure a long toast shows the exception's message, and the user stays in the
                // editor.
                Toast.makeText(CollageActivityNew.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSaveDone(String fileName, Uri saveUri) {
                dismissProcessDialog();
                Intent intent = new Intent(CollageActivityNew.this, SquareShareActivity.class);
                intent.putExtra("uri", saveUri.toString());
                startActivity(intent);
            }
        });
    }
}

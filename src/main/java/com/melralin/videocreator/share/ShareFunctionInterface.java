/*
 * Declares the callbacks a save-and-share host supplies: its activity, back button, result bitmap
 * and file Uri, plus actions to dismiss, save locally and recycle.
 */
package com.melralin.videocreator.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

public interface ShareFunctionInterface {

	public void saveShareDismiss();
	
	
	public Activity saveShareGetActivity();
	
	
	public View saveShareGetBackButton();
	
	
	public Uri saveShareGetBitmapFilePathUri();
	
	
	public Bitmap saveShareGetResultBitmap();
	
	public void saveShareSaveBitmapToLocal();
	
	public void saveShareRecycleBitmap();
	
}

/*
 * Sets SysLibVideoConfig's ad flag and app name before calling the base onCreate, and opens
 * SquareVideoActivity with the chosen video in the "videoUri" extra.
 */
package com.syneno.instasquarevideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melralin.videocreator.activity.SysLibVideoConfig;

import org.cyvirix.lib.app.AppNameResolver;

public class VideoMainSelectorActivity extends com.melralin.videocreator.activity.VideoSelectorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysLibVideoConfig.isShowAd = HomeConfig.adsEnabled;
		SysLibVideoConfig.savedApplicationName = AppNameResolver.getAppName("com.syneno.instasquarevideo");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void start(Uri videoUri) {
		Intent intent = new Intent(VideoMainSelectorActivity.this, SquareVideoActivity.class);
		intent.putExtra("videoUri", videoUri);
		startActivity(intent);
	}

}

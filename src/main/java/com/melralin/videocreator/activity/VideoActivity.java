/*
 * Runs the video editor screen. onCreate sizes a square video area, reads the video path from the
 * intent and loads it into VideoView, and opens a start cut bar for clips over ten seconds. Bottom
 * bar items open one option bar at a time in toolbar (cut, blur, background, fit, music), or
 * sticker and text overlays in videoContentView. Each edit clears isSaved. The share button checks
 * the cut length, then mHandler messages save sticker bitmaps to a temp folder. beginSaveVideo
 * builds the VideoConvertParam that VideoShareActivity receives. hideTopBar and showTopBar slide
 * ly_top and ly_center by animating their top margins.
 */
package com.melralin.videocreator.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.libsticker.sticker.StickerNewBarView;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.ffmpeg.VideoImage;
import com.melralin.videocreator.jninative.FFmpegGetVideoRotate;
import com.melralin.videocreator.music.MusicControlView;
import com.melralin.videocreator.music.MusicSelectView;
import com.melralin.videocreator.music.OnlineMusicManager;
import com.melralin.videocreator.sticker.VideoSticker;
import com.melralin.videocreator.sticker.VideoStickerControlBar;
import com.melralin.videocreator.sticker.VideoStickerManager;
import com.melralin.videocreator.util.CpuInfoUtil;
import com.melralin.videocreator.util.VideoUtil;
import com.melralin.videocreator.widget.CutBarView;
import com.melralin.videocreator.widget.CutBarView2;
import com.melralin.videocreator.widget.VideoBgBarView;
import com.melralin.videocreator.widget.VideoBottomBarView;
import com.melralin.videocreator.widget.VideoView;
import com.melralin.videocreator.widget.ViewFitBarView;
import com.melralin.videocreator.widget.ViewVideoBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.bitmap.output.save.BitmapSaveCallback;
import org.cyvirix.lib.io.FileManager;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtils;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.output.SavedSticker;

/**
 * The activity is itself the listener for the cut, background, bottom-bar, video-view, fit and
 * blur callbacks, so those events arrive in the override methods further down.
 */
public class VideoActivity extends BaseActivity implements CutBarView.OnCutListener,
		VideoBgBarView.OnVideoBgListener, VideoBottomBarView.OnVideoBottomBarItemClickListener,
		VideoView.OnVideoViewListener, ViewFitBarView.OnFitListener, ViewVideoBlur.OnVideoBlurAdjustViewListener {
	protected static final String TAG = "VideoActivity";
	// 获取视频最小时长
	private static final int MIN_VIDEO_LENGTH = 3;
	/**
	 * Request code for the share screen; onActivityResult reads the saved flag back only when this
	 * code comes with SHARE_ACTIVITY_RESULT.
	 */
	private static final int VIDEO_SAVE_FLAG = 2005;
	/**
	 * Request code for the system audio picker started from the music select view; its result
	 * feeds a local file into musicView.
	 */
	private static final int SELECT_SD_AUDIO = 2006;

	private FrameLayout ly_texture;
	private VideoView videoView;
	private StickerNewBarView mViewStickerBar;
	private InstaTextView3 instaTextView;
	// 播放按钮
	private ImageView btn_play;
	/**
	 * Holds the cut, background, blur, fit and music control bars. resetBarViewStats empties it
	 * before any opener adds a bar, so one bar shows at a time.
	 */
	private FrameLayout toolbar;
	private VideoBottomBarView video_bottom_bar;
	private CutBarView cut_bar;
	private VideoBgBarView bg_bar;
	private ViewVideoBlur blur_bar;
	private ViewFitBarView fit_bar;
	/**
	 * Cut bar opened at launch for long videos; unlike cut_bar it goes into videoContentView, not
	 * toolbar.
	 */
	private CutBarView2 start_cut_bar;
	// 顶部返回按钮
	private View btn_back;
	// 顶部分享按钮
	private View btn_share;
	/**
	 * Rotation in degrees, kept to 0, 90, 180 or 270 by onRotateClicked.
	 */
	private float currentRotation = 0;
	private String mVideoPath;
	/**
	 * Path of the chosen music, null when none; the control bar shows the text after its last
	 * slash.
	 */
	private String mAudioPath;
	/**
	 * True while a toolbar option bar is open, so the back key closes that bar instead of asking
	 * to quit.
	 */
	private boolean isBottomOperationViewShow = false;
	/**
	 * Set true only from the share screen's result; every edit sets it false. While true, sharing
	 * reopens the share screen with the previous param instead of building a new output.
	 */
	private boolean isSaved = false;
	private int mColor;
	/**
	 * Side length in pixels of the square video container, computed in initView.
	 */
	private int containerWidth;
	// 剪切的开始时间和结束时间
	private int cutStartPos = 0;
	private int cutEndpos = 100;
	/**
	 * Flipped on every rotation and passed to the fit bar when it is created.
	 */
	private boolean isWidthGreatHeight = false;
	private ViewFitBarView.FitState currentFitState = ViewFitBarView.FitState.FIT;
	/**
	 * Last fit slider value, restored when the fit bar is rebuilt; starts at the middle, 50.
	 */
	private int currentFitProgress = 50;
	/**
	 * ly_top is the top bar and ly_center the content below it; the top-bar animations move both
	 * by changing their top margins.
	 */
	FrameLayout ly_top;
	FrameLayout ly_center;
	private AdView adView;
	/**
	 * Turns the audio picker's content Uri into a file path in onActivityResult.
	 */
	private FileManager mFileManager = new FileManager(this);
	/**
	 * Blur level applied to the background; the blur bar is given this level minus 2 as its raw
	 * position.
	 */
	private int mBlur = 20;
	private VideoBottomBarView.VideoBottomItem curSelItem = VideoBottomBarView.VideoBottomItem.Cut;

	/**
	 * Top margin of ly_center while the top bar shows: 100 dp with the ad banner, 50 dp without.
	 * Hiding the top bar lowers it by topHeight.
	 */
	private int lyMarginTop = 0;
	/**
	 * Distance the top bar slides, 50 dp.
	 */
	private int topHeight = 0;
	/**
	 * True after hideTopBar and false after showTopBar; openers check it so they do not hide an
	 * already hidden top bar again.
	 */
	boolean isMoveUp = false;
	private MusicControlView mAudioControlView;
	private MusicSelectView musicView;

	/**
	 * Used when no banner shows: puts ly_center 50 dp from the top, which matches the lyMarginTop
	 * set just before, and removes the banner from the layout.
	 */
	protected void withoutAdView() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ly_center.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.topMargin = ScreenUtils.dip2px(this, 50);
		}
		findViewById(R.id.ad_banner).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: lyMarginTop must be known before initView, which subtracts it from
		// ly_center's height.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// Any exception during setup closes the screen rather than leaving a half-built editor.
		try {
			ly_center = findViewById(R.id.ly_center);
			ly_top = findViewById(R.id.ly_top);
			topHeight = ScreenUtils.dip2px(this, 50);
			// AD CONTROL
			int screenHeightDp = ScreenUtils.getScreenHeightDp(this);
			// Ads load only when enabled and the screen is taller than 480 dp. The AsyncTask class
			// is loaded by name before loadAdView, and any Throwable from either is ignored so the
			// editor still opens.
			if (SysLibVideoConfig.isShowAd && screenHeightDp > 480) {
				try {
					Class.forName("android.os.AsyncTask");
					loadAdView();
				} catch (Throwable e) {
				}
				lyMarginTop = ScreenUtils.dip2px(this, 100);
			} else {
				lyMarginTop = ScreenUtils.dip2px(this, 50);
				withoutAdView();
			}
			// parseVideoUri must run before initVideoInfo, which reads mVideoPath.
			// initInstaTextView needs videoView's sticker canvas, so it comes after initView.
			initView();
			parseVideoUri();
			initVideoInfo();
			initAudioInfo();
			initInstaTextView();
			// Videos longer than 10000 ms start with the cut bar open and the top bar hidden;
			// hideTopBar(true, true) uses the 10 ms duration and also slides ly_top away.
			if (videoView.getDuringTime() > 10 * 1000) {
				hideTopBar(true, true);
				initStartCutBar();
			}

			if (screenHeightDp <= 480) {
				// Short screens start on a white background.
				setBgColor(Color.WHITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Runs the save pipeline as messages on the thread that created it. START_SAVE_STICKER renders
	 * stickers to files, SAVE_STICKER_FINISH hands them to beginSaveVideo, and START_SAVE_VIDEO
	 * saves with no stickers.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == START_SAVE_STICKER) {
				// Temp folder under external storage, named after the app with a leading dot. An
				// existing folder is deleted and created again before stickers are written.
				String path = String.format("%s/.%s/tmp", Environment
						.getExternalStorageDirectory().toString(),
						getResources().getString(R.string.app_name));
				File tmpPath = new File(path);
				try {
					if (!tmpPath.exists()) {
						tmpPath.mkdirs();
					} else {
						Log.i("Test", "delete path:" + path);
						tmpPath.delete();
						tmpPath.mkdirs();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!tmpPath.exists()) {
						tmpPath.mkdirs();
					}
				}
				String fileName = "video_sticker";
				// The returned list is assigned before handleMessage returns, and
				// SAVE_STICKER_FINISH is handled later on the same looper. So beginSaveVideo sees
				// the list even if a callback fires during this call.
				stickerSaveList = videoView.saveStickerToSD(
						getApplicationContext(), path, fileName, 640,
						new BitmapSaveCallback() {

							@Override
							public void onSaveDone(String file, Uri uri) {
								if (mHandler != null) {
									mHandler.sendEmptyMessage(SAVE_STICKER_FINISH);
								}
							}

							@Override
							public void onSavingException(Exception exception) {
								exception.printStackTrace();
								if (mHandler != null) {
									mHandler.sendEmptyMessage(SAVE_STICKER_FINISH);
								}
							}

						});
			} else if (msg.what == SAVE_STICKER_FINISH) {
				beginSaveVideo(stickerSaveList);
			} else if (msg.what == START_SAVE_VIDEO) {
				beginSaveVideo(null);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Builds the output parameters and opens the share screen. Every path that ends here without
	 * starting it dismisses the process dialog.
	 */
	private void beginSaveVideo(List<SavedSticker> stickerSaveList) {
		// Encoding goes ahead only on ARMv7, as checkIsCpuSupported reports; other CPUs get a
		// toast.
		if (!checkIsCpuSupported()) {
			Toast.makeText(this, R.string.cpu_unsupport, Toast.LENGTH_LONG)
					.show();
			dismissProcessDialog();
		} else {
			// Nothing changed since the last save, so the previous param is reused and no new
			// output path is made.
			if (isSaved) {
				Intent intent = new Intent(VideoActivity.this,
						VideoShareActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("param", param);
				intent.putExtras(mBundle);
				intent.putExtra("isSaved", true);
				startActivityForResult(intent, VIDEO_SAVE_FLAG);
			} else {
				String path = getFolder();
				// getFolder returns an empty string when external storage is not mounted; that
				// case ends in the no-sdcard toast.
				if (path != null && path.length() > 0) {
					File fpath = new File(path);
					if (!fpath.exists()) {
						fpath.mkdirs();
					}
					// Each save gets a new name from the current time in milliseconds, while the
					// temp file name is fixed and reused on every save.
					File outFile = new File(path,
							SysLibVideoConfig.savedApplicationName + "_"
									+ System.currentTimeMillis() + ".mp4");
					String outPath = outFile.getPath();
					File outTempFile = new File(path,
							SysLibVideoConfig.savedApplicationName + "_"
									+ "tmp.mp4");
					String outTempPath = outTempFile.getPath();
					// getOutputParam reads the cut, fit, rotation, background and audio state held
					// by videoView into a fresh param.
					param = videoView.getOutputParam(outPath, outTempPath);
					if (stickerSaveList != null) {
						int offsetX = 0;
						int offsetY = 0;
						// In original mode the sticker positions are shifted by the negated offset
						// from getOriginalPoint(640), the same 640 passed to saveStickerToSD.
						if (videoView.isOriginalMode()) {
							Point offset = videoView.getOriginalPoint(640);
							offsetX = offset.x * -1;
							offsetY = offset.y * -1;
						}
						// The overlay list is rebuilt on every save; entries whose rendered file
						// is missing are skipped.
						param.imags = new ArrayList<VideoImage>();
						for (int i = 0; i < stickerSaveList.size(); i++) {
							SavedSticker sticker = stickerSaveList.get(i);
							if (sticker != null) {
								if (new File(sticker.getFilePath()).exists()) {
									VideoImage image = new VideoImage();
									image.imageFileName = sticker.getFilePath();
									image.i_overlayX = 0;
									image.i_overlayY = 0;
									VideoSticker stickerClean = videoStickerManager
											.getStickerById(sticker.stickerId);
									// Percent windows become seconds of the output. For example
									// durationSecs 20 with startPos 25 and endPos 80 gives an
									// overlay from 5 to 16 s.
									int videoDuringTime = param.durationSecs;
									image.i_startSec = stickerClean.startPos
											* videoDuringTime / 100;
									image.i_endSec = videoDuringTime
											* stickerClean.endPos / 100;
									image.i_overlayX = sticker.getX()
											+ offsetX;
									image.i_overlayY = sticker.getY()
											+ offsetY;
									// A sticker running to 100% of a cut that ends at the video's
									// end gets the exact end in seconds from milliseconds. For
									// example 20500 ms gives 20.5 rather than the int
									// durationSecs.
									if (stickerClean.endPos == 100
											&& videoView.getEndTime() == videoView
													.getDuringTime()) {
										image.i_endSec = videoView
												.getDuringTime() / 1000.0f;
									}
									param.imags.add(image);
									Log.i("Test", "sticker " + sticker.getFilePath()
											+ "  s:" + image.i_startSec
											+ "  e:" + image.i_endSec);
								}
							}
							// Once its file is on disk the sticker bitmap is dropped and recycled;
							// this runs for every entry, including ones whose file was missing.
							Bitmap prev = sticker.getBitmap();
							if (prev != null) {
								sticker.setBitmap(null);
								if (!prev.isRecycled()) {
									prev.recycle();
								}
							}
						}
					} else {
						param.imags = null;
					}
					// isSaved false tells the share screen this param is new; its result comes
					// back under VIDEO_SAVE_FLAG.
					Intent intent = new Intent(VideoActivity.this,
							VideoShareActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("param", param);
					intent.putExtras(mBundle);
					intent.putExtra("isSaved", false);
					startActivityForResult(intent, VIDEO_SAVE_FLAG);
					dismissProcessDialog();
				} else {
					Toast.makeText(VideoActivity.this, "no sdcard",
							Toast.LENGTH_LONG).show();
					dismissProcessDialog();
				}
			}
		}
	}

	public void ShowInterstitialAD() {
	}

	public ViewGroup getBannerAdContainer() {
		return findViewById(R.id.ad_banner);
	}

	/**
	 * Stickers written by the last save; onDestroy recycles any bitmaps still attached.
	 */
	List<SavedSticker> stickerSaveList;
	/**
	 * What codes mHandler handles; they only need to differ from one another.
	 */
	private static final int START_SAVE_STICKER = 290;
	private static final int START_SAVE_VIDEO = 291;
	private static final int SAVE_STICKER_FINISH = 292;

	protected class BtnShareOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// limitLength (ms) starts at MIN_VIDEO_LENGTH seconds. It is replaced by the duration
			// when the video is shorter than that, and it never goes below 1. A shorter selection
			// only shows a toast.
			int limitLength = MIN_VIDEO_LENGTH * 1000;
			if (videoView.getDuringTime() < MIN_VIDEO_LENGTH * 1000) {
				limitLength = videoView.getDuringTime();
			}
			if (limitLength < 1) {
				limitLength = 1;
			}
			// A 2500 ms video makes limitLength 2500, so the whole clip must stay selected. A 10 s
			// video with a 2 s selection gets the toast instead.
			if ((videoView.getEndTime() - videoView.getStartTime()) >= limitLength) {
				// Playback is paused and moved to the cut start before the save work begins.
				videoView.pause();
				int timeStart = videoView.getStartTime();
				videoView.seekTo(timeStart);
				// Stickers are rendered only when there are some and the edit is unsaved; a saved
				// edit goes straight to beginSaveVideo, which reuses param.
				if (videoView.getStickerCount() > 0) {
					if (!isSaved) {
						showProcessDialog();
						// The 50 ms delay runs the save after this click handler and the dialog
						// call have returned.
						mHandler.sendEmptyMessageDelayed(START_SAVE_STICKER,
								50);
					} else {
						mHandler.sendEmptyMessageDelayed(START_SAVE_VIDEO, 50);
					}
				} else {
					mHandler.sendEmptyMessageDelayed(START_SAVE_VIDEO, 50);
				}
			} else {
				// The toast shows whole seconds; a limit of 2500 ms shows as 2.
				String tips = String.format(
						getResources().getString(R.string.video_greats),
						limitLength / 1000);
				Toast.makeText(VideoActivity.this, tips, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	protected class BtnBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showQuitDialog();
		}
	}

	/**
	 * Id of the sticker last selected from the control bar, or -1 for none.
	 * onStickerControlChanged reselects in videoView only when the id changes.
	 */
	int curSelSticker = -1;
	/**
	 * VideoSticker.Type_Sticker for image stickers, Type_Text for the texts finishAddText adds.
	 */
	int curShowStickerType = VideoSticker.Type_Sticker;

	/**
	 * This shows the shared control bar for Type_Sticker or Type_Text, creating it on first use and
	 * keeping it at the bottom of videoContentView above other children.
	 */
	private void showStickerTextControlView(int stickerType) {
		// Hides the top bar unless an earlier opener already did.
		if (!isMoveUp) {
			hideTopBar(false);
		}
		curShowStickerType = stickerType;
		// Built once, with the cut length end minus start as its duration; later cut changes do
		// not reach a bar that already exists.
		if (videoStickerControlBar == null) {
			videoStickerControlBar = new VideoStickerControlBar(this);
			int duration = 0;
			if (videoView != null) {
				int mStart = videoView.getStartTime();
				int mEnd = videoView.getEndTime();
				duration = mEnd - mStart;
			}
			videoStickerControlBar.setVideoDuration(duration);
			videoStickerControlBar
					.setControlListener(new VideoStickerControlBar.OnStickerControlBarListener() {

						@Override
						public void onStickerControlReplayBtnClick() {
							// Replay clears selection, then after 100 ms deselects all stickers,
							// seeks to the cut start and plays.
							curSelSticker = -1;
							if (videoView != null) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										videoView.unSelectAllSticker();
										int timeStart = videoView
												.getStartTime();
										videoView.seekTo(timeStart);
										videoView.start();
									}
								}, 100);
							}
						}

						@Override
						public void onStickerControlPlayBtnClick() {
							curSelSticker = -1;
							if (videoView != null) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										videoView.start();
									}
								}, 100);
							}
						}

						@Override
						public void onStickerControlCloseBtnClick() {
							// The top bar comes back only when some toolbar bar or the music view
							// still exists.
							boolean flag = false;
							if (cut_bar != null || fit_bar != null
									|| blur_bar != null
									|| musicView != null || bg_bar != null) {
								flag = true;
							}
							if (flag) {
								showTopBar(false);
							}
							// The bar is disposed, taken out of videoContentView and nulled, so
							// the next showStickerTextControlView builds a new one.
							if (videoStickerControlBar != null) {
								videoStickerControlBar.dispose();
								FrameLayout containerView = findViewById(R.id.videoContentView);
								if (containerView
										.indexOfChild(videoStickerControlBar) >= 0) {
									containerView
											.removeView(videoStickerControlBar);
								}
								videoStickerControlBar = null;
							}
							if (videoView != null) {
								videoView.unSelectAllSticker();
							}
							curSelSticker = -1;
						}

						@Override
						public void onStickerControlChanged(int curId, int start,
								int end) {
							// The slider values are percents of the video. They are written onto
							// the sticker of the current type, and the video seeks to the new
							// start to preview it.
							isSaved = false;
							if (videoStickerManager != null) {
								VideoSticker sticker = videoStickerManager.get(
										curId, curShowStickerType);
								if (sticker != null) {
									sticker.startPos = start;
									sticker.endPos = end;
									if (videoView != null) {
										if (curSelSticker != curId) {
											curSelSticker = curId;
											videoView
													.curSelectSticker(sticker.StickerID);
										}
									}
									if (videoView != null) {
										videoView.seekToPosition(start);
									}
								}
							}
						}

						@Override
						public void onStickerControlAddBtnClick() {
							// Image stickers open the picker. Texts are capped at MAX_TEXT_NUM;
							// below that the control bar is removed before the text editor opens.
							if (curShowStickerType == VideoSticker.Type_Sticker) {
								showStickerSelectView();
							} else {
								if (videoStickerManager == null) {
									videoStickerManager = new VideoStickerManager();
								}
								if (videoStickerManager
										.getCount(VideoSticker.Type_Text) >= MAX_TEXT_NUM) {
									String tips = String.format(
											getResources().getString(
													R.string.max_text_num),
											MAX_TEXT_NUM);
									Toast.makeText(VideoActivity.this, tips,
											Toast.LENGTH_LONG).show();
								} else {
									if (videoStickerControlBar != null) {
										ViewGroup parent = (ViewGroup) videoStickerControlBar
												.getParent();
										if (parent != null) {
											parent.removeView(videoStickerControlBar);
										}
										videoStickerControlBar.dispose();
										videoStickerControlBar = null;
									}
									if (instaTextView != null) {
										instaTextView.addText();
									}
								}
							}
							curSelSticker = -1;
						}
					});
		}
		// The bar and videoView are given the same manager on every call, so both see one sticker
		// list.
		videoStickerControlBar.setStickerManager(videoStickerManager,
				curShowStickerType);
		videoView.setStickerManager(videoStickerManager);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoStickerControlBar
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Pinned to the bottom, added only once, and raised above the video and other overlays.
		params.gravity = Gravity.BOTTOM;
		FrameLayout containerView = findViewById(R.id.videoContentView);
		if (containerView.indexOfChild(videoStickerControlBar) < 0) {
			containerView.addView(videoStickerControlBar, params);
		}
		containerView.bringChildToFront(videoStickerControlBar);
	}

	/**
	 * The image sticker cap is passed to the picker; the text cap is checked in the control bar's
	 * add handler.
	 */
	private static final int MAX_STICKER_NUM = 15;
	private static final int MAX_TEXT_NUM = 30;

	/**
	 * Opens a new sticker picker over the video each time, disposing any earlier one first.
	 */
	private void showStickerSelectView() {
		if (mViewStickerBar != null) {
			ViewGroup parent = (ViewGroup) mViewStickerBar.getParent();
			if (parent != null) {
				int index = parent.indexOfChild(mViewStickerBar);
				if (index >= 0) {
					parent.removeView(mViewStickerBar);
				}
			}
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}
		// Sized to the full screen height so it covers the editor; it is told the current count
		// and the cap so it can limit choices.
		mViewStickerBar = new StickerNewBarView(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
		int height = ScreenUtils.getScreenHeight(this);
		if (params == null) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
		}
		mViewStickerBar.setLayoutParams(params);
		FrameLayout containerView = findViewById(R.id.videoContentView);
		if (containerView.indexOfChild(mViewStickerBar) < 0) {
			containerView.addView(mViewStickerBar, params);
		}
		containerView.bringChildToFront(mViewStickerBar);
		int curStickerCount = videoView.getStickerCount();
		mViewStickerBar.setCurStickerCount(curStickerCount);
		mViewStickerBar.setMaxStickerCount(MAX_STICKER_NUM);
		mViewStickerBar
				.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

					@Override
					public void onStickerClose() {
						if (mViewStickerBar != null) {
							mViewStickerBar.dispose();
							FrameLayout containerView = findViewById(R.id.videoContentView);
							int index = containerView
									.indexOfChild(mViewStickerBar);
							if (index >= 0) {
								containerView.removeView(mViewStickerBar);
							}
							mViewStickerBar = null;
						}
					}

					@Override
					public void onStickerChoose(final List<WBRes> listRes) {
						if (videoStickerManager == null) {
							videoStickerManager = new VideoStickerManager();
						}
						videoStickerManager.getCount();
						if (videoView != null) {
							if (listRes != null && listRes.size() > 0) {
								for (WBRes res : listRes) {
									final WBImageRes imgRes = (WBImageRes) res;
									if (imgRes != null) {
										imgRes.loadImageBitmap(VideoActivity.this,
												new WBImageRes.OnImageLoadListener() {

													@Override
													public void onImageLoadFinish(
															Bitmap content) {
														int id = videoView
																.addSticker(content);
														if (videoStickerManager != null
																&& id > 0) {
															VideoSticker sticker = new VideoSticker();
															sticker.StickerID = id;
															sticker.stickerRes = imgRes;
															videoStickerManager
																	.add(sticker);
														}
													}

													@Override
													public void onImageLoadFaile() {

													}
												});

									}
								}
								// After stickers are added the edit is unsaved and playback moves
								// back to the cut start.
								isSaved = false;
								int timeStart = videoView.getStartTime();
								videoView.seekTo(timeStart);
							}
						}
						// The picker closes right after the loads start; the control bar is then
						// opened, or refreshed if already shown.
						mViewStickerBar.dispose();
						FrameLayout containerView = findViewById(R.id.videoContentView);
						int index = containerView.indexOfChild(mViewStickerBar);
						if (index >= 0) {
							containerView.removeView(mViewStickerBar);
						}
						mViewStickerBar = null;
						if (videoStickerControlBar == null) {
							showStickerTextControlView(VideoSticker.Type_Sticker);
						} else {
							videoStickerControlBar.setStickerManager(
									videoStickerManager, curShowStickerType);
						}
					}
				});
	}

	/**
	 * Hooks the text editor onto videoView: texts draw on its sticker canvas, and
	 * addStickerStateCallSpreader forwards sticker state changes to the text view.
	 */
	private void initInstaTextView() {
		instaTextView = findViewById(R.id.instaTextView);
		InstaTextConfig.init(this);
		instaTextView.getShowTextView().setStickerCanvasView(
				videoView.getSfcView_faces());
		videoView.addStickerStateCallSpreader(instaTextView.getShowTextView());
		instaTextView.setFinishAddTextCall(new InstaTextView3.FinishAddTextCall() {

			@Override
			public void finishEditText(Sticker text) {
				isSaved = false;
				if (videoStickerManager != null && text != null) {
					VideoSticker sticker = videoStickerManager
							.getStickerById(text.id);
					if (sticker != null) {
						sticker.isNeedReCropIcon = true;
					}
					showStickerTextControlView(VideoSticker.Type_Text);
					if (videoView != null) {
						videoView.cleanStickerBitmap();
						Bitmap content = text.getBitmap();
						if (content != null) {
							videoView.addStickerBitmap(content);
						}
					}
				}
			}

			@Override
			public void finishAddText(Sticker text) {
				isSaved = false;
				if (videoStickerManager == null) {
					videoStickerManager = new VideoStickerManager();
				}
				if (text != null) {
					VideoSticker sticker = new VideoSticker();
					sticker.StickerID = text.id;
					sticker.stickerType = VideoSticker.Type_Text;
					sticker.stickerRes = null;
					sticker.sticker = text;
					videoStickerManager.add(sticker);
					if (videoView != null) {
						Bitmap content = text.getBitmap();
						if (content != null) {
							videoView.addStickerBitmap(content);
						}
						int timeStart = videoView.getStartTime();
						videoView.seekTo(timeStart);
					}
					showStickerTextControlView(VideoSticker.Type_Text);
				} else {
					int curCount = videoStickerManager
							.getCount(VideoSticker.Type_Text);
					if (curCount > 0) {
						showStickerTextControlView(VideoSticker.Type_Text);
					}
				}
			}
		});
	}

	/**
	 * Finds views and sets listeners, sizes ly_center and the square video container, and resets
	 * param and the cut percents.
	 */
	private void initView() {
		ly_texture = findViewById(R.id.ly_texture);
		videoView = findViewById(R.id.videoView);
		btn_play = findViewById(R.id.btn_start);

		toolbar = findViewById(R.id.toolbar);
		video_bottom_bar = findViewById(R.id.video_bottom_bar);
		video_bottom_bar.setOnVideoBottomBarItemClickListener(this);
		// 顶部返回按钮
		btn_back = findViewById(R.id.vTopBack);
		btn_back.setOnClickListener(new BtnBackOnClickListener());
		// 顶部分享按钮
		btn_share = findViewById(R.id.ly_share);
		btn_share.setOnClickListener(new BtnShareOnClickListener());

		int width = 0;
		// ly_center fills the height below the top margin and a 65 dp bottom area. For example a
		// 1920 px screen at density 3 with lyMarginTop 300 px gives 1920 - 195 - 300 = 1425 px.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ly_center.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = ScreenUtils.getScreenHeight(this)
					- ScreenUtils.dip2px(this, 65) - lyMarginTop;

		}
		// The square side is the screen height in dp minus 100, or 150 with ads, capped at the
		// screen width. For example 640 dp tall and 720 px wide at density 2 gives 490 dp = 980
		// px, capped to 720.
		int padding = 100;
		if (SysLibVideoConfig.isShowAd) {
			padding = 150;
		}
		width = ScreenUtils.dip2px(this, ScreenUtils.getScreenHeightDp(this) - padding);
		int max = ScreenUtils.getScreenWidth(this);
		if (width > max) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ly_texture.getLayoutParams();
			width = max;
			params.width = width;
			params.height = width;
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ly_texture.getLayoutParams();
			params.width = width;
			params.height = width;
		}
		containerWidth = width;

		videoView.setContainerWidthAndHeight(containerWidth);
		videoView.setOnVideoViewListener(this);
		videoView
				.setOnStickerChangedListener(new VideoView.OnStickerChangedListener() {

					@Override
					public void stickerSelect(int StickerID) {
						if (videoStickerManager != null) {
							VideoSticker sticker = videoStickerManager
									.getStickerById(StickerID);
							if (sticker != null) {
								videoView.pause();
								if (curShowStickerType == sticker.stickerType
										&& videoStickerControlBar != null) {

								} else {
									showStickerTextControlView(sticker.stickerType);
								}
							}
						}
					}

					@Override
					public void stickerEdit() {
						if (videoStickerControlBar != null) {
							ViewGroup parent = (ViewGroup) videoStickerControlBar
									.getParent();
							if (parent != null) {
								parent.removeView(videoStickerControlBar);
							}
							videoStickerControlBar.dispose();
							videoStickerControlBar = null;
						}
					}

					@Override
					public void stickerDelete(int StickerID) {
						isSaved = false;
						if (videoStickerManager != null) {
							videoStickerManager.removeById(StickerID);
						}
						if (videoStickerControlBar != null) {
							videoStickerControlBar.setStickerManager(
									videoStickerManager, curShowStickerType);
						}
					}

					@Override
					public void stickerChanged() {
						isSaved = false;
					}
				});
		// Tapping the video area toggles play and pause.
		ly_texture.setOnClickListener(new BtnPlayOnClickListener());
		isSaved = false;
		param = new VideoConvertParam();
		cutStartPos = 0;
		cutEndpos = 100;
	}

	class BtnPlayOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				videoView.start();
			}
		}
	}

	private void parseVideoUri() {
		Intent mIntent = getIntent();
		if (mIntent != null && mIntent.getExtras() != null
				&& mIntent.getExtras().containsKey("videoUri")) {
			Uri videoUri = mIntent.getParcelableExtra("videoUri");
			mVideoPath = VideoUtil.getRealPathFromURI(this, videoUri);
		}
		if (mVideoPath == null) {
			String action = mIntent.getAction();
			String type = mIntent.getType();
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if (type.startsWith("video/")) {
					Uri videoUri = mIntent
							.getParcelableExtra(Intent.EXTRA_STREAM);
					if (videoUri != null) {
						mVideoPath = VideoUtil.getRealPathFromURI(this,
								videoUri);
					}
				}
			}
		}
		if (mVideoPath == null || mVideoPath.length() <= 0) {
			Toast.makeText(this, R.string.file_wrong, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// A true isNeedClip extra shows a prompt to cut the video.
			if (getIntent().getExtras().containsKey("isNeedClip")) {
				if (getIntent().getBooleanExtra("isNeedClip", false)) {// 需要剪辑
					Toast.makeText(this, R.string.cut_prompt,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * True only for ARMv7, as CpuInfoUtil reports; the CPU string is logged each time.
	 */
	private boolean checkIsCpuSupported()
	{
		Log.i(TAG,"CPU: "+CpuInfoUtil.getCpuString());
		 return (CpuInfoUtil.CpuType.ARMV7 ==CpuInfoUtil.getCpuType());
	}
	/**
	 * The rotation reader is set up before videoView loads the file; with no path the screen
	 * closes.
	 */
	private void initVideoInfo() {
		if (mVideoPath != null && mVideoPath.length() > 0) {
			FFmpegGetVideoRotate.initVideoConfig(this);
			videoView.initVideoInfo(mVideoPath);
		} else {
			finish();
		}
	}

	private void initAudioInfo() {
		videoView.initAudioInfo();
		OnlineMusicManager.getInstance().init(this);
	}

	/**
	 * Builds the launch cut bar once, from the current times and saved percents, then places it at
	 * the bottom of videoContentView.
	 */
	private void initStartCutBar() {
		if (start_cut_bar == null) {
			int start = videoView.getStartTime();
			int startPercent = cutStartPos;
			int end = videoView.getEndTime();
			// An end time of 0 or less falls back to the full duration.
			if (end <= 0) {
				end = videoView.getDuringTime();
			}
			int endPercent = cutEndpos;
			if (endPercent <= 0) {
				endPercent = cutEndpos = 100;
			}
			int duringtime = videoView.getDuringTime();
			int seekmax = 100;
			start_cut_bar = new CutBarView2(this, start, startPercent, end, endPercent,
					duringtime, seekmax);
			start_cut_bar.setOnCutClickListener(new CutBarView2.OnCutListener() {

				@Override
				public void setVideoCutSeekbarChange(int progress, int start,
						int end, int startPercent, int endPercent) {
					isSaved = false;
					if (videoView != null) {
						videoView.setVideoPosition(progress, start, end);
					}
					cutStartPos = startPercent;
					cutEndpos = endPercent;
				}

				@Override
				public void onFitBtnClicked(int index) {
					// Buttons 1, 2 and 3 pick ORIGINAL, FULL and FIT; other indexes do nothing.
					if (index == 1) {
						onFitButtonClicked(ViewFitBarView.FitState.ORIGINAL);
					} else if (index == 2) {
						onFitButtonClicked(ViewFitBarView.FitState.FULL);
					} else if (index == 3) {
						onFitButtonClicked(ViewFitBarView.FitState.FIT);
					}
				}

				@Override
				public void onConfirmBtnClicked() {
					// Only videos longer than 3000 ms require a selection of at least 3000 ms. For
					// example a 12000 ms video cut from 4000 to 6000 keeps the bar open and shows
					// the toast.
					int duringtime = videoView.getDuringTime();
					if (duringtime > MIN_VIDEO_LENGTH * 1000) {
						int s = videoView.getStartTime();
						int e = videoView.getEndTime();
						if (e - s < MIN_VIDEO_LENGTH * 1000) {
							String tips = String.format(
									getResources().getString(
											R.string.video_min_length),
									MIN_VIDEO_LENGTH);
							Toast.makeText(VideoActivity.this, tips,
									Toast.LENGTH_LONG).show();
							return;
						}
					}
					if (start_cut_bar != null) {
						ViewGroup parent = (ViewGroup) start_cut_bar
								.getParent();
						if (parent != null) {
							int index = parent.indexOfChild(start_cut_bar);
							if (index >= 0) {
								parent.removeView(start_cut_bar);
							}
						}
						start_cut_bar.dispose();
						start_cut_bar = null;
					}
					showTopBar(false, true);
				}

				@Override
				public void onCancelBtnClicked() {
					// Cancel restores the whole video, 0 to duration and 0 to 100 percent, before
					// closing the bar.
					isSaved = false;
					if (videoView != null) {
						int duringtime = videoView.getDuringTime();
						videoView.setVideoPosition(0, 0, duringtime);
					}
					cutStartPos = 0;
					cutEndpos = 100;
					if (start_cut_bar != null) {
						ViewGroup parent = (ViewGroup) start_cut_bar
								.getParent();
						if (parent != null) {
							int index = parent.indexOfChild(start_cut_bar);
							if (index >= 0) {
								parent.removeView(start_cut_bar);
							}
						}
						start_cut_bar.dispose();
						start_cut_bar = null;
					}
					showTopBar(false, true);
				}
			});
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) start_cut_bar
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.bottomMargin = 0;
		params.gravity = Gravity.BOTTOM;
		FrameLayout containerView = findViewById(R.id.videoContentView);
		if (containerView != null && start_cut_bar != null) {
			int index = containerView.indexOfChild(start_cut_bar);
			if (index < 0) {
				containerView.addView(start_cut_bar, params);
			}
		}
	}

	/**
	 * On screens 480 dp tall or less the top bar itself slides back too; on taller ones only
	 * ly_center moves.
	 */
	private void showTopBar(boolean isAnim) {
		int height = ScreenUtils.getScreenHeightDp(this);
		if (height <= 480) {
			showTopBar(isAnim, true);
		} else {
			showTopBar(isAnim, false);
		}
	}

	/**
	 * isAnim true runs 10 ms and false runs 400 ms. Each animation's end listener sets the final
	 * margin from isShowTopBar, so if hide and show overlap, the latest call decides.
	 */
	private void showTopBar(boolean isAnim, final boolean isShowTop) {
		isShowTopBar = true;
		int duration = 10;
		if (!isAnim) {
			duration = 400;
		}
		// top
		ObjectAnimator anim2 = ObjectAnimator.ofInt(new ViewWrapper(ly_center),
				"marginTop", lyMarginTop - topHeight, lyMarginTop);
		anim2.setDuration(duration);
		anim2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isShowTopBar) {
					((RelativeLayout.LayoutParams) ly_center.getLayoutParams()).topMargin = lyMarginTop;
				} else {
					((RelativeLayout.LayoutParams) ly_center.getLayoutParams()).topMargin = lyMarginTop
							- topHeight;
				}
				if (isShowTop) {
					ly_center.requestLayout();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		if (isShowTop) {
			// ly_top slides from -topHeight to 0.
			ObjectAnimator anim1 = ObjectAnimator.ofInt(new ViewWrapper(ly_top),
					"marginTop", -1 * topHeight, 0);
			anim1.setDuration(duration);
			anim1.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (isShowTopBar) {
						((RelativeLayout.LayoutParams) ly_top.getLayoutParams()).topMargin = 0;
					} else {
						((RelativeLayout.LayoutParams) ly_top.getLayoutParams()).topMargin = -1 * topHeight;
					}
					if (isShowTop) {
						ly_top.requestLayout();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim1.start();
		}
		anim2.start();
		// Marks the top bar as shown so openers know to hide it again.
		isMoveUp = false;
	}

	/**
	 * 该类用于包裹view，让ObjectAnimator使用生效
	 */
	private static class ViewWrapper {
		private View target;

		public ViewWrapper(View target) {
			this.target = target;
		}

		/**
		 * Sets only the top margin and zeroes the other three, then reapplies the params so the
		 * view lays out again.
		 */
		public void setMarginTop(int height) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) target
					.getLayoutParams();
			params.setMargins(0, height, 0, 0);
			target.setLayoutParams(params);
		}
	}

	/**
	 * Written first by each show or hide call, and read by the end listeners to settle the final
	 * margins.
	 */
	boolean isShowTopBar = false;

	/**
	 * Same 480 dp rule as showTopBar, picking whether ly_top also slides away.
	 */
	private void hideTopBar(boolean isAnim) {
		int height = ScreenUtils.getScreenHeightDp(this);
		if (height <= 480) {
			hideTopBar(isAnim, true);
		} else {
			hideTopBar(isAnim, false);
		}
	}

	/**
	 * Reverse of showTopBar: ly_center goes from lyMarginTop to lyMarginTop - topHeight and ly_top
	 * from 0 to -topHeight, with the same 10 ms or 400 ms durations.
	 */
	private void hideTopBar(boolean isAnim, boolean isHide) {
		isShowTopBar = false;
		int duration = 10;
		if (!isAnim) {
			duration = 400;
		}
		// bottom
		final ObjectAnimator anim3 = ObjectAnimator.ofInt(new ViewWrapper(ly_center),
				"marginTop", lyMarginTop, lyMarginTop - topHeight);
		anim3.setDuration(duration);
		anim3.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isShowTopBar) {
					((RelativeLayout.LayoutParams) ly_center.getLayoutParams()).topMargin = lyMarginTop;
				} else {
					((RelativeLayout.LayoutParams) ly_center.getLayoutParams()).topMargin = lyMarginTop
							- topHeight;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		if (isHide) {
			ObjectAnimator anim1 = ObjectAnimator.ofInt(new ViewWrapper(ly_top),
					"marginTop", 0, -1 * topHeight);
			anim1.setDuration(duration);
			anim1.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (isShowTopBar) {
						((RelativeLayout.LayoutParams) ly_top.getLayoutParams()).topMargin = 0;
					} else {
						((RelativeLayout.LayoutParams) ly_top.getLayoutParams()).topMargin = -1 * topHeight;
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim1.start();
		}
		anim3.start();
		// Marks the top bar as hidden so openers do not hide it again.
		isMoveUp = true;
	}

	/**
	 * Each item opens its bar, or closes it when tapped again; curSelItem only records the last
	 * item.
	 */
	@Override
	public void OnVideoBottomBarItemClick(VideoBottomBarView.VideoBottomItem type) {
		if (type == VideoBottomBarView.VideoBottomItem.Cut) {

			onCutClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Blur) {
			onBlurClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Background) {
			onBackgroundClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Flip) {
			onFlipClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Rotate) {
			onRotateClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Fit) {
			onFitClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Music) {
			onMusicClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Sticker) {
			onStickerClicked();
		} else if (type == VideoBottomBarView.VideoBottomItem.Text) {
			onTextClicked();
		}
		curSelItem = type;
	}

	/**
	 * With texts present the text control bar opens; otherwise the text editor opens directly.
	 */
	private void onTextClicked() {
		if (videoStickerManager == null) {
			videoStickerManager = new VideoStickerManager();
		}
		int curCount = videoStickerManager
				.getCount(VideoSticker.Type_Text);
		if (curCount > 0) {
			showStickerTextControlView(VideoSticker.Type_Text);
		} else {
			if (instaTextView != null) {
				instaTextView.addText();
			}
		}
	}

	/**
	 * One manager holds both image stickers and texts; the control bar, videoView and the save
	 * code all read it.
	 */
	VideoStickerManager videoStickerManager = new VideoStickerManager();
	VideoStickerControlBar videoStickerControlBar;

	/**
	 * The manager is given to videoView first, then the sticker control bar or the picker opens,
	 * depending on whether image stickers exist.
	 */
	private void onStickerClicked() {
		if (videoStickerManager == null) {
			videoStickerManager = new VideoStickerManager();
		}
		if (videoView != null) {
			videoView.setStickerManager(videoStickerManager);
		}
		int curCount = videoStickerManager
				.getCount(VideoSticker.Type_Sticker);
		if (curCount > 0) {
			showStickerTextControlView(VideoSticker.Type_Sticker);
		} else {
			showStickerSelectView();
		}
	}

	/**
	 * Toggles the music bar. When open, it closes every bar and shows the top bar. When closed, it
	 * clears other bars, hides the top bar and builds the music bar from the current volumes.
	 */
	private void onMusicClicked() {
		if (mAudioControlView != null) {
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Music, false);
			resetBarViewStats();
			showTopBar(false);
		} else {
			resetBarViewStats();
			if (!isMoveUp) {
				hideTopBar(false);
			}
			isBottomOperationViewShow = true;
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Music, true);
			if (mAudioControlView == null) {
				mAudioControlView = new MusicControlView(this);
				float orgVolume = 1;
				float musicVolume = 1;
				if (videoView != null) {
					orgVolume = videoView.getVideoVolume();
					musicVolume = videoView.getAudioVolume();
				}
				if (this.mAudioPath != null) {
					if (mAudioControlView != null) {
						String name = "";
						// The shown name is the text after the last slash: "/sdcard/a.mp3" gives
						// "a.mp3", while a slash at index 0 or at the end gives "".
						int end = this.mAudioPath.lastIndexOf("/");
						if (end <= 0 || end >= this.mAudioPath.length() - 1) {
							name = "";
						} else {
							name = this.mAudioPath.substring(end + 1, this.mAudioPath.length());
						}
						Log.i("Test", "set orgVolume:" + orgVolume + "  musicVolume:" + musicVolume);
						mAudioControlView.refreshView(0, 0, 0, 0, name, orgVolume, musicVolume);
						mAudioControlView.setDeleteBtnState(true);
					}
					// With music, one slider sets the balance. For example orgVolume 1 and
					// musicVolume 0.6 give 100 - 30 = 70, and orgVolume 0.4 gives 20.
					int progress = 0;
					if (orgVolume > 0.5) {
						progress = 100 - (int) (musicVolume * 100 / 2f);
					} else {
						progress = (int) (orgVolume * 100 / 2f);
					}
					mAudioControlView.setVolume(progress);
				} else {
					// Without music the slider shows the video volume times 100; 0.8 gives 80.
					int valuePosition = (int) (videoView.getVideoVolume() * 100);
					mAudioControlView.setVolume(valuePosition);
				}
				mAudioControlView
						.setOnCutClickListener(new MusicControlView.OnAudioListener() {

							@Override
							public void setAudioWhenSeekbarChange(int start,
									int end) {
								Log.i("TEST",
										"setAudioWhenSeekbarChange : " + end);
								isSaved = false;
								videoView.setAudioSeekToChanged(end);
							}

							@Override
							public void saveVolume(int orgVolume, int musicVolume) {
								isSaved = false;
								Log.i("Test", "orgVolume:"+orgVolume+"  musicVolume:"+musicVolume);
								videoView.setVolumeValue(orgVolume, musicVolume);
							}

							@Override
							public void cancelAudio() {
								isSaved = false;
								mAudioPath = null;
								videoView.cancelAudio();
							}

							@Override
							public void applyAudio(int startTime) {
								isSaved = false;
								videoView.setAudioStartTime(startTime);
							}

							@Override
							public void adjustVolume(int orgVolume, int musicVolume) {
								// Live slider changes go to videoView without clearing isSaved;
								// saveVolume clears it.
								videoView.adjustAudioVolume(orgVolume, musicVolume);
							}

							@Override
							public void OnSelectMusicBtnClicked() {
								// Pauses the video and lays a full-size music picker over
								// videoContentView.
								videoView.pause();
								musicView = new MusicSelectView(
										VideoActivity.this);
								musicView
										.setOnMusicSelectViewListener(new MusicSelectView.OnMusicSelectViewListener() {

											@Override
											public void onMusicSelectViewAddBtnClick(
													String path, int start,
													int end) {
												// Adding music starts it, closes the picker, sets
												// both volumes to 100 and the slider to its
												// midpoint.
												isSaved = false;
												if (path != null) {
													onMusicSelected(path,
															start, end);
												}
												recycleMusicView();
												if (mAudioControlView != null) {
													mAudioControlView
															.setDeleteBtnState(true);

													if (videoView != null) {
														videoView.setVolumeValue(
																100, 100);
													}
													mAudioControlView
															.setVolume(50);
												}
											}

											@Override
											public void onMusicSelectViewSdBtnClick() {
												try {
													Intent intent = new Intent();
													// Before KitKat the picker uses GET_CONTENT, later
													// OPEN_DOCUMENT, filtered to audio. The result
													// arrives under SELECT_SD_AUDIO.
													if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
														intent.setAction(Intent.ACTION_GET_CONTENT);
													} else {
														intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
													}
													intent.setType("audio/*");
													Log.e("Test",
															"start to select audio");
													startActivityForResult(
															intent,
															SELECT_SD_AUDIO);
												} catch (ActivityNotFoundException e) {
													e.printStackTrace();
												} catch (Exception e) {
													Log.e("Test",
															"onMusicSelectViewSdBtnClick error");
													e.printStackTrace();
												}
											}

											@Override
											public void onMusicSelectViewBackBtnClick() {
												recycleMusicView();
											}
										});
								// The empty click listener makes the overlay clickable, so taps
								// stop there instead of reaching views underneath.
								musicView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});
								FrameLayout containerView = findViewById(R.id.videoContentView);
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) musicView
										.getLayoutParams();
								if (params == null) {
									params = new FrameLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
								}
								if (containerView.indexOfChild(musicView) < 0) {
									containerView.addView(musicView, params);
								}
								containerView.bringChildToFront(musicView);
							}
						});
			}
			// The music bar goes at the bottom of toolbar, added only once.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAudioControlView
					.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			params.gravity = Gravity.BOTTOM;
			if (toolbar.indexOfChild(mAudioControlView) < 0) {
				toolbar.addView(mAudioControlView, params);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including the audio picker's, first marks the edit unsaved, and only
		// SHARE_ACTIVITY_RESULT from the share screen sets it back.
		isSaved = false;
		if (requestCode == VIDEO_SAVE_FLAG && resultCode == VideoShareActivity.SHARE_ACTIVITY_RESULT) {
			if (data != null) {
				isSaved = data.getBooleanExtra("isSaved", false);
				Log.i("Test", "video isSaved : " + isSaved);
			}
		} else if (resultCode == VideoShareActivity.RETURN_HOME) {
			// RETURN_HOME closes the editor whatever the request code.
			finish();
		} else if (requestCode == SELECT_SD_AUDIO) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// The picked file is turned into a path and given to the open music picker as
					// a one-item list; nothing happens if the picker was closed.
					String path = mFileManager.getRealPath(uri);
					if (musicView != null) {
						if (path != null) {
							ArrayList<String> musicList = new ArrayList<String>();
							musicList.add(path);
							musicView.setLocalSdMusicList(musicList);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the music picker from its parent, disposes it and clears the field; safe to call
	 * when none is open.
	 */
	private void recycleMusicView() {
		if (musicView != null) {
			ViewGroup parent = (ViewGroup) musicView.getParent();
			if (parent != null) {
				int index = parent.indexOfChild(musicView);
				if (index >= 0) {
					parent.removeView(musicView);
				}
			}
			musicView.dispose();
			musicView = null;
		}
	}

	/**
	 * Sets the music with its start and end, then starts playback after 100 ms.
	 */
	private void onMusicSelected(String path, int start, int end) {
		this.mAudioPath = path;
		videoView.setAudioPath(mAudioPath, start, end);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				videoView.start();
			}
		}, 100);
	}

	/**
	 * Toggles the fit bar, built from the saved orientation flag, fit state and slider value.
	 */
	private void onFitClicked() {
		if (fit_bar != null) {
			resetBarViewStats();
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Fit, false);
			showTopBar(false);
		} else {
			resetBarViewStats();
			if (!isMoveUp) {
				hideTopBar(false);
			}
			isBottomOperationViewShow = true;
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Fit, true);
			if (fit_bar == null) {
				fit_bar = new ViewFitBarView(this, isWidthGreatHeight,
						currentFitState, currentFitProgress);
				fit_bar.setOnFitListener(this);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fit_bar
					.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			params.gravity = Gravity.BOTTOM;
			if (toolbar.indexOfChild(fit_bar) < 0) {
				toolbar.addView(fit_bar, params);
			}
		}
	}

	/**
	 * Adds 90 degrees and wraps: 270 + 90 = 360 becomes 0. Each turn swaps the width and height
	 * relation.
	 */
	private void onRotateClicked() {
		isSaved = false;
		currentRotation = currentRotation + 90;
		if (currentRotation >= 360) {
			currentRotation = currentRotation - 360;
		}
		videoView.setRotateClicked(currentRotation);
		isWidthGreatHeight = !isWidthGreatHeight;
	}

	private void onFlipClicked() {
		isSaved = false;
		videoView.setFlipClicked();
	}

	/**
	 * The background is made visible even when this tap closes the bar.
	 */
	private void onBackgroundClicked() {
		videoView.setBgVisibility(true);
		if (bg_bar != null) {
			resetBarViewStats();
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Background, false);
			showTopBar(false);
		} else {
			resetBarViewStats();
			if (!isMoveUp) {
				hideTopBar(false);
			}
			isBottomOperationViewShow = true;
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Background, true);
			if (bg_bar == null) {
				bg_bar = new VideoBgBarView(this);
				bg_bar.setOnVideoBgListener(this);
				bg_bar.setPointTo(mColor);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bg_bar
					.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			params.gravity = Gravity.BOTTOM;
			if (toolbar.indexOfChild(bg_bar) < 0) {
				toolbar.addView(bg_bar, params);
			}
		}
	}

	/**
	 * Output parameters from the last save; reused as-is while isSaved is true.
	 */
	private VideoConvertParam param;

	/**
	 * Returns the Pictures/<savedApplicationName> folder, created if needed, or an empty string
	 * when storage is not mounted.
	 */
	private String getFolder() {
		String state = Environment.getExternalStorageState();
		boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			String folder = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).toString()
					+ "/" + SysLibVideoConfig.savedApplicationName;
			File file = new File(folder);
			if (!file.exists()) {
				file.mkdirs();
			}
			return folder;
		}
		return "";
	}

	private void getTransAnimation(boolean isShow, boolean isAnim) {
		if (cut_bar != null) {
		}
	}

	/**
	 * The first opening applies the saved blur level to the background at once, which also clears
	 * isSaved.
	 */
	private void onBlurClicked() {
		videoView.setBgVisibility(true);
		if (blur_bar != null) {
			resetBarViewStats();
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Blur, false);
			showTopBar(false);
		} else {
			if (!isMoveUp) {
				hideTopBar(false);
			}
			resetBarViewStats();
			isBottomOperationViewShow = true;
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Blur, true);
			if (blur_bar == null) {
				blur_bar = new ViewVideoBlur(this);
				blur_bar.setOnVideoBlurAdjustViewListener(this);
				// setCurrentRatio takes the bar's raw position (level - 2); the background shows the level.
				blur_bar.setCurrentRatio(mBlur - 2);
				onBlurProgressChange(mBlur);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blur_bar
					.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			params.gravity = Gravity.BOTTOM;
			if (toolbar.indexOfChild(blur_bar) < 0) {
				toolbar.addView(blur_bar, params);
			}
		}
	}

	/**
	 * Toggles the cut bar in toolbar, built like the launch cut bar; its changes come back to
	 * setVideoFrameWhenSeekbarChange.
	 */
	private void onCutClicked() {
		if (cut_bar != null) {
			resetBarViewStats();
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Cut, false);
			showTopBar(false);
		} else {
			resetBarViewStats();
			if (!isMoveUp) {
				hideTopBar(false);
			}
			isBottomOperationViewShow = true;
			video_bottom_bar.setInSelectorStat(VideoBottomBarView.VideoBottomItem.Cut, true);
			if (cut_bar == null) {
				int start = videoView.getStartTime();
				int startPercent = cutStartPos;
				int end = videoView.getEndTime();
				if (end <= 0) {
					end = videoView.getDuringTime();
				}
				int endPercent = cutEndpos;
				if (endPercent <= 0) {
					endPercent = cutEndpos = 100;
				}
				int duringtime = videoView.getDuringTime();
				int seekmax = 100;
				cut_bar = new CutBarView(this, start, startPercent, end, endPercent,
						duringtime, seekmax);
				cut_bar.setOnCutClickListener(this);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cut_bar
					.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			params.gravity = Gravity.BOTTOM;
			if (toolbar.indexOfChild(cut_bar) < 0) {
				toolbar.addView(cut_bar, params);
			}
		}
	}

	/**
	 * Closes every option bar, the launch cut bar and the music views, and clears the bottom bar's
	 * selection. Cut, fit and music bars are disposed, while the background and blur bars are only
	 * removed.
	 */
	private void resetBarViewStats() {
		if (start_cut_bar != null) {
			ViewGroup parent = (ViewGroup) start_cut_bar.getParent();
			if (parent != null) {
				int index = parent.indexOfChild(start_cut_bar);
				if (index >= 0) {
					parent.removeView(start_cut_bar);
				}
			}
			start_cut_bar.dispose();
			start_cut_bar = null;
		}
		if (cut_bar != null) {
			cut_bar.dispose();
			toolbar.removeView(cut_bar);
			cut_bar = null;
		}
		if (bg_bar != null) {
			toolbar.removeView(bg_bar);
			bg_bar = null;
		}
		if (blur_bar != null) {
			toolbar.removeView(blur_bar);
			blur_bar = null;
		}
		if (fit_bar != null) {
			fit_bar.dispose();
			toolbar.removeView(fit_bar);
			fit_bar = null;
		}
		recycleMusicView();
		if (mAudioControlView != null) {
			toolbar.removeView(mAudioControlView);
			mAudioControlView.dispose();
			mAudioControlView = null;
		}
		isBottomOperationViewShow = false;
		if (video_bottom_bar != null) {
			video_bottom_bar.resetSelectorStat();
		}
	}

	/**
	 * When the cut does not start at 0, the cut moves to start at the current position. A cut that
	 * ends at the video's end keeps that end.
	 */
	public void resetStartCutTime() {
		int start = videoView.getStartTime();
		if (start != 0) {
			int current = videoView.getCurrentPosition();
			int end = videoView.getEndTime();
			int duringTime = videoView.getDuringTime();
			if (end != duringTime) {
				// keep the cut length, starting from the current position
				end = end - start + current;
				if (end > duringTime) {
					end = duringTime;
				}
			}
			videoView.setVideoPosition(current, end);
		}
	}

	/**
	 * Closes all bars and overlays, frees the banner and videoView, and recycles any sticker
	 * bitmaps still attached from the last save.
	 */
	@Override
	protected void onDestroy() {
		resetBarViewStats();
		if (instaTextView != null) {
			instaTextView.release();
		}
		if (mViewStickerBar != null) {
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}
		if (videoStickerControlBar != null) {
			videoStickerControlBar.dispose();
			videoStickerControlBar = null;
		}
		if (adView != null) {
			adView.destroyDrawingCache();
			adView.destroy();
			adView = null;
		}
		if (videoView != null) {
			videoView.clearRecyle();
			videoView.dispose();
		}
		recycleMusicView();
		if (stickerSaveList != null) {
			for (int index = 0; index < stickerSaveList.size(); index++) {
				SavedSticker sticker = stickerSaveList
						.get(index);
				if (sticker != null) {
					Bitmap prev = sticker.getBitmap();
					if (prev != null) {
						sticker.setBitmap(null);
						if (!prev.isRecycled()) {
							prev.recycle();
						}
					}
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Cut bar callback: moves the video to the new cut and keeps the percents for the next time a
	 * bar is built.
	 */
	@Override
	public void setVideoFrameWhenSeekbarChange(int progress, int start, int end,
			int startPercent, int endPercent) {
		isSaved = false;
		videoView.setVideoPosition(progress, start, end);
		cutStartPos = startPercent;
		cutEndpos = endPercent;
	}

	/**
	 * The chosen state is kept so the fit bar reopens on it.
	 */
	@Override
	public void onFitButtonClicked(ViewFitBarView.FitState state) {
		isSaved = false;
		currentFitState = state;
		videoView.setTextureState(state);
	}

	/**
	 * Dragging the fit slider shows the background and keeps the value for the fit bar's next
	 * creation.
	 */
	@Override
	public void onFitProgressBarChanged(int progress) {
		videoView.setBgVisibility(true);
		isSaved = false;
		currentFitProgress = progress;
		videoView.setFitProgressBarChanged(progress);
	}

	public void showQuitDialog() {
		onBackImpl();
	}

	/**
	 * Yes closes the editor on every path, even if the ad call throws; on API levels above
	 * HONEYCOMB_MR1 ShowInterstitialAD runs first. No only dismisses the dialog.
	 */
	public void onBackImpl() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.quit_string);
		// 是
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
				    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1){ 
					    ShowInterstitialAD();
					    finish();
				    }
				    else
				    {
				    	finish();
				    }
				}
				catch (Exception ex) {
					finish();
				}
				catch (Throwable eex) {
					finish();
				}
				dialog.dismiss();
			}
		});
		// 否
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void loadAdView() {
	}

    /**
     * Applies the blur level to the video background and keeps it in mBlur for the next blur bar.
     */
    @Override
    public void onBlurProgressChange(int progress) {
		isSaved = false;
        mBlur = progress;
        videoView.setBg(VideoView.BgState.BLUR,mBlur);
    }

    @Override
    public void onBlurClose() {
        setBgColor(Color.WHITE);
    }

    @Override
    public void onBlurTrackingTouch() {
        videoView.stopVideoMediaPlay();
    }

    @Override
    public void setBgColor(int color){
		isSaved = false;
        mColor = color;
        videoView.setBg(VideoView.BgState.COLOR, mColor);
    }

    @Override
    public void setBlurBgFromColor(){
        if(video_bottom_bar.getInitClickedItem()!=null)
        {
            video_bottom_bar.getInitClickedItem().performClick();
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told about resume and pause alongside the lifecycle.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen pauses both the video and any music preview in the picker.
		if (videoView != null) {
			videoView.pause();
		}
		if (musicView != null) {
			musicView.pause();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onVideoPlayFinish() {
	}

	/**
	 * The bar shows the file name from mAudioPath rather than the name passed in, using the same
	 * last-slash rule as onMusicClicked. Nothing updates when no music is set or the bar is
	 * closed.
	 */
	@Override
	public void onAudioRefreshView(int progress, int max, int start, int end,
								   String name, float orgVolume, float musicVolume) {
		if (mAudioPath != null && mAudioControlView != null) {
			String fileName = null;
			int lastSlash = this.mAudioPath.lastIndexOf("/");
			if (lastSlash <= 0 || lastSlash >= this.mAudioPath.length() - 1) {
				fileName = "";
			} else {
				fileName = this.mAudioPath.substring(lastSlash + 1, this.mAudioPath.length());
			}
			if (mAudioControlView != null) {
				mAudioControlView.refreshView(progress, max, start, end, fileName, orgVolume, musicVolume);
			}
		}
	}

	@Override
	public void onPreparedStart() {
		showProcessDialog();
	}

	@Override
	public void onPreparedStop() {
		dismissProcessDialog();
	}

	@Override
	public void onIsShowVideoPlayButton(boolean isShow) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mViewStickerBar != null){
				ViewGroup parent = (ViewGroup) mViewStickerBar.getParent();
				if (parent != null) {
					int index = parent.indexOfChild(mViewStickerBar);
					if (index >= 0) {
						parent.removeView(mViewStickerBar);
					}
				}
				mViewStickerBar.dispose();
				mViewStickerBar = null;
			}
			else if (videoStickerControlBar != null) {
				ViewGroup parent = (ViewGroup) videoStickerControlBar
						.getParent();
				if (parent != null) {
					int index = parent.indexOfChild(videoStickerControlBar);
					if (index >= 0) {
						parent.removeView(videoStickerControlBar);
					}
				}
				videoStickerControlBar.dispose();
				videoStickerControlBar = null;
			} else if (isBottomOperationViewShow) {
				resetBarViewStats();
				return true;
			} else {
				showQuitDialog();
			}
		}
		return false;
	}

	@Override
	public void onNeedCrop() {
	}

}

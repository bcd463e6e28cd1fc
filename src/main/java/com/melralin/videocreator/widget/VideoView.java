/*
 * Shows a local video on a TextureView through a MediaPlayer, plays an optional separate music
 * track alongside it, paints a blurred frame or a solid color behind the video, and hosts a
 * sticker canvas above it. Callers set the container size, then call initVideoInfo; once the
 * texture's surface is available the player is prepared and start() runs. A Handler then drives a
 * 100 ms progress tick and a stop runnable timed to the end of the trim range, which is kept as
 * millisecond values in mBundle. Fit, rotation, flip, background and music settings stay in fields
 * until getOutputParam turns them into a VideoConvertParam for export, while sticker events from
 * the canvas are passed on to extra StickerStateListeners and to an OnStickerChangedListener.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melralin.videocreator.R;
import com.melralin.videocreator.bean.VideoInfo;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.sticker.VideoSticker;
import com.melralin.videocreator.sticker.VideoStickerManager;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;

import image.sephiroth.android.library.imagezoom.ImageViewTouchBase_Video;
import image.sephiroth.android.library.imagezoom.ImageViewTouch_Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.cyvirix.lib.bitmap.output.save.BitmapSaveCallback;
import org.cyvirix.lib.sticker.item.StickerItem;
import org.cyvirix.lib.sticker.output.SavedSticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateListener;

/**
 * The view registers itself both as its texture's surface listener, so the surface lifecycle
 * drives playback, and as the sticker canvas callback.
 */
public class VideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, StickerStateListener {
	/**
	 * setBg grabs and blurs a frame for BLUR, fills image_bg with mBgColor for COLOR, and for NONE
	 * only clears the old bitmap.
	 */
	public static enum BgState {
		BLUR,COLOR,NONE
	};
	
	private ImageView btn_play;
	/**
	 * Keys into mBundle; getStartTime and getEndTime fall back to 0 and the full duration when the
	 * trim keys are absent.
	 */
	private static String video_max_time="video_max_time";
	private static String video_start_time="video_start_time";
	private static String video_end_time="video_end_time";
	private static String audio_start_time="audio_start_time";
	
	private ProgressBar video_progress;
	private ImageViewTouch_Video image_bg;
	private TextureView video_texture;
	private Context mContext;
	/**
	 * Read by getOutputParam to choose originalFlag, filled and the padded output size.
	 */
	private ViewFitBarView.FitState  mFitState= ViewFitBarView.FitState.FIT;
	private MediaPlayer mMediaPlayer;
	private Surface mSurface;
	private VideoInfo mVideoInfo;
	private String mVideoPath;
	/**
	 * Side of the square the video is fitted into, used as both the width and the height limit; it
	 * must be set before initVideoInfo or the texture gets a zero size.
	 */
	private int mContainerWidth;
	private float mRotate=0f;
	private boolean isMirrored=false;
	/**
	 * Fit slider position from 0 to 100, where 50 matches the plain fit size.
	 */
	private int mFitProgressed=50;
	/**
	 * mStartPos and the two rates make a piecewise linear slider mapping that initVideoInfo
	 * computes and setFitProgressBarChanged applies.
	 */
	private float mStartPos=0f;
	private OnVideoViewListener mListener;
	private float mProgressRate1=1f;
	private float mProgressRate2=1f;
	private Bitmap mBgBitmap = null;
	private BgState mBgState = BgState.BLUR;
	private int mBgColor=0xFFFFFF;
	private int mBgBlur=20;
	private boolean mIsMirrored = false;
	private float mCurrentRotated = 0f;
	private String mAudioPath;
	private Bundle mBundle=new Bundle();
	private boolean mIsWidthGreatHeight=false;
	/**
	 * Set in onPrepared so that later surface rebuilds skip registering the prepared listener
	 * again.
	 */
	private boolean mIsPrepared=false;
	/**
	 * When true, onPrepared also asks the listener to crop.
	 */
	private boolean mIsNeedClip=false;
    /**
     * Truncates, then rounds an odd result up by one, so 359.9 gives 360 and 361.2 gives 362;
     * output sizes built from it stay even.
     */
    private int getEvenNumber(float number){
        int val = (int)number;
        if(val%2 !=0) val = val+1;
        return val;
    }
    
	public VideoView(Context context) {
		super(context);
		mContext=context;
		initView();
	}
	
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}
	
	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}
	
	/**
	 * The layout is inflated with attachToRoot true, so the children found below belong to this
	 * view. The sticker canvas is prepared and told to call back here before any sticker is added.
	 */
	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_video, this, true);
		image_bg=findViewById(R.id.img_bg);
		image_bg.setLockTouch(true);
		image_bg.setDisplayType(ImageViewTouchBase_Video.DisplayType.FIT_TO_SCREEN);
		video_texture=findViewById(R.id.video_texture);
		video_texture.setSurfaceTextureListener(this);
		video_progress=findViewById(R.id.video_progress);
		btn_play=findViewById(R.id.btn_start);
		sfcView_faces = findViewById(R.id.img_facial);
		sfcView_faces.setupCanvas();
		sfcView_faces.setupStickers();
		sfcView_faces.setStickerCallBack(this);
		stickerStateCallSpreaders = new ArrayList<StickerStateListener>();
	}
	
	public StickerCanvasView getSfcView_faces() {
		return sfcView_faces;
	}

	public void setSfcView_faces(StickerCanvasView sfcView_faces) {
		this.sfcView_faces = sfcView_faces;
	}

	/**
	 * The ImageView lets go of the bitmap before the bitmap is recycled, so it never draws a
	 * recycled bitmap; both players are then released.
	 */
	public void clearRecyle(){
		if(image_bg != null){
			image_bg.setImageBitmap(null);
		}
		if (mBgBitmap!=null) {
			if (!mBgBitmap.isRecycled()) {
				mBgBitmap.recycle();
			}
			mBgBitmap = null;
		}
		
		recyleMediaPlayer();
	}
	
	/**
	 * An empty or null path returns at once and leaves the existing player as it is. Any failure
	 * while building the player or reading the video info shows a toast and returns before the
	 * progress maximum is set.
	 */
	public void initVideoInfo(String video_path)
	{
		try {
			mVideoPath=video_path;
			if (mVideoPath == null || mVideoPath.length() <= 0)
				return;
			mMediaPlayer=new MediaPlayer();
			mMediaPlayer.setDataSource(mVideoPath);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("TEST", "mMediaPlayer setOnErrorListener !!!!!!!!   : "+what);
					return false;
				}
			});
			
			
			mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					Log.i("TEST", "mMediaPlayer setOnInfoListener !!!!!!!!  : "+what);
					return false;
				}
			});

			// At the natural end of the video, the music is paused too so it doesn't keep playing
			// alone.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer arg0) {
					try {
						if(mAudioPath!=null&&mAudioPlayer!=null && mAudioPlayer.isPlaying()){
							mAudioPlayer.pause();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mVideoInfo=VideoInfo.getInstaVideoInfo(mVideoPath);
			float tRadio = 0;
			// Angles of 90 or 270 give an odd quotient, so width and height are swapped before the
			// ratio is taken.
			if((mVideoInfo.getAngle()/90.0f)%2 >0){
				tRadio=(float)mVideoInfo.getHeight()/(float)mVideoInfo.getWidth();
			}else{
				tRadio=(float)mVideoInfo.getWidth()/(float)mVideoInfo.getHeight();
			}
			int mWidth=0;
			int mHeight=0;
			// A ratio at or below 1, meaning portrait or square, fills the container height; a
			// landscape video fills the width instead.
			if (tRadio<=1) {
				mHeight = mContainerWidth;
				mWidth=(int)(mHeight*tRadio);
			}else{
				mWidth=mContainerWidth;
				mHeight=(int)(mWidth/tRadio);
			}
			mIsWidthGreatHeight= mWidth > mHeight;
			FrameLayout.LayoutParams tParams=(FrameLayout.LayoutParams) video_texture.getLayoutParams();
			tParams.width=mWidth;
			tParams.height=mHeight;
			video_texture.setLayoutParams(tParams);
			// For a 1920x1080 video in a 1080 container the texture is 1080x607, tMaxH is about
			// 1.779, mStartPos is 341, rate1 is 5.32 and rate2 is 9.46, so slider values 0, 50 and
			// 100 give heights 341, 607 and 1080.
			if (tRadio<=1) {
				float tMaxW=(float)mContainerWidth/(float)mWidth; 
				mStartPos=(int)(mWidth/tMaxW);
				mProgressRate1=(mWidth-mStartPos)/50.f;
				mProgressRate2=(mContainerWidth-mWidth)/50.f;
			}else{
				float tMaxH=(float)mContainerWidth/(float)mHeight; 
				mStartPos=(int) (mHeight/tMaxH);
				mProgressRate1=(mHeight-mStartPos)/50.f;
				mProgressRate2=(mContainerWidth-mHeight)/50.f;
			}
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.file_wrong, Toast.LENGTH_LONG).show();
			return;
		}
		video_progress.setMax((int) mVideoInfo.getDuring());
		mBundle.putInt(video_max_time, mVideoInfo.getDuring());
	}
	
	/**
	 * FULL fills the container along the video's shorter side and lets the longer side overflow;
	 * for 1920x1080 in 1080 that is 1920x1080 rather than 1080x607. FIT and ORIGINAL use the fit
	 * size, and ORIGINAL also hides the background. Centered gravity makes any overflow spill
	 * equally on both sides.
	 */
	public void setTextureState(ViewFitBarView.FitState pFitState)
	{
		mFitState=pFitState;
		float tRadio = 0;
		if((mVideoInfo.getAngle()/90.0f)%2 >0){
			tRadio=(float)mVideoInfo.getHeight()/(float)mVideoInfo.getWidth();
		}else{
			tRadio=(float)mVideoInfo.getWidth()/(float)mVideoInfo.getHeight();
		}
		int mWidth=0;
		int mHeight=0;
		if (tRadio<=1) {
			if (pFitState==ViewFitBarView.FitState.FULL) {
				mWidth=mContainerWidth;
				mHeight=(int)(mWidth/tRadio);
			}else{
				mHeight = mContainerWidth;
				mWidth=(int)(mHeight*tRadio);
			}
		}else{
			if (pFitState==ViewFitBarView.FitState.FULL) {
				mHeight = mContainerWidth;
				mWidth=(int)(mHeight*tRadio);
			}else{
				mWidth=mContainerWidth;
				mHeight=(int)(mWidth/tRadio);
			}
		}
		FrameLayout.LayoutParams tParams=(FrameLayout.LayoutParams) video_texture.getLayoutParams();
		tParams.width=mWidth;
		tParams.height=mHeight;
		tParams.gravity=Gravity.CENTER;
		video_texture.setLayoutParams(tParams);
		if (pFitState==ViewFitBarView.FitState.ORIGINAL) {
			setBgVisibility(false);
		}else {
			setBgVisibility(true);
		}
	}
	
	public void setContainerWidthAndHeight(int pWidth)
	{
		mContainerWidth=pWidth;
	}
	
	/**
	 * The angle is absolute, not added to the current one; setBg applies it again to each new
	 * background bitmap and getOutputParam exports it.
	 */
	public void setRotateClicked(float rotate)
	{
		mRotate=rotate;
		image_bg.setRotation(rotate);
		video_texture.setRotation(rotate);
	}

	/**
	 * Negating the current scaleX toggles the mirror without touching the scale size, and
	 * isMirrored tracks the state for setBg and the export's hflip.
	 */
	public void setFlipClicked()
	{
		isMirrored = !isMirrored;
		image_bg.setScaleX(image_bg.getScaleX()*-1);
		video_texture.setScaleX(video_texture.getScaleX()*-1);
	}
	
	/**
	 * Using the 1920x1080 example from initVideoInfo, slider 30 gives height 341+30*5.32=500 and
	 * width 888, while slider 80 gives 607+30*9.46=890 and width 1582. The background is always
	 * shown, and mFitState is left as it is.
	 */
	public void setFitProgressBarChanged(int progressed)
	{
		setBgVisibility(true);
		mFitProgressed=progressed;
		float tRadio = 0;
		if((mVideoInfo.getAngle()/90.0f)%2 >0){
			tRadio=(float)mVideoInfo.getHeight()/(float)mVideoInfo.getWidth();
		}else{
			tRadio=(float)mVideoInfo.getWidth()/(float)mVideoInfo.getHeight();
		}
		int mWidth=0;
		int mHeight=0;
		if (tRadio<=1) {
			float tProgressF=0;
			if (progressed>50) {
				float lastPos = (mStartPos+50*mProgressRate1+0);
				tProgressF=lastPos+(progressed-50)*mProgressRate2;
			}else{
				tProgressF=(mStartPos+progressed*mProgressRate1+0);
			}
			mWidth = (int) tProgressF;
			mHeight=(int) (mWidth / tRadio);
		}else{
			float tProgressF=0;
			if (progressed>50) {
				float lastPos = (mStartPos+50*mProgressRate1+0);
				tProgressF=lastPos+(progressed-50)*mProgressRate2;
			}else{
				tProgressF=(mStartPos+progressed*mProgressRate1+0);
			}
			mHeight = (int) tProgressF;
			mWidth=(int)(mHeight*tRadio);
		}
		FrameLayout.LayoutParams tParams=(FrameLayout.LayoutParams) video_texture.getLayoutParams();
		tParams.width=mWidth;
		tParams.height=mHeight;
		video_texture.setLayoutParams(tParams);
	}
	public float getVideoWidth()
	{
		return mVideoInfo.getWidth();
	}
	
	public float getVideoHeight()
	{
		return mVideoInfo.getHeight();
	}
	
	public float getVideoAngle()
	{
		return mVideoInfo.getAngle();
	}
	
	public boolean isOriginalMode()
	{
		return mFitState==ViewFitBarView.FitState.ORIGINAL;
	}
	
	/**
	 * Created on the constructing thread, normally the UI thread, so both runnables run there.
	 */
	private Handler mHandler=new Handler();
	/**
	 * startPlay posts this to fire when playback reaches the trim end. It stops the video, fills
	 * the progress bar to the trim length and marks playback complete for start(). After 200 ms it
	 * seeks back to the trim start, which also rewinds the music because seekTo matches that
	 * position.
	 */
	private Runnable mVideoPauseRunnable=new Runnable() {
		public void run() {
			try {
			btn_play.setVisibility(View.VISIBLE);
			stopPlayProgressRunning();
			mPlayComplete=true;
			stopVideoMediaPlay();
			if (video_progress != null) {
				video_progress.setProgress(getEndTime() - getStartTime());
			}
			if(mListener!=null)mListener.onVideoPlayFinish();
	        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
	        	mAudioPlayer.pause();
			}
	        if(mHandler!=null){
	        	
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							int startpos = getStartTime();
				        	seekTo(startpos);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}, 200);
				
			}
        	
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Each tick adds 100 to the progress bar rather than reading the player's position, then
	 * reposts itself. For example, with a maximum of 10000 and a progress of 2500, stickers are
	 * shown for 25 percent. Once the video is no longer playing the chain ends and the listener is
	 * told playback finished. Any exception schedules the stop runnable 10 ms later.
	 */
	private Runnable mVideoPlayRunnable=new Runnable() {
		public void run() {
			try {
			if (isPlaying()) {
				video_progress.setProgress(video_progress.getProgress()+100);
				startPlayProgressRunning();
				// An end time above zero pauses the music once it passes that position, while the
				// video keeps playing.
				if(mAudioPlayer!=null&&mAudioEndTime>0){
					if(mAudioPlayer.getCurrentPosition()>=mAudioEndTime){
						if(mAudioPlayer.isPlaying()){
							mAudioPlayer.pause();
						}
					}
				}
				if (stickerManager != null) {
					int duration = video_progress.getMax();
					if (duration > 0) {
						int num = video_progress.getProgress() * 100 / (duration);
						showSticker(num);
					}
				}
			}else{
				if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
			        	mAudioPlayer.pause();
				}
				if(mListener!=null)mListener.onVideoPlayFinish();
			}
			} catch (Exception e) {
				mHandler.postDelayed(mVideoPauseRunnable, 10);
				e.printStackTrace();
			}
		};
	};
	
	private void startPlayProgressRunning()
	{
		// The 100 ms delay matches the 100 added to the progress on each tick.
		mHandler.postDelayed(mVideoPlayRunnable, 100);
	}
	
	private void stopPlayProgressRunning()
	{
		mHandler.removeCallbacks(mVideoPlayRunnable);
	}
	
	private void removePauseCallback()
	{
		mHandler.removeCallbacks(mVideoPauseRunnable);
	}
	
	/**
	 * A new Surface is built each time the texture becomes available, since
	 * onSurfaceTextureDestroyed releases the old one. mIsPrepared limits the prepared listener and
	 * onPreparedStart to the first time, and onPrepared then starts playback. mListener is used
	 * without a null check here, so setOnVideoViewListener must be called before the texture
	 * shows.
	 */
	public void onSurfaceTextureAvailable(SurfaceTexture sufsurface, int width,
			int height) {
		try {
			mMediaPlayer.setSurface(mSurface = new Surface(sufsurface));
				try {
					mMediaPlayer.prepare();// 准备
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!mIsPrepared){
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // 准备完成监听
								public void onPrepared(MediaPlayer mediaPlayer) {
									mIsPrepared=true;
									start(); // 开始播放
									if(mIsNeedClip){
										mListener.onNeedCrop();
									}
									mListener.onPreparedStop();
								}
							});
					mListener.onPreparedStart();
					mMediaPlayer.prepare();// 准备
				}
			
			// After the surface is swapped, the player seeks back to its own current position.
			mMediaPlayer.seekTo(getCurrentPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture suf, int width,
			int height) {
	}

	/**
	 * The player's Surface is released here, and returning true has TextureView release the
	 * SurfaceTexture; the next onSurfaceTextureAvailable brings new ones.
	 */
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Playback is paused and the play button requested before the surface goes away.
		if (mMediaPlayer != null) {
			stopVideoMediaPlay();
			mListener.onIsShowVideoPlayButton(true);
		}
		if (mSurface != null) {
			mSurface.release();
		}
		return true;
	}

	/**
	 * pause() also shows the play button and cancels both runnables; errors from the player are
	 * only logged.
	 */
	public void stopVideoMediaPlay() {
		try {
			if (isPlaying()) {
				pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In BLUR mode the background is grabbed and blurred again for every new frame; a zero
	 * timestamp skips the frame.
	 */
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		if (surface.getTimestamp() > 0 && mBgState == BgState.BLUR) {
			setBg();
		}
	}

	public void setOnVideoViewListener(OnVideoViewListener pListener)
	{
		mListener=pListener;
	}
	
	/**
	 * Both runnables are cancelled, so neither the trim-end stop nor the progress tick fires while
	 * paused. The music is paused only when a music path is set.
	 */
	public void pause()
	{
		btn_play.setVisibility(View.VISIBLE);
		mListener.onIsShowVideoPlayButton(true);
		removePauseCallback();
		try {
			stopPlayProgressRunning();
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
			if(mAudioPath!=null&&mAudioPlayer!=null&&mAudioPlayer.isPlaying()){
				mAudioPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
			}
	}
	
	public int getStartTime()
	{
		return mBundle.getInt(video_start_time, 0);
	}
	
	public int getEndTime()
	{
		return mBundle.getInt(video_end_time, mVideoInfo.getDuring());
	}
	
	/**
	 * The video is paused before seeking. The music rewinds to mAudioStartTime only when pos
	 * equals the trim start, so other seeks leave it where it was.
	 */
	public void seekTo(int pos)
	{
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
			mMediaPlayer.seekTo(pos);
			if(pos==getStartTime()&&mAudioPlayer!=null){
				if(mAudioPlayer.isPlaying()){
					mAudioPlayer.pause();
				}
				mAudioPlayer.seekTo(mAudioStartTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With a trim of 2000 to 8000 and the player at 8000, the position is at or past the end, so
	 * it seeks to 2000 and the bar resets. A finished run flagged by mPlayComplete also resets the
	 * bar. Any sticker selection is cleared before playback.
	 */
	public void start()
	{
		unSelectAllSticker();
		int tCurrentProgress= getCurrentPosition();
		int tStartProgress=getStartTime();
		int tEndProgress=getEndTime();
		if (tCurrentProgress<tStartProgress||tCurrentProgress>=tEndProgress) {
			seekTo(tStartProgress);
			video_progress.setProgress(0);
		}
		if(mPlayComplete){
			mPlayComplete=false;
			video_progress.setProgress(0);
		}
		startPlay();
	}
	
	/**
	 * The stop runnable's delay is the time left to the trim end; for an end of 8000 and a
	 * position of 2000 it fires after 6000 ms. A pending tick is removed first so that only one
	 * tick chain runs.
	 */
	public void startPlay(){
		btn_play.setVisibility(View.INVISIBLE);
		mHandler.postDelayed(mVideoPauseRunnable, getEndTime()-getCurrentPosition());
		mHandler.removeCallbacks(mVideoPlayRunnable);
		mMediaPlayer.start();
		mMediaPlayer.setLooping(false);
		startPlayProgressRunning();
		playAudio();
	}
	public int getCurrentPosition()
	{
		return mMediaPlayer.getCurrentPosition();
	}
	
	public int getDuringTime()
	{
		return mVideoInfo.getDuring();
	}
	
	public boolean isPlaying()
	{
		return mMediaPlayer.isPlaying();
	}

	/**
	 * Only stores 0 to 1 factors from percentages. The music player picks them up the next time
	 * setAudioPath or playAudio sets its volume, and getOutputParam exports them;
	 * adjustAudioVolume is what changes the live volume.
	 */
	public void setVolumeValue(int videoVolume,int musicVolume)
	{
		mVideoVolume=videoVolume/100.f;
		mMusicVolume=musicVolume/100.f;
	}
	
	public float getVideoVolume(){
		return mVideoVolume;
	}
	
	public float getAudioVolume(){
		return mMusicVolume;
	}
	/**
	 * The previous background is detached and recycled before a new one is made. BLUR grabs a
	 * 120x120 copy of the current frame and blurs it with radius mBgBlur*55/100, so the default of
	 * 20 gives 11. The current flip and rotation are applied so the background matches the video.
	 */
	public void setBg() {
		image_bg.setImageBitmap(null);
		if (mBgBitmap != null) {
			if (!mBgBitmap.isRecycled()) {
				mBgBitmap.recycle();
			}
			mBgBitmap = null;
		}
		if (mBgState == BgState.BLUR) {
			mBgBitmap = video_texture.getBitmap(120, 120);
			if (mBgBitmap != null) {
				if (!mBgBitmap.isRecycled()) {
					float tFloat = mBgBlur * 1.f / 100.f;
					mBgBitmap = FastBlurFilter.blur(mBgBitmap,
							(int) (tFloat * 55), true);
					image_bg.setImageBitmap(mBgBitmap);
					if (isMirrored)
						image_bg.setScaleX(-1.f);
					image_bg.setRotation(mRotate);
				}
			}
		} else if (mBgState == BgState.COLOR) {
			image_bg.setBackgroundColor(mBgColor);
		}
	}

	/**
	 * pBgValue is a color for COLOR or a 0 to 100 blur strength for BLUR, and it is ignored for
	 * NONE.
	 */
	public void setBg(BgState pState, int pBgValue) {
		if (pState == BgState.COLOR) {
			mBgColor = pBgValue;
		} else if (pState == BgState.BLUR) {
			mBgBlur = pBgValue;
		}
		mBgState = pState;
		setBg();
	}
	
	public void setBgVisibility(boolean pIsShow)
	{
		if(pIsShow)image_bg.setVisibility(View.VISIBLE);
		else{
			image_bg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * onAudioRefreshView receives the music start in ms, the track duration, the start as a
	 * percent of the track, the value 100, the path and both volume factors.
	 */
	public static interface OnVideoViewListener{
		
		public void onIsShowVideoPlayButton(boolean pIsShow);
	    public void onPreparedStart();
		public void onPreparedStop();
		public void onVideoPlayFinish();
		public void onAudioRefreshView(int pAudioStartSeek,int pAudioDuration,int pVideoSeek,int pVideoDuration,String pAudioPath,float pVideoVolume,float pAudioVolume);
		public void onNeedCrop();
	}
	/**
	 * The GMT time zone makes the millisecond value format as elapsed time, so 83000 gives
	 * 00:01:23; HH runs 0 to 23, so 25 hours shows as 01:00:00.
	 */
	public String getHHmmssByMillis(int millis) { 		//获取时钟格式  
	    
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(millis);               
	}
	/**
	 * The progress maximum becomes the trim length, so the progress counts milliseconds since the
	 * trim start.
	 */
	public void setVideoPosition(int start,int end)
	{
		Log.i("Test", "set startSec 2 :" + start);
		mBundle.putInt(video_start_time, start);
		mBundle.putInt(video_end_time, end);
		video_progress.setMax(end-start);
		video_progress.setProgress(0);
	}
	
	/**
	 * Pauses, moves the preview to p_position, then stores the new trim range.
	 */
	public void setVideoPosition(int p_position,int start,int end)
	{
		if(isPlaying()){
			pause();
		}
		seekTo(p_position);
		setVideoPosition(start, end);
	}
 private MediaPlayer mAudioPlayer;
	
 private int mAudioStartTime=0;
 /**
  * -1 means no music end; the tick only checks values above 0, and getOutputParam treats any end
  * below the start as the end of the track.
  */
 private int mAudioEndTime=-1;
 private int mAudioDuration=0;
 
	private float mMusicVolume=1.f;
	
	private float mVideoVolume=1.f;
	
	
	/**
	 * Any old music player is released before MediaPlayer.create builds a new one; a failure is
	 * only logged. The first seek happens only when the start lies strictly between 0 and the end.
	 * If a video player exists, the video rewinds to the trim start, which also rewinds the music.
	 */
	public void setAudioPath(String p_path,int p_start,int p_end){
		mAudioPath=p_path;
		mAudioStartTime=p_start;
		mAudioEndTime=p_end;
		try {
		    if(mAudioPlayer!=null){
			mAudioPlayer.release();
		       }
			 mAudioPlayer=MediaPlayer.create(mContext, Uri.parse(mAudioPath));
			 if(mAudioStartTime>0&&mAudioStartTime<mAudioEndTime){
				 mAudioPlayer.seekTo(mAudioStartTime);
			 }
			 mAudioDuration=mAudioPlayer.getDuration();
			 mAudioPlayer.setVolume(mMusicVolume, mMusicVolume);
			 if(mMediaPlayer!=null){
				 video_progress.setProgress(0);
				 seekTo(getStartTime());
			 }
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	
	/**
	 * delta is used as an absolute music position in ms, taken only when it is below the track
	 * duration, and it becomes the start used by later rewinds and the export.
	 */
	public void setAudioSeekToChanged(int delta){
		if(mAudioPlayer!=null){
			try {
				if(delta< mAudioPlayer.getDuration()){
					mAudioPlayer.seekTo(delta);
					mAudioStartTime=delta;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setAudioStartTime(int pStartTime){
		mAudioStartTime=pStartTime;
	}
	
	public void initAudioInfo(){
		mBundle.putInt(audio_start_time, 0);
	}
	
	/**
	 * Clearing the path stops playAudio from creating a new music player, and both volume factors
	 * go back to full.
	 */
	public void cancelAudio(){
		mAudioPath=null;
		mAudioStartTime=0;
		mMusicVolume=1.f;
		mVideoVolume=1.f;
		if(mAudioPlayer!=null){
			mAudioPlayer.release();
			mAudioPlayer=null;
		}
	}
	
	/**
	 * Both values are clamped to 0 to 100 and applied to the live players only; the stored factors
	 * that getOutputParam exports don't change.
	 */
	public void adjustAudioVolume(int videoVolume, int musicVolume) {
		if (videoVolume < 0)
			videoVolume = 0;
		if (videoVolume > 100)
			videoVolume = 100;
		if (musicVolume < 0)
			musicVolume = 0;
		if (musicVolume > 100)
			musicVolume = 100;
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.setVolume(videoVolume / 100f, videoVolume / 100f);
			}
			if (mAudioPlayer != null) {
				mAudioPlayer.setVolume(musicVolume / 100f, musicVolume / 100f);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
	
	public int getStickerCount() {
		return sfcView_faces != null ? sfcView_faces.getStickersCount() : 0;
	}

	/**
	 * Does nothing without a music path, or when the music is already playing.
	 */
	private void playAudio() {
		if (mAudioPath != null && (mAudioPlayer == null || !mAudioPlayer.isPlaying())) {
			playAudio(mAudioPath, mAudioStartTime);
		}
	}
	
	 /**
	  * The runnables are cancelled first so that no tick touches a released player, and both
	  * fields are nulled so later null checks see them as gone.
	  */
	 public void recyleMediaPlayer()
		{
			try
			{
				if (mHandler!=null) {
					mHandler.removeCallbacks(mVideoPauseRunnable);
					mHandler.removeCallbacks(mVideoPlayRunnable);
				}
				if (mMediaPlayer!=null)
				{
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					mMediaPlayer.release();
					mMediaPlayer=null;
				}
				if(mAudioPlayer!=null){
				    if (mAudioPlayer.isPlaying()) {
	                        mAudioPlayer.stop();
	                    }
				    mAudioPlayer.release();
					mAudioPlayer=null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
		/**
		 * Runs 100 ms later on a Handler bound to the calling thread's looper. A missing player is
		 * created and moved to startTimeMs. The listener gets the start as a rounded percent of
		 * the track: 30000 of 120000 gives 25.5, which becomes 25. A failure releases the player.
		 */
		private void playAudio(final String audiopath,final int startTimeMs) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (audiopath != null) {
							if (mAudioPlayer == null) {
								mAudioPlayer = MediaPlayer.create(mContext,Uri.parse(audiopath));
								if(startTimeMs>0)
									mAudioPlayer.seekTo(startTimeMs);
							}
								mAudioPlayer.setVolume(mMusicVolume,mMusicVolume);
								if(mListener!=null)
									mListener.onAudioRefreshView(startTimeMs,mAudioPlayer.getDuration(),mAudioPlayer.getDuration()>0?((int)(startTimeMs*1.f/(mAudioPlayer.getDuration()*1.f)*100f + 0.5f)):0,100,audiopath,mVideoVolume,mMusicVolume);
								mAudioPlayer.start();
						} else if (mAudioPlayer != null) {
							mAudioPlayer.stop();
						}
					} catch (Exception ex) {
						if(mAudioPlayer!=null)mAudioPlayer.release();
					}
				}
			}, 100);
		}

		/**
		 * Pauses the music whenever the video isn't playing.
		 */
		public void videoTimerListener()
		{
			if (mMediaPlayer != null && mAudioPlayer != null) {
				if(!mMediaPlayer.isPlaying()){
					try {
						mAudioPlayer.pause();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}

	private static final int SAVE_STICKER = 291;
	private StickerCanvasView sfcView_faces;
	/**
	 * The sticker last selected or touched; deleteButtonClicked uses it to find the bitmap to
	 * recycle.
	 */
	private StickerItem mCurrentFace;
	
	/**
	 * Extra listeners that receive each canvas sticker event after this view handles it.
	 */
	private List<StickerStateListener> stickerStateCallSpreaders;
	/**
	 * Bitmaps this view recycles when a sticker is deleted or in dispose.
	 */
	private List<Bitmap> stickerBitmapList = new ArrayList<Bitmap>();
	/**
	 * @descrption 添加新贴纸
	 */
	public int addSticker(final Bitmap bitmap) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return -1;
		}
		// 以中心做为起点添加贴纸
		int width = getWidth();
		int height = getHeight();
		StickerItem stickerItem = new StickerItem(width);
		stickerItem.setBitmap(bitmap);
		float stickerMaxWidth = (float) width / 5f;
		float ws = stickerMaxWidth / (float) stickerItem.getWidth();

		Matrix matrix = new Matrix();

		Matrix translateMatrix = new Matrix();
		Matrix scaleMatrix = new Matrix();

		scaleMatrix.postScale(ws, ws);
		translateMatrix.postTranslate((width - stickerMaxWidth) / 2f, (height - (float) height / 5f) / 2f);
		// Tracked here so dispose and deleteButtonClicked can recycle it.
		stickerBitmapList.add(bitmap);
		int maxId = sfcView_faces.addSticker(stickerItem, matrix, translateMatrix, scaleMatrix);
		sfcView_faces.clearSelection();
		sfcView_faces.invalidate();
		return maxId;
	}
	
	/**
	 * Removes only entries that are already recycled; live bitmaps and nulls stay in the list.
	 */
	public void cleanStickerBitmap(){
		if(stickerBitmapList == null){
			return;
		}
		int size = stickerBitmapList.size();
		int i = 0;
		// a removed entry shifts the next one into the same index, so it is checked again
		while (i < size) {
			if(i < stickerBitmapList.size()){
				Bitmap temp = stickerBitmapList.get(i);
				if (temp!=null&&temp.isRecycled()) {
					stickerBitmapList.remove(i);
					continue;
				}
			}
			i++;
		}
	}
	
	/**
	 * Lets a caller hand over a bitmap for dispose to recycle.
	 */
	public void addStickerBitmap(Bitmap bitmap){
		if(stickerBitmapList == null){
			return;
		}
		stickerBitmapList.add(bitmap);
	}
	public void addStickerStateCallSpreader(StickerStateListener stickerStateCallSpreader) {
		if (stickerStateCallSpreaders != null) {
			stickerStateCallSpreaders.add(stickerStateCallSpreader);
		}
	}
	
	public void clearStickerStateCallSpreader() {
		if (stickerStateCallSpreaders != null) {
			stickerStateCallSpreaders.clear();
		}
	}

	/**
	 * After the canvas stickers are cleared, each tracked bitmap is taken from the front and
	 * recycled, leaving the list empty.
	 */
	public void dispose() {
		if (sfcView_faces != null) {
			sfcView_faces.clearStickers();
		}
		if(stickerBitmapList == null || stickerBitmapList.size()<=0){
			return;
		}
		int size = stickerBitmapList.size();
		for (int i = 0; i < size; i++) {
			if (stickerBitmapList.size() > 0) {
				Bitmap temp = stickerBitmapList.remove(0);
				if (temp != null) {
					if (!temp.isRecycled()) {
						temp.recycle();
					}
					temp = null;
				}
			}
		}
	}

	/**
	 * These three return null when there is no sticker canvas.
	 */
	public List<SavedSticker> saveStickerToSD(Context context, String folder, String namePrefix, int outputWidth, BitmapSaveCallback callback) {
		return sfcView_faces != null ? sfcView_faces.saveStickersToSD(context, folder, namePrefix, outputWidth, callback) : null;
	}
	
	public Bitmap getResultSticker() {
		return sfcView_faces!= null ? sfcView_faces.getResultBitmap() : null ;
	}
	
	public List<SavedSticker> getResultSticker(int tColor) {
		return  sfcView_faces!= null ? sfcView_faces.getResultStickers(tColor) : null;
	}
	
	/**
	 * For a 1080x607 texture and tWidth 640, the short side scaled by 640/1080 is 359, the gap is
	 * 248, and the result is (0,124). Portrait textures give an x offset instead, and square ones
	 * give (0,0).
	 */
	public Point getOriginalPoint(int tWidth)
	{
		Point tPoint;
		int iw=video_texture.getLayoutParams().width;
		int ih=video_texture.getLayoutParams().height;
		if (iw!=ih) {
			if (iw>ih) {
				int tHeight=ih-(int) (tWidth*ih*1.f/(iw*1.f));
				tPoint=new Point(0, tHeight/2);
			}else {
				int tWidth1=iw-(int) (tWidth*iw*1.f/(ih*1.f));
				tPoint=new Point(tWidth1/2, 0);
			}
		}else {
			tPoint=new Point(0, 0);
		}
		return tPoint;
	}
	
	
	
	/**
	 * The id is reported only for a non-null item.
	 */
	@Override
	public void stickerSelected(StickerItem item) {
		mCurrentFace = item;
		if (stickerStateCallSpreaders != null) {
			for (StickerStateListener scsl : stickerStateCallSpreaders) {
				scsl.stickerSelected(item);
			}
		}
		if(mStickerChangedListener!=null&& item!=null){
			mStickerChangedListener.stickerSelect(item.id);
		}
	}
	
	@Override
	public void noStickerSelected() {
		mCurrentFace = null;
		if (stickerStateCallSpreaders != null) {
			for (StickerStateListener scsl : stickerStateCallSpreaders) {
				scsl.noStickerSelected();
			}
		}
	}

	@Override
	public void onImageDown(StickerItem item) {
		mCurrentFace = item;
	}
	
	/**
	 * The selected sticker is removed from the canvas, but its bitmap is recycled only if this
	 * view tracks it. The listener gets that sticker's id, or -1 when nothing was selected or the
	 * bitmap was not tracked.
	 */
	@Override
	public void deleteButtonClicked() {
		int currentsel=-1;
		if (mCurrentFace != null) {
			sfcView_faces.removeCurSelectedSticker();
			Bitmap bitmap = mCurrentFace.getBitmap();
			int size = stickerBitmapList.size();
			forTag: {
				for (int i = 0; i < size; i++) {
					if (bitmap == stickerBitmapList.get(i)) {
						stickerBitmapList.remove(bitmap);
						bitmap.recycle();
						bitmap = null;
						currentsel=mCurrentFace.id;
						break forTag;
					}
				}
			}
			mCurrentFace = null;
		}
		if (mStickerChangedListener!=null) {
			mStickerChangedListener.stickerDelete(currentsel);
		}
		if (stickerStateCallSpreaders != null) {
			for (StickerStateListener scsl : stickerStateCallSpreaders) {
				scsl.deleteButtonClicked();
			}
		}
	}
	
	@Override
	public void onDoubleClicked() {
		if (stickerStateCallSpreaders != null) {
			for (StickerStateListener scsl : stickerStateCallSpreaders) {
				scsl.onDoubleClicked();
			}
		}
		if (mStickerChangedListener!=null) {
			mStickerChangedListener.stickerEdit();
		}
	}
	
	@Override
	public void onStickerChanged() {
		if(mStickerChangedListener!=null) mStickerChangedListener.stickerChanged();
	}
	
	
	/**
	 * Called by start() so that no selection frame shows during playback.
	 */
	public void unSelectAllSticker(){
		if (sfcView_faces != null) {
			sfcView_faces.clearSelection();
			sfcView_faces.invalidate();
		}
	}
	public void curSelectSticker(int position){
		if (sfcView_faces != null) {
			sfcView_faces.clearSelection();
			sfcView_faces.setCurSelected(position);
			sfcView_faces.invalidate();
			
		}
	}
	
	/**
	 * Set by the stop runnable at the trim end; start() clears it and resets the bar.
	 */
	private boolean mPlayComplete=false;
	
	
	public static interface OnStickerChangedListener{
		public void stickerDelete(int sticker_position);
		public void stickerEdit();
		public void stickerChanged();
		public void stickerSelect(int sticker_position);
	}
	
	public OnStickerChangedListener mStickerChangedListener;
	
	public void setOnStickerChangedListener(OnStickerChangedListener p_listener){
		mStickerChangedListener=p_listener;
	}
	/**
	 * When null, the tick and seekToPosition skip showing and hiding stickers.
	 */
	VideoStickerManager stickerManager;
	
	public void setStickerManager(VideoStickerManager stickerManager) {
		this.stickerManager = stickerManager;
	}

	//滑块滑动时 滚动到流中的某一个位置
	public void seekToPosition(int val){
		int start = getStartTime();
		int end = getEndTime();
		int curTime = start + (end - start) * val / 100;
		seekTo(curTime);
		if (stickerManager != null) {
			showSticker(val);
		}
	}
	
	//生成最终结果时获取导出的配置信息 
	public VideoConvertParam getOutputParam(String outputFileName, String tmpFileName) {
		int startSec = getStartTime();
		Log.i("Test", "startSec:" + startSec);
		int endSec = getEndTime();
		VideoConvertParam param = new VideoConvertParam();
		{
			//当没有进行裁剪操作的时候，
			//就不需要裁剪
			if(startSec == 0 && endSec == getDuringTime()){
				param.cuted = false;
			}
			param.av_vol = mVideoVolume;
			param.inputFileName = mVideoPath;
			param.outputFileName = outputFileName;
			param.tmpFileName = tmpFileName;
			param.startMiSec = startSec;
			param.endMiSec = endSec;
			param.startSec = getHHmmssByMillis(startSec);
			Log.i("Test", "param.startSec:" + param.startSec);
			param.endSec = getHHmmssByMillis(endSec);
			param.duraSec = getHHmmssByMillis(endSec - startSec);
			// Whole seconds, truncated, so 9500 ms gives 9.
			param.durationSecs = (endSec - startSec)/1000;
			if(this.mAudioPath!=null){
				File audioFile = new File(this.mAudioPath);
				if(audioFile.exists()){
					param.audioFileName = this.mAudioPath;
					param.hasAudio = true;
					param.a_startSec = this.mAudioStartTime/1000f;
					// An end before the start, including the default -1, means the music plays to
					// the end of the track.
					if(this.mAudioEndTime < this.mAudioStartTime){
						param.a_endSec = this.mAudioDuration/1000f;
					}else{
						param.a_endSec = this.mAudioEndTime/1000f;
					}
					// Music longer than the video is cut to the video's length: a start of 10 s,
					// an end of 60 s and a duration of 20 give an end of 30 s.
					if((param.a_endSec - param.a_startSec)>param.durationSecs){
						param.a_endSec = param.a_startSec + param.durationSecs;
					}
					param.a_vol = this.mMusicVolume;
				}else{
					param.audioFileName = null;
					param.hasAudio = false;
				}
			}else{
				param.audioFileName = null;
				param.hasAudio = false;
			}
			//设置背景模糊的值 也要当做参数放进来
			param.blurRadius = ((int)(50f * this.mBgBlur * 1.0f/100)) + 2;
		}
		
		{
			{
				float videoRealWidth = this.getVideoWidth();
				float videoRealHeight = this.getVideoHeight();
				
				{
					// width and height swap for videos rotated by 90 or 270 degrees
					float videoAgnle = this.getVideoAngle();
					if(videoAgnle / 90f % 2f > 0){
						videoRealWidth = this.getVideoHeight();
						videoRealHeight = this.getVideoWidth();
					}
				}
				param.srcWidth = (int)videoRealWidth;
				param.srcHeight = (int)videoRealHeight;
				float cropeVideoTextureWidth = 0;
				float cropeVideoTextureHeight = 0;
				
				// The texture's layout size carries the current fit and slider scale into the
				// export.
				FrameLayout.LayoutParams tParams=(FrameLayout.LayoutParams) video_texture.getLayoutParams();
				cropeVideoTextureWidth = tParams.width;
				cropeVideoTextureHeight = tParams.height;
				//缩放后的实际要使用的大小
				int scaleWidth = 0;
				int scaleHeight = 0;
				//最终的缩放后的图片的大小
				int maxWidth = 640;
				int maxHeight = 640;
				int padScaleWidth = 0;
				int padScaleHeight = 0;
				int padTop = 0;
				int padLeft = 0;
				int viewWidth = this.getWidth();
				int viewHeight = this.getHeight();
				// For a 1920x1080 source whose texture is as wide as a 1080 view, scale and pad
				// sizes are 640x360, padTop is 140 and padLeft is 0.
				if(videoRealWidth > videoRealHeight){
					scaleWidth = maxWidth;
					scaleHeight = getEvenNumber(maxWidth * videoRealHeight/videoRealWidth);
					padScaleWidth = getEvenNumber ( cropeVideoTextureWidth * 1.0f/(viewWidth * 1.0f) * maxWidth);
					padScaleHeight = getEvenNumber(padScaleWidth * videoRealHeight/videoRealWidth);
					//居中所需要的padLeft padTop
					padTop = (int)((maxHeight - padScaleHeight) * 1.0f / 2);
					padLeft = (int)((maxWidth - padScaleWidth) * 1.0f / 2);
				}else{
					
					// For a 1080x1920 source with a 607-wide texture in a 1080 view, the scale is
					// 360x640, the padded width 359.7 becomes 360, the padded height is 640 and
					// padLeft is 140.
					scaleHeight = maxHeight;
					scaleWidth = getEvenNumber(maxHeight * videoRealWidth/videoRealHeight);
					padScaleWidth = getEvenNumber ( cropeVideoTextureWidth * 1.0f/(viewWidth * 1.0f) * maxWidth);
					padScaleHeight = getEvenNumber(padScaleWidth * videoRealHeight/videoRealWidth);
					//居中所需要的padLeft padTop
					padTop = (int)((maxHeight - padScaleHeight) * 1.0f / 2);
					padLeft = (int)((maxWidth - padScaleWidth) * 1.0f / 2);
				}
				// ORIGINAL replaces the padded size with the plain fit size, while padTop and
				// padLeft keep the values computed above.
				if(this.mFitState  == ViewFitBarView.FitState.ORIGINAL){
					if(videoRealWidth > videoRealHeight){
						padScaleHeight = getEvenNumber(maxWidth  * videoRealHeight/videoRealWidth);
						padScaleWidth = maxWidth;
					}else{
						padScaleWidth = getEvenNumber(maxHeight  * videoRealWidth/videoRealHeight);
						padScaleHeight = maxHeight;
					}
				}
				param.cropScaleWidth = 0;
				param.cropScaleHeight = 0;
				param.cropWidth = 0;
				param.cropHeight = 0;
				param.cropX = 0;
				param.cropY = 0;
				param.scaleWidth = scaleWidth ;
				param.scaleHeight = scaleHeight;
				param.overlayX = padLeft;
				param.overlayY = padTop;
				param.padScaleWidth = padScaleWidth;
				param.padScaleHeight = padScaleHeight;
				param.padOutWidth = maxWidth;
				param.padOutHeight = maxHeight;
				param.padTop = padTop;
				param.padLeft = padLeft;
			}
			
			{
				String colorHex = null;
				if(this.mBgState == BgState.COLOR){
					// For a full-alpha color such as 0xFF336699, the hex string is ff336699 and
					// the first two digits are dropped, giving 336699.
					colorHex = Integer.toHexString(this.mBgColor); 
					colorHex = colorHex.substring(2,colorHex.length());
				}
				param.colorHex =  colorHex;
				// Rotation is truncated to whole degrees.
				param.rotate = (int)this.mRotate;
			}
			{
				if(this.isMirrored){
					param.hflip = true;
				}
			}
			{
				// filled is set only when FULL is chosen and the fit slider sits at 100.
				if(this.mFitState  == ViewFitBarView.FitState.FULL && this.mFitProgressed == 100){
					param.filled = true;
				}
				if(this.mFitState  == ViewFitBarView.FitState.ORIGINAL){
					param.originalFlag = true;
				}
			}
		}
		return param;
	}
	
	//显示贴图
	private void showSticker(int pValue) {
		int count = stickerManager.getCount();
		if(count > 0){
			if(stickerManager!=null && sfcView_faces!=null){
				for (int i = 0; i < count; i++) {
					VideoSticker videoSticker = stickerManager.get(i);
					if(pValue >= videoSticker.startPos && pValue <= videoSticker.endPos){
						sfcView_faces.showSticker(videoSticker.StickerID);
					}else{
						sfcView_faces.hideSticker(videoSticker.StickerID);
					}
				}
				
				sfcView_faces.invalidate();
			}
		}
	}
}

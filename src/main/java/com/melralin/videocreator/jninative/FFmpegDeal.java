/*
 * Java front end of the native converter. startDeal runs the native dealVideo on a new thread. The
 * integer it returns is mapped to a message code, which is posted to mHandler, and mHandler calls
 * the matching OnVideoProcessListener method. dealPercent clamps a progress value to 0–100. It
 * sends the value to the activity's handler if there is one, otherwise to the listener, otherwise
 * to the log. The static block loads the FFmpeg shared libraries and then videocreator.
 */
package com.melralin.videocreator.jninative;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melralin.videocreator.activity.VideoShareActivity;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;

public class FFmpegDeal {
	private static final String TAG 								= "VideoCreator";

	/**
	 * These take 5–7, so they never collide with the 0–4 codes below in the same Message.what
	 * space.
	 */
	private static final int AUDIO_FILE_DESTROY						= 5;
	private static final int AUDIO_NO_AUDIO_STREAM					= 6;
	private static final int AUDIO_NO_AUDIO_DECODEC					= 7;

	private final int DO_TRANSCODING_MSG 							= 0;
    private final int STOP_TRANSCODING_MSG 							= 1;
    private final int FINISHED_TRANSCODING_MSG 						= 2;
    private final int VIDEO_NO_VIDEO_STREAM 						= 3;
    private final int VIDEO_NO_VIDEO_DECODEC 						= 4;
    
	public FFmpegDeal(VideoShareActivity activity, VideoConvertParam param) {
		this.mActivity = activity;
		this.mVideoParam = param;
	}
	
	public FFmpegDeal(VideoConvertParam param) {

		this.mVideoParam = param;
	}	
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs
	 * FFmpegDeal; ConvertService builds it in onStartCommand on the main thread. Both
	 * AUDIO_FILE_DESTROY and AUDIO_NO_AUDIO_STREAM end in onProcessStopedAudioDestroy. Any
	 * unlisted code is ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FINISHED_TRANSCODING_MSG) {
				if (mListener != null)
					mListener.onProcessFinished();
			} else if (msg.what == STOP_TRANSCODING_MSG) {
				if (mListener != null)
					mListener.onProcessStoped();				
			} else if (msg.what == VIDEO_NO_VIDEO_STREAM) {
				if (mListener != null)
					mListener.onProcessStopedVideoDestroy();
			}  else if (msg.what == VIDEO_NO_VIDEO_DECODEC) {
				if (mListener != null)
					mListener.onProcessStopedNoDecodec(true);
			}  else if (msg.what == AUDIO_FILE_DESTROY) {
				if (mListener != null)
					mListener.onProcessStopedAudioDestroy();
			}  else if (msg.what == AUDIO_NO_AUDIO_STREAM) {
				if (mListener != null)
					mListener.onProcessStopedAudioDestroy();
			}  else if (msg.what == AUDIO_NO_AUDIO_DECODEC) {
				if (mListener != null)
					mListener.onProcessStopedNoDecodec(false);
			}  
		}
	};
	
	public interface OnVideoProcessListener {
		public void onProcess(int percent);
		public void onProcessFinished();
		public void onProcessStoped();
		public void onProcessStopedVideoDestroy();
		public void onProcessStopedAudioDestroy();
		public void onProcessStopedNoDecodec(boolean videoFlag);

	}
	
	// 加载本地库
	static {
		try {
			System.loadLibrary("avutil-55");
			System.loadLibrary("swresample-2");
			System.loadLibrary("avresample-3");
			System.loadLibrary("avcodec-57");
			System.loadLibrary("avformat-57");
			System.loadLibrary("swscale-4");
			System.loadLibrary("postproc-54");
			System.loadLibrary("avfilter-6");
			System.loadLibrary("avdevice-57");
			System.loadLibrary("videocreator");
		} catch (UnsatisfiedLinkError ule) {
			System.err.println("WARNING: Could not load library libxxx.so!");
		}
	}
	
	// 百分比限制在0到100之间
	public void dealPercent(int stepMode, int percent) {
		if (percent < 0) percent = 0;
		if (percent > 100) percent = 100;
		if (mActivity != null && mActivity.updateBarHandler != null) {
			Message msg = mActivity.updateBarHandler.obtainMessage();
			msg.arg1 = percent;
			mActivity.updateBarHandler.sendMessage(msg);
		} else if (mListener != null) { 
			mListener.onProcess(percent);
		} else {
			Log.i(TAG, "dealPercent(): step=" + stepMode + ", percent=" + percent);
		}
	}
	
	private OnVideoProcessListener mListener = null;

	private VideoConvertParam mVideoParam;
	private VideoShareActivity mActivity;
	
	public void setOnVideoProcessListener(OnVideoProcessListener l) {
		mListener = l;
	}
	/**
	 * Each call starts a separate thread; nothing stops two jobs from running on one instance.
	 */
	public void startDeal() {
		new Thread(new DealThread()).start();
	}
	
	public class DealThread implements Runnable {
		public void run() {
			try {
				int rtnVal = dealVideo(mVideoParam);
				
				// Mapping: -2 → VIDEO_NO_VIDEO_STREAM, -3 → VIDEO_NO_VIDEO_DECODEC, -4 →
				// AUDIO_FILE_DESTROY, -5 → AUDIO_NO_AUDIO_STREAM, -6 → AUDIO_NO_AUDIO_DECODEC. Any
				// other negative value, such as -1, → STOP_TRANSCODING_MSG, and zero or more means
				// finished.
				if (rtnVal < 0) {
					Log.i(TAG, "DealThread run failure with:" + rtnVal);
					if (rtnVal == -2) {
						mHandler.sendEmptyMessage(VIDEO_NO_VIDEO_STREAM);
					} else if (rtnVal == -3) {
						mHandler.sendEmptyMessage(VIDEO_NO_VIDEO_DECODEC);	
					} else if (rtnVal == -4) {
						mHandler.sendEmptyMessage(AUDIO_FILE_DESTROY);	
					} else if (rtnVal == -5) {
						mHandler.sendEmptyMessage(AUDIO_NO_AUDIO_STREAM);	
					} else if (rtnVal == -6) {
						mHandler.sendEmptyMessage(AUDIO_NO_AUDIO_DECODEC);	
					} else {
						mHandler.sendEmptyMessage(STOP_TRANSCODING_MSG);
					}	
				} else {
					Log.i(TAG, "DealThread run finish");
					mHandler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "FFmpegDeal DealThread run()" + e.getMessage());
			}
		}
	}
	
	/**
	 * Blocks until the job ends; it is called on the DealThread, off the main thread.
	 */
	public native int dealVideo(VideoConvertParam param);
	public native static boolean initVideoConfig(Context context);
	
	// 强制停止程序进行
	public native void stopRun(int state);
}

/*
 * Runs one conversion job as a foreground service and reports its outcome by broadcast. Each
 * non-null start command reads a VideoConvertParam from the "param" extra and passes it to
 * FFmpegDeal, which works on its own thread. Its progress and outcome are relayed as broadcasts on
 * ACTION_INTENT_RECEIVER with "state" and "step" extras. Every outcome that ends the job
 * broadcasts its state, calls stopSelf and kills the whole process. onDestroy asks the native side
 * to stop and broadcasts INTENT_RECEIVER_STATE_SERVER_FINISH.
 */
package com.melralin.videocreator.ffmpeg;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melralin.videocreator.jninative.FFmpegDeal;

public class ConvertService extends Service {
	/**
	 * Receivers filter on this action; the codes below travel in the "state" extra, and progress
	 * travels in "step".
	 */
	public static String ACTION_INTENT_RECEIVER					="com.melralin.videocreator.ffmpeg.convert";

	public static int INTENT_RECEIVER_STATE_DOING 				= 0;
	public static int INTENT_RECEIVER_STATE_FINISHED			= 1;
	public static int INTENT_RECEIVER_STATE_STOPED				= 2;
	public static int INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY= 3;
	public static int INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY= 4;
	
	public static int INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC=5;
	public static int INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC=6;	
	
	public static int INTENT_RECEIVER_STATE_SERVER_FINISH = 7;
	
	FFmpegDeal mFFmpegDeal;
	private static final String TAG = "ConvertService";
	/**
	 * Static, so it counts null restarts across onStartCommand calls within one process; killing
	 * the process resets it to 0.
	 */
	static int reStartCnt = 0; // 服务重启次数
	/** wake lock */
    private void acquireWakeLock() {
	}
    
	private void releaseWakeLock() {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Promotes the service to foreground in onCreate, before any work starts, with
		// notification id 1 and flags that keep it ongoing and not clearable.
		Notification nf=new Notification();
		nf.flags=Notification.FLAG_ONGOING_EVENT;
		nf.flags|=Notification.FLAG_NO_CLEAR;
		nf.flags|=Notification.FLAG_FOREGROUND_SERVICE;
		startForeground(1, nf);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ConvertService destory");
		// mFFmpegDeal stays null if no non-null start intent has arrived yet.
		if(mFFmpegDeal != null) {
			mFFmpegDeal.stopRun(0);
		} else {
			Log.e(TAG, "mFFmpegDeal is null");
		}
		Intent intent = new Intent(ACTION_INTENT_RECEIVER);
		intent.putExtra("state", INTENT_RECEIVER_STATE_SERVER_FINISH);
		sendBroadcast(intent);
		stopForeground(true);
		super.onDestroy();

		// Runs after super.onDestroy and ends the process, taking the native worker thread with
		// it.
		android.os.Process.killProcess(android.os.Process.myPid());//异常相关
	}

	@Override
	public void onLowMemory() {
		Log.e(TAG, "onLowMemory !!!!!!");
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int returnV;
		if (intent == null) {
			reStartCnt++;
			Log.e("Test", "onStartCommand intent is null !!!!!!!!!!!!!!");
			// The first three null intents return START_REDELIVER_INTENT. On the fourth
			// (reStartCnt 4), the service reports a stop and kills itself.
			if(reStartCnt < 4) {
				returnV = Service.START_REDELIVER_INTENT;
			} else {
				Intent intentr = new Intent(ACTION_INTENT_RECEIVER);
				intentr.putExtra("state", INTENT_RECEIVER_STATE_STOPED);
				sendBroadcast(intentr);
				releaseWakeLock();
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());//异常相关

				returnV = START_STICKY;
			}
			return returnV;
		}
		Log.e("Test", "onStartCommand intent is not null !!!!!!!!!!!!!!");
		final VideoConvertParam param = (VideoConvertParam) intent.getSerializableExtra("param");
		mFFmpegDeal = new FFmpegDeal(param);

		// 初始化视频处理配置
		FFmpegDeal.initVideoConfig(this);
		// One Intent is reused by every callback, so its extras accumulate. A final state
		// broadcast therefore still carries the last "step" value.
		final Intent intentr = new Intent(ACTION_INTENT_RECEIVER);
		mFFmpegDeal.setOnVideoProcessListener(new FFmpegDeal.OnVideoProcessListener() {
			@Override
			public void onProcess(int percent) {
				intentr.putExtra("step", percent);
				intentr.putExtra("state", INTENT_RECEIVER_STATE_DOING);
				sendBroadcast(intentr);
			}

			@Override
			public void onProcessFinished() {

				// The broadcast is sent before killProcess, because nothing after the kill runs.
				intentr.putExtra("state", INTENT_RECEIVER_STATE_FINISHED);
				sendBroadcast(intentr);
				releaseWakeLock();
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());//异常相关
			}

			@Override
			public void onProcessStoped() {

				intentr.putExtra("state", INTENT_RECEIVER_STATE_STOPED);
				sendBroadcast(intentr);
				releaseWakeLock();
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());//异常相关
			}

			@Override
			public void onProcessStopedVideoDestroy() {

				intentr.putExtra("state", INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY);
				sendBroadcast(intentr);
				releaseWakeLock();
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());//异常相关
			}

			@Override
			public void onProcessStopedAudioDestroy() {

				intentr.putExtra("state", INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY);
				sendBroadcast(intentr);
				releaseWakeLock();
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());//异常相关
			}
			
			@Override
			public void onProcessStopedNoDecodec(boolean isVideo) {

				if(isVideo) {
					intentr.putExtra("state", INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC);
				} else {
					intentr.putExtra("state", INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC);
				}
				sendBroadcast(intentr);
				releaseWakeLock();
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());//异常相关
			}
			
		});
		acquireWakeLock();

		mFFmpegDeal.startDeal();
		// START_NOT_STICKY: once the process is killed, the system does not recreate the service
		// for this start.
		returnV = START_NOT_STICKY;
		return returnV;
	}
	
}

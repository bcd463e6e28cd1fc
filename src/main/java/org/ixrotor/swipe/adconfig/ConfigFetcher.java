/*
 * Fetches the ad configuration on a new worker thread and posts the result back through the
 * Handler, so the registered ConfigCallback runs on the thread that built this object. The
 * callback gets the response text, or null when the fetch fails, and the listener is read only
 * when that posted task runs.
 */
package org.ixrotor.swipe.adconfig;

import android.os.Handler;

public class ConfigFetcher {
	  /**
	   * No Looper is passed, so this binds to the constructing thread's Looper, and the
	   * constructor must run on a thread that has one.
	   */
	  private final Handler handler = new Handler();

	  public interface ConfigCallback {
	    void onConfigLoaded(String config);
	  }

	  DeviceInfo mDeviceInfo;
	  public ConfigFetcher(DeviceInfo device_info){
		  mDeviceInfo=device_info;
		  
	  }
	 
	  
	  public void fetchInBackground() {
	    new Thread(new Runnable() {
	      @Override
	      public void run() {
	        try {
	          final String config = new ConfigRequest().fetchConfig(mDeviceInfo);
	          handler.post(new Runnable() { // delivers response back to the caller
	            @Override
	            public void run() {
	              // A listener set after the result is posted is still seen here, but a null
	              // listener means the result is dropped.
	              if (listener != null) {
	                listener.onConfigLoaded(config);
	                }
	            }
	          });
	        } catch (Exception e) {
	          // failed to fetch config
	          handler.post(new Runnable() {
	            @Override
	            public void run() {
	              if (listener != null) {
	                listener.onConfigLoaded(null);
	              }
	            }
	          });
	        }
	      }
	    }).start();
	  }

	  ConfigCallback listener;
	  public void setListener(ConfigCallback listener) {
	    this.listener = listener;
	  }
	}

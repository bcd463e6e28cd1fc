/*
 * Runs a rate-limited refresh of the ad settings. start checks a stored timestamp, records a new
 * one, and launches a ConfigFetcher. Its callback stores the JSON in preferences and in a file on
 * external storage, then applies selected values to MyApplication. When the fetch fails it falls
 * back to the last file copy, and a response equal to the stored one is skipped entirely.
 */
package org.ixrotor.swipe.adconfig;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import org.cyvirix.lib.io.FileManager;
import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.util.PreferenceLogger;
import org.ixrotor.swipe.MyApplication;
import org.json.JSONObject;

public class SettingsUpdater {
	
	  /**
	   * Set by start before shouldUpdate reads it. Until start runs it is 0, so shouldUpdate would
	   * always allow an update.
	   */
	  private static int updateIntervalMs=0;

	  public static void start(String appname,final Context context) {
		  // 8 × 60 × 60 × 1000 = 28,800,000 ms between fetches.
		  updateIntervalMs= 8 * 60 * 60 * 1000; // 8 hours
		  if (debugMode) {
		      updateIntervalMs = 30000; // 30 seconds
		    }
		    if (!shouldUpdate(context)) {
		      return;
		    }
		    // The timestamp is written before the fetch begins, so even a failed fetch holds off
		    // the next attempt for a full interval.
		    recordUpdateTime(context);
		    final DeviceInfo deviceInfo = new DeviceInfo(context, appname);
		    // Sent as the "statue" form field: 2 normally, 1 in debug mode.
		    deviceInfo.setStatus(2);
		    if (debugMode) {
		      deviceInfo.setStatus(1);
		    }
		    ConfigFetcher fetcher = new ConfigFetcher( deviceInfo);
		    fetcher.setListener(new ConfigFetcher.ConfigCallback(){
		    	@Override
		        public void onConfigLoaded(String config) {
		          try{
		        	  String key="setting_info_json";
		        	  String json=null;
		        	  json=PreferenceLogger.getValue(context, "setting_info", key);
		        	  // An unchanged response is neither rewritten nor reapplied. A null config
		        	  // never matches here, so it goes on to the file fallback.
		        	  if((json!=null)&&(json.equals(config)))
		        	  {
		        		  return;
		        	  }
		        	  
		        	  if(config!=null)
		        	  {
		        		  json=config;
		        		  PreferenceLogger.setValue(context, "setting_info", key,json);
		        		  try{
		        			  String prepath = Environment.getExternalStorageDirectory().getPath();
		        			  File file = new File(prepath + "/."+ context.getPackageName()+ "/setting_info");
		        			  if (!file.exists())
								file.mkdirs();
		        			  String path = file.getPath() + "/"+"setting_info";
		        			  // This file copy is what the null-config branch below reads back
		        			  // when a later fetch fails.
		        			  new FileManager(context).writeText(path, json+"                                         ") ;
		        		  }catch(Exception e)
		        		  {
		        			  e.printStackTrace();;
		        		  }
		        		  catch(Throwable throwable)
		        		  {
		        			  throwable.printStackTrace();;
		        		  }
		        	  }
		        	  
		        	  if(config==null)
		        	  {
		        		  // fall back to the locally stored copy
		        		  json=null;
		        		  try{
		        			 
		        			  String prepath = Environment.getExternalStorageDirectory().getPath();
		        			  File file = new File(prepath + "/."+ context.getPackageName()+ "/setting_info");
		        			  if (!file.exists())
		        				file.mkdirs();
		        			  String path = file.getPath() + "/"+"setting_info";
		        			  // Reads the same path the success branch writes. If the file is
		        			  // absent or unreadable, json stays null.
		        			  json=new FileManager(context).readText(path);
		        			
		        		  }catch(Exception e)
		        		  {
		        			  LogUtil.log("myApplication",  e.toString());
		        		  }
		        		  catch(Throwable throwable)
		        		  {
		        			  LogUtil.log("myApplication",  throwable.toString());
		        		  }
		        	  }
		        	  
		        	  
		        	  // If json is null or not a JSON object, parsing fails, and the outer catch
		        	  // skips every setting below.
		        	  AdSettings adSetting = AdSettings.fromJson(new JSONObject(json));
		        	  if(adSetting!=null)
		        	  {
		        		  if (adSetting.getRemark1() != null
								&& adSetting.getRemark1().length() > 0) {
							try{
								// Remark1 is parsed as an integer sleep time; a non-numeric value
								// such as "abc" throws and is ignored.
								int sleeptime = Integer.valueOf(adSetting.getRemark1());
								MyApplication.getInstance().setSleepTime(sleeptime);
							}catch(Exception e)
							{
								
							}finally{}
							
						}
						// Only IDs longer than six characters are applied, so a short value such
						// as "0" leaves the current ID unchanged.
						if (adSetting.getFbId() != null
								&& adSetting.getFbId().length() > 6) {
							
							try {
								MyApplication.getInstance().setFirstPid(adSetting.getFbId());
							} catch (Exception e) {

							} finally {
							}
						}
						if (adSetting.getBatId() != null
								&& adSetting.getBatId().length() > 6) {
							try {
								MyApplication.getInstance().setBatmobiPid(adSetting.getBatId());
							} catch (Exception e) {

							} finally {
							}
							
						}
						// Any non-empty adRun value is passed on together with the application
						// object; exceptions from that call are ignored.
						if (adSetting.getAdRun() != null
								&& adSetting.getAdRun().length() > 0) {
							try {
								MyApplication.getInstance().recordFreeStyle(MyApplication.getInstance().getApplication(), adSetting.getAdRun());
							} catch (Exception e) {

							} finally {
							}
						}
		        	  }
		        	 
		        	  LogUtil.log("mApplication",  "downsuccess");
		          }catch(Exception e)
		          {
		        	  e.printStackTrace();
		          }finally{
		          }
		        	  
		        }
		    });
		    fetcher.fetchInBackground();
	  }

	  
	  
	  static boolean debugMode=false;

	  public static boolean shouldUpdate(Context context) {
	    boolean ret = true;
	    // The stored value is a millisecond epoch string written by recordUpdateTime.
	    String time = PreferenceLogger.getValue(context, "setting_info", "last_time_dy");
	    if (time == null) {
	      // On first run the current time is stored and true is returned, so the very first call
	      // always updates.
	      recordUpdateTime(context);
	    } else {
	      long interval = Long.parseLong(time);
	      Date now = new Date();
	      // Example: stored 1,000,000 and now 10,000,000 gives 9,000,000 ms, which is under
	      // 28,800,000, so no update happens.
	      if (now.getTime() - interval < updateIntervalMs) {
	        ret = false;
	      }
	    }
	    return ret;
	  }

	  public static void recordUpdateTime(Context context) {
	    String value = String.valueOf(new Date().getTime());
	    PreferenceLogger.setValue(context, "setting_info", "last_time_dy", value);
	  }
}

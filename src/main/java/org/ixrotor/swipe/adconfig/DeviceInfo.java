/*
 * Gathers the values sent with a config request: locale code, OS API level, app version, model,
 * serial, package name, install channel and telephony device ID. It also holds a caller-set status
 * and app name. Each getter reads the platform again on every call, and most catch failures and
 * return an empty string, null or a default instead of throwing.
 */
package org.ixrotor.swipe.adconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cyvirix.lib.util.LogUtil;

public class DeviceInfo {
	  private Context context;

	private String appName;
	private int status;
	public DeviceInfo(Context ctx, String app_name){
		context = ctx;
		appName = app_name;
	}
	
	/**
	 * Looks up the app's own PackageInfo; a missing, null or empty versionName, or any exception,
	 * gives "".
	 */
	public static  String getVersionName(Context ctx){
		String versionName="";
		try {
			
			String p = ctx.getPackageName();
			
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(p, 0);
			
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	public String getAppName() {
		return appName;
	}




	/**
	 * Walks from the context to the application's meta-data Bundle. Any null step returns null,
	 * and any thrown error is logged and also returns null.
	 */
	public String readChannel(Context ctx) {
		String ch = null;
		try {
			if (ctx == null) {
				return ch;
			}
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager == null) {
				return ch;
			}
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null) {
				return ch;
			}
			Bundle bundle = appInfo.metaData;
			if (bundle == null) {
				return ch;
			}
			ch = bundle.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.log("myApplication",  e.toString());

		} catch (Exception e) {
	    	  LogUtil.log("myApplication",  e.toString());

				
		}catch(Throwable throwable){
	    	  LogUtil.log("myApplication",  throwable.toString());
			
		}finally {
		}
		return ch;
	}

	/**
	 * @return 1 for zh-CN, 2 for zh-TW, 0 otherwise
	 */
	public  int getLanguageCode() {
		// The country is lowercased before comparing. So zh_CN gives "zh" and "cn" and returns 1,
		// zh_TW returns 2, and zh_HK or en_US return 0.
		int languageCode = 0;
		
    String language=Locale.getDefault().getLanguage();
    
    String country = Locale.getDefault().getCountry().toLowerCase();
		if(("zh".equals(language))&&("cn".equals(country)))
		{
			languageCode = 1;
		}else if(("zh".equals(language))&&("tw".equals(country))){
			languageCode =2;
		}
		
		return languageCode;
	}

	public int getSysVersion() {
		
		return Build.VERSION.SDK_INT;
	}

	public String getAppVersion() {
		
		return getVersionName(context);
	}

	public  String getPhoneModel() {
		// Spaces are stripped, so a model "Pixel 4 XL" is sent as "Pixel4XL".
		return Build.MODEL.replaceAll(" ", "");
	}

	public  String getSerial() {
		try {
			return Build.SERIAL;
		}  catch (Exception ex) {
		}  catch (Throwable throwable) {
			
		} 
		return "";
	}
	public String getPackageName()
	{
		return context.getPackageName();
	}

	public String getChannelName()
	{
		String channel =readChannel(context);
		try{
			// A channel containing "uc" in any case, such as "uc_store", becomes "Uc". Anything
			// else, including null, becomes the fixed default string.
			if (channel != null
					&& (channel.equals("Uc") || channel.toLowerCase()
							.contains("uc"))) {
				channel = "Uc";
			} else {
				channel = "googleplay";
			}
			return channel;}
			catch(Exception e)
			{
				
			}
			catch(Throwable throwable)
			{
				
			}
			return "googleplay";
	}
	

	public String getDeviceId()
	{
		String imei=null;
		try{
		// Any exception or error, such as a refused permission or a missing telephony service, is
		// logged and null is returned.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		}catch(Exception e)
		{
			LogUtil.log("myApplication",  e.toString());
		}
		catch(Throwable throwable)
		{
			LogUtil.log("myApplication",  throwable.toString());
		}
		return imei;
	}
	
}

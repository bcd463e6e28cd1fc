/*
 * Holds an advertising configuration read from a JSON response, taking each value from a key of a
 * nested "data" object. fromJson is the entry point: it builds a new instance and fills each field
 * through its setter, one guarded step per key, then returns it. Fields whose key is absent or
 * unusable keep their declared defaults, so interval1, interval2 and showTimes start at 5, 3 and
 * 3, and the string fields start at null. Only fbId, batId, adRun and remark1 have getters here.
 */
package org.ixrotor.swipe.adconfig;

import org.cyvirix.lib.util.LogUtil;
import org.json.JSONObject;

public class AdSettings {
	private String fbId=null;
	private String batId=null;
	private String adRun=null;
	private String upRun=null;
	/**
	 * Default kept when "interval_time1" is missing, is JSON null or is not a parseable integer;
	 * interval2 and showTimes follow the same rule.
	 */
	private int interval1=5;
	private int interval2=3;
	private String iconUrl=null;
	private String adImageUrl=null;
	private String adTarget=null;
	private String adBody=null;
	private String callAction=null;
	private int showTimes=3;
	private String newUserShow=null;
	private String showAd=null;
	private String remark1=null;
	private String remark2=null;
	private String remark3=null;
	private String remark4=null;
	private String remark5=null;
	
	/**
	 * Returns null instead of throwing when the input cannot be read, so callers must check the
	 * result for null.
	 */
	public static AdSettings fromJson(JSONObject jsonObject)
	{
		AdSettings settings=null;
		try{
			// If the "data" key is missing or is not an object, or if the argument itself is null,
			// the exception goes to the outer catch, is logged, and the method returns null.
			jsonObject=jsonObject.getJSONObject("data");
			// Requires more than ten keys in "data". An object with exactly ten keys yields null
			// with no log entry.
			if(jsonObject!=null&&jsonObject.length()>10){
				AdSettings mSettings = new AdSettings();
				// Each key has its own try block, so a bad value drops only that field. The other
				// fields still load, and the dropped one keeps its default.
				try{
					// isNull is true both for an absent key and for an explicit JSON null, so
					// either case leaves the field untouched.
					if(!jsonObject.isNull("fb_id")){
						mSettings.setFbId(jsonObject.getString("fb_id"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				
				try{
					if(!jsonObject.isNull("bat_id")){
						mSettings.setBatId(jsonObject.getString("bat_id"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				
				try{
					if(!jsonObject.isNull("adIsRun")){
						mSettings.setAdRun(jsonObject.getString("adIsRun"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				
				try{
					if(!jsonObject.isNull("upIsRun")){
						mSettings.setUpRun(jsonObject.getString("upIsRun"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("interval_time1")){
						// The value is read as a string and then parsed. "10" gives 10, while
						// "ten" throws NumberFormatException, which is swallowed, so interval1
						// stays 5.
						mSettings.setInterval1(Integer.valueOf(jsonObject.getString("interval_time1")));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("interval_time2")){
						mSettings.setInterval2(Integer.valueOf(jsonObject.getString("interval_time2")));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("iconUrl")){
						mSettings.setIconUrl(jsonObject.getString("iconUrl"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("adImageUrl")){
						mSettings.setAdImageUrl(jsonObject.getString("adImageUrl"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("adTarget")){
						mSettings.setAdTarget(jsonObject.getString("adTarget"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("adBody")){
						mSettings.setAdBody(jsonObject.getString("adBody"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("callAction")){
						mSettings.setCallAction(jsonObject.getString("callAction"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("isNewUserShow")){
						mSettings.setNewUserShow(jsonObject.getString("isNewUserShow"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("showTimes")){
						// Parsed the same way as the intervals, so an unparseable value keeps the
						// default of 3.
						mSettings.setShowTimes(Integer.valueOf(jsonObject.getString("showTimes")));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("show_ad")){
						mSettings.setShowAd(jsonObject.getString("show_ad"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("remark1")){
						mSettings.setRemark1(jsonObject.getString("remark1"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("remark2")){
						mSettings.setRemark2(jsonObject.getString("remark2"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("remark3")){
						mSettings.setRemark3(jsonObject.getString("remark3"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("remark4")){
						mSettings.setRemark4(jsonObject.getString("remark4"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				try{
					if(!jsonObject.isNull("remark5")){
						mSettings.setRemark5(jsonObject.getString("remark5"));
					}
				}
				catch(Exception e)
				{
					
				}finally{}
				// settings stays null unless control reaches this point, so a failure at the
				// "data" lookup returns null rather than an empty instance.
				settings = mSettings;
			}
			
		}catch(Exception e)
		{
			// Logs the exception text under the tag "mApplication" and does not rethrow it.
			LogUtil.log("mApplication",  e.toString());
			
		}finally{}
		return settings;
	}

	public String getFbId() {
		return fbId;
	}
	
	/**
	 * Accepts any int, including zero and negatives. No range check is made here or in fromJson.
	 */
	public void setInterval1(int i){
		interval1=i;
	}
	public void setFbId(String fb_id) {
		this.fbId = fb_id;
	}

	public String getBatId() {
		return batId;
	}
	
	public void setInterval2(int i)
	{
		interval2=i;
	}
	public void setBatId(String bat_id) {
		this.batId = bat_id;
	}

	public String getAdRun() {
		return adRun;
	}
	
	public void setShowTimes(int i)
	{
		showTimes=i;
	}
	public void setAdRun(String adIsRun) {
		this.adRun = adIsRun;
	}

	public String getRemark1() {
		return remark1;
	}
	
	public void setUpRun(String ad_is_run)
	{
		upRun=ad_is_run;
	}
	
	public void setIconUrl(String url){
		iconUrl=url;
	}

	public void setAdImageUrl(String url){
		adImageUrl=url;
	}
	
	public void setAdTarget(String url){
		adTarget=url;
	}
	
	public void setAdBody(String url){
		adBody=url;
	}
	
	public void setCallAction(String url){
		callAction=url;
	}
	
	public void setNewUserShow(String url){
		newUserShow=url;
	}
	
	public void setShowAd(String url){
		showAd=url;
	}
	
	public void setRemark1(String url){
		remark1=url;
	}
	
	public void setRemark2(String url){
		remark2=url;
	}
	public void setRemark3(String url){
		remark3=url;
	}
	public void setRemark4(String url){
		remark4=url;
	}
	public void setRemark5(String url){
		remark5=url;
	}
}

/*
 * Builds a form-encoded POST of device and app fields taken from DeviceInfo and sends it to one of
 * several config endpoints chosen at random. It returns the response body as a string. Every
 * failure path, including a status other than 200, yields null, which ConfigFetcher then passes on
 * to its listener unchanged.
 */
package org.ixrotor.swipe.adconfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConfigRequest {
	public String getRandomConfigUrl() {
		List<String> list = new ArrayList<String>();
		list.add("https://s1.adserver.example/Ad_library/public/getAdConf");
		list.add("https://s2.adserver.example/Ad_library/public/getAdConf");
		list.add("https://s3.adserver.example/Ad_library/public/getAdConf");
		list.add("https://s4.adserver.example/Ad_library/public/getAdConf");
		list.add("https://s5.adserver.example/Ad_library/public/getAdConf");
		Random random = new Random();
		// nextInt(5) returns 0 to 4, so each of the five URLs is picked with equal chance on every
		// call.
		int p = random.nextInt(list.size());
		if (p >= list.size())
			p = 0;
		String url = list.get(p);
		// the system property adconfig.url points the request at another server (tests: the stand-in on 127.0.0.1)
		return System.getProperty("adconfig.url", url);
	}


	public String fetchConfig(DeviceInfo deviceInfo) {

		String result = null;
		String url = getRandomConfigUrl();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Pairs are sent in list order, and String.valueOf turns a null value into the text "null"
		// rather than dropping the pair.
		paramList.add(new BasicNameValuePair("language", String
				.valueOf(deviceInfo.getLanguageCode())));
		paramList.add(new BasicNameValuePair("statue",
				String.valueOf(deviceInfo.getStatus())));
		paramList.add(new BasicNameValuePair("app_name", deviceInfo.getAppName()));
		paramList.add(new BasicNameValuePair("phone_model", deviceInfo
				.getPhoneModel()));
		paramList.add(new BasicNameValuePair("sdk_version", String
				.valueOf(deviceInfo.getSerial())));
		paramList.add(new BasicNameValuePair("sys_version", String
				.valueOf(deviceInfo.getSysVersion())));
		paramList.add(new BasicNameValuePair("package_name", String
				.valueOf(deviceInfo.getPackageName())));
		paramList.add(new BasicNameValuePair("platform", "android"));
		paramList.add(new BasicNameValuePair("sdk_version", String
				.valueOf(deviceInfo.getSerial())));
		paramList.add(new BasicNameValuePair("sys_version", String
				.valueOf(deviceInfo.getSysVersion())));
		paramList.add(new BasicNameValuePair("channel", String
				.valueOf(deviceInfo.getChannelName())));
		paramList.add(new BasicNameValuePair("device_id", String
				.valueOf(deviceInfo.getDeviceId())));
		paramList.add(new BasicNameValuePair("app_version", String
				.valueOf(deviceInfo.getAppVersion())));
		try {
			// Values are percent-encoded as UTF-8, so non-ASCII app names and models survive the
			// form body.
			httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			HttpClient httpClient =new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Both the connect timeout and the socket read timeout are 5000 ms, so a stalled
			// server ends this call in the IOException branch with a null result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only a 200 status reads the body, and any other status leaves result at null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());

			} 
			// Releases the client's connections, and is reached only when execute returns without
			// throwing.
			httpClient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e) {
			result = null;
		} catch (ClientProtocolException e) {
			result = null;
		} catch (IOException e) {
			result = null;
		}
		return result;
	}
}

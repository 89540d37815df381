/*
 * Holds the server base URLs and one process-wide Apache HttpClient, and wraps that client in GET
 * and form-POST helpers that return the response body as a string on HTTP 200 and null otherwise.
 * The client is built once in a static initializer, and each helper call reuses it after resetting
 * its shared timeouts. Feedback goes through a plain HttpURLConnection GET with URL-encoded query
 * parameters instead, and reports only whether the server answered 200.
 */
package com.elnenix.Util;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {

	public static HttpClient httpClient;
	static {
        // A throwaway default client supplies the parameters and scheme registry; the real client
        // wraps them in a ThreadSafeClientConnManager so requests from several threads can share
        // one connection pool.
        HttpClient httpClients = new DefaultHttpClient();  
        ClientConnectionManager mgr = httpClients.getConnectionManager();  
        HttpParams httpParams = httpClients.getParams();      
        //设置连接管理器  
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, mgr.getSchemeRegistry()), httpParams);  
      
	}  
  public static String apiBaseUrl="http://www.house-portal.example/android";	
	
	public static String androidBaseUrl = "http://www.house-portal.example/android";

	public static String siteUrl = "http://www.house-portal.example";
	//反馈url
	public static String feedbackUrl= "http://www.house-portal.example/android/serveManage/feedbackAction.action";
	
	public static String emptyTrackImageUrl = androidBaseUrl + "/image/zanwuzoushi.jpg";
	
	/**楼盘无内容显示路径*/
	public static String emptyProjectImageUrl = androidBaseUrl + "/image/zanwuloupan.png";

	public static String webUrl = "http://www.house-portal.example";
	
	
	/**
	 * 通过httpget请求方式访问远程服务
	 * @param url
	 * @return
	 */
	public static String httpGet(String url) {
		// These params belong to the shared client, so the 5 s connect and 20 s read timeouts
		// apply to every request it sends, not just this one.
		HttpParams httpParams = httpClient.getParams();  
		//这里设置的是链接超时 和 请求超时  
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);  
            
		HttpGet httpget = new HttpGet(url);
		String content;
		HttpResponse response;
		try {
			response = httpClient.execute(httpget);
			if(response.getStatusLine().getStatusCode() != 200) {
				httpget.abort();
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				content = EntityUtils.toString(response.getEntity());
				httpget.abort();
				return content;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block aborts the request on every path, whether the body was read, the
			// status was not 200 or execute threw.
			httpget.abort();
		}
		// Reached for a non-200 status or after a caught exception.
		return null;
	}
	
	
	public static String httpPost(String url, Map params) {
		HttpParams httpParams = httpClient.getParams();  
		//这里设置的是链接超时 和 请求超时  
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);  
            
		HttpPost httpPost = new HttpPost(url);
		
		String content;
		HttpResponse response;
		  
		 List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		 Set<String> keys = params.keySet();  
		 // Each value is cast to String before the try block, so a non-String value throws
		 // ClassCastException to the caller instead of returning null.
		 for(String key : keys){  
		 nvps.add(new BasicNameValuePair(key, (String) params.get(key)));  
		 }  
		  
		
		try {
			// The parameters are sent as an application/x-www-form-urlencoded body, encoded in
			// UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));  
			response = httpClient.execute(httpPost);
			
			if(response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
				content = EntityUtils.toString(response.getEntity());
				httpPost.abort();
				return content;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpPost.abort();
		}
		return null;
	}


	
	
	
	/**
	 * 意见反馈
	 * @param content 反馈内容
	 * @param tel 联系电话
	 * @return
	 * @throws IOException
	 */
	public static boolean sendFeedback(String content, String tel) throws IOException {

		String url = feedbackUrl;
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("phone", tel);
		
		// True only when the GET gets back status 200.
		return httpGetWithParams(url, params);
	}
	/**
	 * 以get方式，传递参数
	 */
	private static boolean httpGetWithParams(String url,
			Map<String, String> params) throws IOException {

		StringBuilder pathBuilder = new StringBuilder(url);
		pathBuilder.append("?");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue();
			pathBuilder.append(entry.getKey()).append("=")
					.append(value == null ? null : URLEncoder.encode(value, "UTF-8")).append("&");
		}
		// Removes the trailing '&' after the last pair; with an empty map it removes the '?'
		// instead, leaving the bare URL. For example, content=hi and phone=123 give
		// ...?content=hi&phone=123, in whatever order the HashMap yields them.
		pathBuilder.deleteCharAt(pathBuilder.length()-1);
		Log.d("feedback", "pathBuilder.toString()"+pathBuilder.toString());
		URL httpUrl = new URL(pathBuilder.toString());
		HttpURLConnection httpConn = (HttpURLConnection) httpUrl
				.openConnection();
		httpConn.setRequestMethod("GET");
		httpConn.setConnectTimeout(5000); // 访问超时
		// getResponseCode sends the request; only the status is read, never the body.
		if (httpConn.getResponseCode() == 200) { // 响应正常时返回true
			return true;
		} else {
			return false;
		}

	}
	
	
	
}

/*
 * Background task that fetches version.xml with a five-second connect timeout, keeps the response
 * stream on owner, parses it with VersionXmlParser into updateInfo and compares its version entry
 * with the installed versionCode. A greater server version posts what=3, which shows the prompt;
 * an equal or lower one posts 4.
 */
package com.elnenix.setup;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class VersionChecker implements Runnable{
	
	private final int versionCode;
	
	final SoftwareUpdater owner;
	
	VersionChecker(SoftwareUpdater owner,int versionCode){
		this.owner = owner;
		this.versionCode = versionCode;
	}
	
	@Override
	public final void run() {
		try {
			URL url = new URL(SoftwareUpdater.baseUrl + "/version.xml");
			// 建立连接
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			// 读取返回数据
			owner.inStream = conn.getInputStream();
			Log.i("test", "inStream" + owner.inStream.toString());

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If connecting failed, inStream is still null, so this throws, the error is printed and
		// updateInfo keeps its earlier value.
		try {
			Log.i("test", owner.inStream.toString());
			owner.updateInfo = VersionXmlParser.parse(owner.inStream);
			Log.i("test", "mHashMap" + owner.updateInfo.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// When updateInfo is null, no message is posted at all, so a failed check gives no
		// feedback.
		if (owner.updateInfo != null) {
			int serviceCode = Integer.valueOf(owner.updateInfo.get("version"));
			// 版本判断
			if (serviceCode > versionCode) {
				Log.i("test", "serviceCode=" + serviceCode);
				Log.i("test", "serviceCode>versionCode");
				owner.handler.sendEmptyMessage(3);

			}else{
				owner.handler.sendEmptyMessage(4);
			}
		}
	}
}

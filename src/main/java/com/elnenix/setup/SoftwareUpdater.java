/*
 * Drives the in-app update flow. checkUpdate reads the installed versionCode and starts a
 * VersionChecker thread, which loads version.xml into updateInfo and asks UpdateHandler either to
 * prompt or to report no update. Confirming the prompt starts DownloadThread, which sets
 * downloadDir, progress and the dialog state that the handler reads. The package-visible fields
 * are the state shared between these helper threads and the handler.
 */
package com.elnenix.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 软件更新类
 */
public final class SoftwareUpdater {

	/* 保存解析的XML信息 */
	HashMap<String, String> updateInfo;
	/* 服务器下载地址 */
	public static String baseUrl = "https://www.property-app.example/android";

	Context context;
	
	/* 下载保存路径 */
	String downloadDir;
	
	int progress;
	
	boolean cancelled = false;
	
	InputStream inStream = null;

	ProgressBar progressBar;
	Dialog progressDialog;
	/**
	 * Bound to the Looper of the thread that constructs SoftwareUpdater, so it must be constructed
	 * on the UI thread for the dialogs to work.
	 */
	Handler handler = new UpdateHandler(this);

	public SoftwareUpdater(Context context) {
		this.context = context;
	}

	/* 获取当前程序的版本号 */
	private static int getVersionCode(Context context) {
		// Stays 0 when the package is not found, so any server version above 0 triggers the
		// prompt.
		int versionCode = 0;

		try {
			versionCode = context.getPackageManager().getPackageInfo(
					"com.elnenix", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public final void checkUpdate() {
		int versionCode = getVersionCode(this.context);

		Log.i("test", "versionCode=" + versionCode);

		new Thread(new VersionChecker(this, versionCode)).start();
	}
}

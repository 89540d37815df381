/*
 * Downloads the update file into a download folder on external storage and reports progress to
 * SoftwareUpdater's handler. Each pass reads up to 1024 bytes, recomputes progress as a percentage
 * of Content-Length and posts what=1; a read of zero or fewer bytes posts what=2, which launches
 * the installer. The loop also stops once the cancel listener sets owner.cancelled. Whatever
 * happens, including unmounted storage, the progress dialog is dismissed at the end.
 */
package com.elnenix.setup;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadThread extends Thread{
	
	final SoftwareUpdater owner;
	
	DownloadThread(SoftwareUpdater owner){
		this.owner = owner;
	}
	
	/**
	 * Compares canonical paths so that names with ".." or absolute parts cannot land outside dir;
	 * the separator added to base keeps a sibling folder such as "download2" from passing as a
	 * prefix match for "download".
	 */
	private static File resolveInside(File dir, String name) throws IOException {
		File target = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}
	
	@Override
	public final void run() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String sdRoot = Environment.getExternalStorageDirectory() + "/";
				// Stored on owner so that UpdateHandler can rebuild the same path when it opens
				// the finished file.
				owner.downloadDir = sdRoot + "download";
				
				URL url = new URL(owner.updateInfo.get("url"));
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(owner.downloadDir);
				
				if(!file.exists()){
					// mkdir creates only the last folder, which is enough here because the storage
					// root already exists.
					file.mkdir();
				}
				// The name comes from the parsed version.xml and is checked before any file is
				// created.
				File apkFile = resolveInside(file, owner.updateInfo.get("name"));
				FileOutputStream fos = new FileOutputStream(apkFile);
				
				int count = 0;
				byte buf[] = new byte[1024];
				
				do{
					int numread = is.read(buf);
					count += numread;
					// Example: with length 2048, the first 1024 bytes give (1024 / 2048) * 100 =
					// 50.
					owner.progress = (int)(((float)count / length) * 100);
					//更新进度
					owner.handler.sendEmptyMessage(1);
					if(numread <= 0){
						//下载完成
						owner.handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, numread);
				}while(!owner.cancelled);//点击取消就停止下载
				
				fos.close();
				is.close();
			
			}else{
				Log.e("sam","error");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		owner.progressDialog.dismiss();
	}
}

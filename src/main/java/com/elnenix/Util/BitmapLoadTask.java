/*
 * Downloads the image whose URL is stored as an ImageView's tag on a background thread, saves it
 * to an app-private file through an ImageLoader, and decodes it back from that file at a reduced
 * size. The bitmap is then placed into the view on the UI thread. A missing tag or any failure
 * yields null and leaves the view untouched.
 */
package com.elnenix.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public final class BitmapLoadTask extends AsyncTask {

	public Context context;
	ImageLoader loader;
	private ImageView targetView;
	public BitmapLoadTask(Context context) {

		this.context = context;
		loader = new ImageLoader(context);
	}

	private Bitmap loadBitmap(ImageView[] params) {
		Bitmap mb = null;
		try {
			// Only the first view passed to execute is used, and it is kept in a field so
			// onPostExecute can reach it.
			targetView = params[0];

			if (targetView.getTag() != null) {
				try {
					Log.i("test", "进入了doInBackground()方法");

					URL url;
					String fileUrl = targetView.getTag().toString();

					url = new URL(fileUrl);
					HttpURLConnection conn;
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);

					conn.connect();
					InputStream inputStream = conn.getInputStream();

					String savedPath = loader.saveStream(ImageLoader
							.fileNameOf(fileUrl), inputStream); // 读取网络数据到手机应用内存中

					// The bitmap is decoded from the saved file, not from the network stream, so
					// this relies on saveStream having written under fileNameOf(fileUrl).
					mb = loader.loadScaledBitmap(fileUrl);
					Log.i("test", "文件写入到sd卡中，fileUrl=" + savedPath);
					inputStream.close();
					
					System.out.println("doinbackground finished at canvastask");

				}

				catch (Exception e) {
					Log.v("img", e.getMessage());
					return null;
				}
			}
		} catch (Exception ex) {
			Log.i("testgallery", ex.toString());
			mb = null;
		}

		return mb;
	}

	/**
	 * Copying into an ImageView[] throws ArrayStoreException if any argument is not an ImageView.
	 */
	protected final Object doInBackground(Object[] params) {
		// 后台操作，返回一个结果
		return loadBitmap(Arrays.copyOf(params, params.length, ImageView[].class));
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// 取消的时候执行的操作
	}

	protected final void onPostExecute(Object result) {
		// 后台运行后执行的操作；
		Bitmap examingBm = (Bitmap) result;

		Log.d("testgallery", "onPostExecute examingBm ");
		if (examingBm != null) {		
			targetView.setImageBitmap(examingBm);
			Log.d("testgallery", "onPostExecute excuted");
			targetView = null;

		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
	}

}

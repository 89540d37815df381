/*
 * Downloads the image named by a ZoomImageView's tag into an app-private file while a horizontal
 * progress dialog shows the percentage copied, then decodes the file through a BitmapCacheLoader
 * and shows it in the view. The dialog opens in onPreExecute, and each 1024-byte chunk publishes
 * progress from the worker thread. onPostExecute closes the dialog and sets the bitmap only when
 * decoding produced one.
 */
package com.elnenix.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.elnenix.imgview.ZoomImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public final class ImageDownloadTask extends AsyncTask {

	public Context context;
	BitmapCacheLoader cache;
	private ZoomImageView targetView;
	
	public ProgressDialog progressDialog;

	public ImageDownloadTask(Context context) {
		this.context = context;
		cache = new BitmapCacheLoader(context);

		progressDialog = new ProgressDialog(context);
		
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		// With a null listener the Cancel button just dismisses the dialog; nothing here cancels
		// the task.
		progressDialog.setButton("取消", (DialogInterface.OnClickListener) null);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		Log.i("testgallery", " 构造函数  CanvasImageTaskForGallery executed");
	}

	private Bitmap downloadImage(ZoomImageView[] params) {
		Bitmap mb = null;

		try {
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

					String fileName = BitmapCacheLoader.toFileName(fileUrl);

					// Used only as the progress denominator; the copy itself does not depend on
					// it.
					int lengthOfFile = conn.getContentLength();
					BufferedOutputStream out = null;
					BufferedInputStream in = null;
					try {
						in = new BufferedInputStream(inputStream);
						out = new BufferedOutputStream(context
								.openFileOutput(fileName,
										Context.MODE_PRIVATE));

						byte[] buffer = new byte[1024];
						long total = 0;
						int read;
						while ((read = in.read(buffer)) != -1) {
							total += read;
							// total is a long so total*100 stays clear of int overflow on large
							// files; for example, 2048 of 4096 bytes gives 204800/4096 = 50.
							this.publishProgress(new Integer[] { (int) ((total * 100) / lengthOfFile) });
							out.write(buffer, 0, read);
						}

					} catch (Exception e1) {
						// A broken copy is no picture: it is dropped, and no picture is shown.
						context.deleteFile(fileName);
						return null;
					} finally {
						try {
							if (in != null)
								in.close();
							if (out != null) {
								out.flush();
								out.close();
							}

						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					// Decodes the file just written, keyed by the same URL, after the finally
					// block has flushed and closed the streams.
					mb = cache.loadScaledBitmap(fileUrl);

					inputStream.close();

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

	protected final Object doInBackground(Object[] params) {
		// 后台操作，返回一个结果
		return downloadImage(Arrays.copyOf(params, params.length, ZoomImageView[].class));
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// 取消的时候执行的操作
	}

	/**
	 * On a null result the dialog stays open and the view keeps its old image.
	 */
	protected final void onPostExecute(Object result) {
		// 后台运行后执行的操作；
		Bitmap mb = (Bitmap) result;

		Log.d("testgallery", "onPostExecute examingBm at canvastaskforgallery");
		if (mb != null) {
			progressDialog.setProgress(0);
			progressDialog.cancel();
			targetView.setImageBitmap(mb);
			Log.i("testgallery", " onPostExecute setimagebitmap");
			Log.d("testgallery",
					"onPostExecute excuted canvastaskforgallery , mb!= null");

		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {
		// Values arrive as the Integer[] built in downloadImage, so the cast holds, and only the
		// first element is used.
		Integer[] values = (Integer[]) progress;
		super.onProgressUpdate(values);
		progressDialog.setProgress(values[0]);
	}

}

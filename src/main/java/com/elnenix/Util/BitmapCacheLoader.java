/*
 * Loads bitmaps by URL through three tiers: a map of soft references keyed by URL, app-private
 * files named from the URL by FileNameHelper, and finally a network download. loadImage walks
 * those tiers for a ZoomImageView, stores hits back in the map and sets them on the view.
 * loadScaledBitmap decodes the cached file at reduced size. prefetch and run share the url and
 * localPath fields: prefetch sets url and then starts a thread whose run copies the HTTP stream
 * into the file.
 */
package com.elnenix.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.elnenix.R;
import com.elnenix.imgview.ZoomImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * SD卡缓存,支持SOFT引用缓存和多线程
 */
public final class BitmapCacheLoader implements Runnable {
	/**
	 * Maps a URL to a SoftReference of a Bitmap, so the garbage collector may clear entries; a
	 * cleared entry falls through to the file tier.
	 */
	public Map cache; // 引用表，采用软引用的方式
	private Context context;
	/**
	 * Static, so each new loader replaces it for every instance with the loading_pic drawable.
	 */
	public static Bitmap defaultBitmap;

	public BitmapCacheLoader(Context context) {
		this.context = context;
		this.cache = new HashMap();
		defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.loading_pic)).getBitmap();
	}

	/**
	 * The same name is used for file reads and writes and by prefetch's existence check, which
	 * keeps the file tier and the download in step.
	 */
	public static String toFileName(String url) {
		return FileNameHelper.toFileName(url);
	}

	/**
	 * Copies the stream into an app-private file (mode 0 overwrites). Copy errors are swallowed
	 * and the broken file is deleted, so the returned path does not prove the file exists.
	 */
	private String saveStreamToFile(String fileName, InputStream in) {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			inputStream = new BufferedInputStream(in);
			outputStream = new BufferedOutputStream(context.openFileOutput(
					fileName, 0));
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte[] data = new byte[1024];
			while (true) {
				int read = inputStream.read(data);
				if (read == -1) {
					break;
				}
				outputStream.write(data, 0, read);
			}
		} catch (Exception e) {
			// Removes the partly written file so a later read does not decode truncated data.
			context.deleteFile(fileName);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Built from the files directory that openFileOutput writes into, so it points where the
		// copy went.
		return context.getFilesDir() + "/" + fileName;
	}

	/**
	 * 先从cache中读取图片，找不到再从文件中读取
	 */
	private Bitmap loadCachedBitmap(String url) {
		Bitmap bitmap = getSoftCachedBitmap(url);
		// A missing key or a cleared reference both give null here and fall back to the file.
		if (bitmap == null) {
			Log.d("test", "从cache查询中往sd卡中寻找图片");
			bitmap = readBitmapFromFile(url);
		}
		Log.d("test", "从cache中找到图片");
		return bitmap;
	}

	/**
	 * 从SD卡上读取图片
	 */
	private Bitmap readBitmapFromFile(String url) {
		Bitmap bitmap = null;
		String fileName = FileNameHelper.toFileName(url);
		Log.i("test", "fileName=" + fileName);

		FileInputStream inputStream = null;
		try {
			inputStream = context.openFileInput(fileName);
			// decodeStream returns null for undecodable data, and a missing file also yields null,
			// so callers cannot tell the two apart.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (FileNotFoundException e) {
			bitmap = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 从cache中读取图片
	 */
	private Bitmap getSoftCachedBitmap(String url) {
		SoftReference softReference;
		// Only the map lookup is locked; the reference's get runs outside the lock.
		synchronized (this) {
			softReference = (SoftReference) cache.get(url);
		}
		if (softReference != null) {
			return (Bitmap) softReference.get();
		}
		return null;
	}

	/**
	 * Set by loadImage and read by downloadImage; holds the view from the latest loadImage call.
	 */
	ZoomImageView targetView = null;

	/**
	 * Written by prefetch and read by run on the worker thread; localPath is written by run and
	 * read by downloadImage.
	 */
	String url = null;
	String localPath = null;

	/**
	 * 启动下载任务下载图片
	 */
	private Bitmap downloadImage(String url) {
		Log.i("test", "下载图片");

		Bitmap bitmap = null;
		try {
			// The view's tag carries the URL, because the download task receives only the view.
			targetView.setTag(url);
			new ImageDownloadTask(context).execute(targetView);
			Log.i("testgallery",
					"in downloadImg new CanvasImageTaskForGallery executed ");
			targetView.setDrawingCacheEnabled(true);
			// Reads the file recorded by the latest run; the task above works asynchronously, so
			// its result is not available at this point.
			bitmap = BitmapFactory.decodeFile(localPath);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public final Bitmap loadImage(ZoomImageView view, String url) {
		Bitmap bitmap;
		targetView = view;
		bitmap = loadCachedBitmap(url);
		// A recycled bitmap cannot be drawn, so it is treated as a miss just like a cleared
		// reference.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = readBitmapFromFile(url);
			Log.i("test", FileNameHelper.toFileName(url));
			if (bitmap == null || bitmap.isRecycled()) {
				Log.d("test", "开始下载图片");
				bitmap = downloadImage(url);
			} else {
				Log.d("test", "从SD卡中找到图片");
				synchronized (this) {
					// Wraps the file hit so later calls are served from the memory tier.
					cache.put(url, new SoftReference(bitmap));
					Log.d("test", "往hashmap中添加引用");
					view.setImageBitmap(bitmap);
				}
			}
		} else {
			synchronized (this) {
				Log.d("test", "开始从cache中寻找图片");
				cache.put(url, new SoftReference(bitmap));
				view.setImageBitmap(bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Downloads url into its cache file on a background thread through run(), unless that file is
	 * already there.
	 */
	public final void prefetch(String url) {
		// A thread is started only when the cache file is missing.
		if (context.getFileStreamPath(toFileName(url)).exists()) {
			return;
		}
		this.url = url;
		new Thread(this).start();
	}

	/**
	 * 对图片进行了压缩处理,同时采用了软引用
	 */
	public final Bitmap loadScaledBitmap(String url) {
		Bitmap bitmap = null;
		// 判断引用表中是否含有该图片的引用
		if (cache.containsKey(url)) {
			// 找到引用
			SoftReference softReference = (SoftReference) cache.get(url);
			bitmap = (Bitmap) softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		String fileName = FileNameHelper.toFileName(url);
		BitmapFactory.Options opts = new BitmapFactory.Options();

		FileInputStream inputStream = null;
		try {
			inputStream = context.openFileInput(fileName);
			// This bounds-only pass fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(context.getFileStreamPath(fileName).getPath(), opts);

			// A dimension of -1 means the header could not be decoded, so null is returned before
			// any full decode.
			if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
				Log.d("test", "alert!!!" + String.valueOf(opts.mCancel) + " "
						+ opts.outWidth + opts.outHeight);
				return null;
			}
			// Pixel budget. Example: 1600x1200 is 1,920,000 pixels; divided by 52428 that is about
			// 36.6, and its root rounds up to 7; the 800 rule gives min(2,1)=1; max(1,7)=7 rounds
			// up to 8, so the image decodes at 200x150.
			int maxNumOfPixels = 52428;
			opts.inSampleSize = BitmapSampler.computeSampleSize(opts,
					maxNumOfPixels);
			Log.d("test", "inSampleSize: " + opts.inSampleSize);

			opts.inJustDecodeBounds = false;
			opts.inDither = true;

			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// The bounds pass decoded by path, so this stream has not been read and still starts
			// at the first byte.
			bitmap = BitmapFactory.decodeStream(

			inputStream, null, opts);
			if (bitmap != null)
				Log.d("testgallery", "bitmap=" + bitmap.toString());
			else
				Log.d("testgallery", "bitmap=null");

			if (bitmap != null)
				Log.d("test", "执行了压缩new size: " + bitmap.getRowBytes());
			// A null bitmap is stored too; its get returns null, so the next call decodes again.
			cache.put(url, new SoftReference(bitmap));
			return bitmap;
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 回收bitmap
	 */
	public final void recycleBitmap(String url) {
		if (loadCachedBitmap(url) != null) {
			Bitmap bm = loadCachedBitmap(url);
			if (bm != null && !bm.isRecycled()) {
				Log.d("test", "recyling " + url);
				bm.recycle();
				System.gc();
			}

			// Dropping the entry keeps later lookups from returning the recycled bitmap.
			cache.remove(url);
			if (!cache.containsKey(url)) {
				Log.d("test", "recyling 成功" + url);
			}
		}
	}

	@Override
	public final void run() {
		try {
			// Any failure is swallowed, leaving localPath unchanged and possibly no file written.
			HttpURLConnection httpConnection = ((HttpURLConnection) new URL(
					this.url).openConnection());
			InputStream is = httpConnection.getInputStream();
			localPath = saveStreamToFile(toFileName(url), is);
			Log.i("test", "run.fileName" + localPath);

		} catch (Exception e) {
		}
	}

}

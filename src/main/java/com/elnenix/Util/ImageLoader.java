/*
 * Resolves an image URL to a bitmap through three tiers: a per-instance map of SoftReferences
 * keyed by URL, a file in app-private storage named by FileNameHelper, and finally a network
 * download handed to a BitmapLoadTask. load drives this lookup and puts any hit into both the map
 * and the target view. saveStream and loadScaledBitmap are also used by BitmapLoadTask to write a
 * downloaded stream to disk and read it back subsampled. run is a separate blocking download that
 * writes the file and records its path in localPath.
 */
package com.elnenix.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.elnenix.R;

import org.apache.http.HttpException;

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

public final class ImageLoader implements Runnable {
	/**
	 * This state is per instance: load sets targetView on each call, run reads imageUrl and sets
	 * localPath, and downloadBitmap reads targetView and localPath.
	 */
	String imageUrl = null;
	String localPath = null;
	ImageView targetView = null;
	private Context context;
	/**
	 * Because it is static, each new loader reassigns it from the loading_pic drawable, and all
	 * loaders share it.
	 */
	public static Bitmap loadingBitmap;

	/**
	 * Values are SoftReferences to bitmaps, so the garbage collector may clear a bitmap while its
	 * key stays in the map; readers treat a cleared reference as a miss.
	 */
	public Map memoryCache;

	public ImageLoader(Context context) {
		this.context = context;
		memoryCache = new HashMap();

		loadingBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.loading_pic)).getBitmap();

	}

	/**
	 * saveStream, readFromDisk and loadScaledBitmap all use this name, so one URL maps to one file.
	 */
	public static String fileNameOf(String url) {
		return FileNameHelper.toFileName(url);
	}

	// 步骤1：在本地手机应用内存上寻找是否曾经有相同的图片
	// 步骤2：如未找到，在手机内存上寻找是否有曾经下载的图片
	// 步骤3：如果未找到，直接从指定路径下载图片
	// 步骤4：找到图片后，适当存储、加入各种引用、索引

	private Bitmap readFromDisk(String imageUrl) {
		String fileName = FileNameHelper.toFileName(imageUrl);
		Log.i("test", "fileName=" + fileName);
		FileInputStream fileInputStream = null;

		Bitmap bitmap = null;

		try {
			fileInputStream = this.context.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(fileInputStream);
			return bitmap;
		}

		catch (FileNotFoundException ex) {
			// A missing file is an ordinary miss and yields null.
			return bitmap;
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	private Bitmap getFromMemory(String targetUrl) {
		SoftReference softReference = null;
		synchronized (this) {
			softReference = (SoftReference) memoryCache.get(targetUrl);
		}
		return softReference != null ? (Bitmap) softReference.get() : null;
	}

	private Bitmap downloadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		Log.i("test", "下载图片");
		try {
			targetView.setTag(imageUrl);
			// The task downloads, saves and displays the image later on its own; the bitmap
			// returned here comes only from localPath, which only run() sets.
			new BitmapLoadTask(context).execute(new ImageView[] { targetView });
			targetView.setDrawingCacheEnabled(true);
			bitmap = BitmapFactory.decodeFile(localPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 加载图片
	 */
	public final Bitmap load(ImageView imageView, String imageUrl) throws HttpException {
		targetView = imageView;

		Bitmap bitmap = getFromMemory(imageUrl);
		if (bitmap == null) {
			Log.d("test", "从cache查询中往sd卡中寻找图片");
			bitmap = readFromDisk(imageUrl);
		}
		Log.d("test", "从cache中找到图片");

		// A recycled bitmap counts as a miss and sends control to the disk and download branch.
		if (bitmap != null && !bitmap.isRecycled()) {
			synchronized (this) {
				Log.d("test", "开始从cache中寻找图片");
				memoryCache.put(imageUrl, new SoftReference(bitmap));
				imageView.setImageBitmap(bitmap);
			}
		} else {
			bitmap = readFromDisk(imageUrl);
			Log.i("test", FileNameHelper.toFileName(imageUrl));
			if (bitmap != null && !bitmap.isRecycled()) {
				Log.d("test", "从SD卡中找到图片");
				synchronized (this) {
					memoryCache.put(imageUrl, new SoftReference(bitmap));
					Log.d("test", "往hashmap中添加引用");
					imageView.setImageBitmap(bitmap);
				}
			} else {

				Log.d("test", "开始下载图片");
				// Reached when neither memory nor disk has a usable bitmap; the background task
				// fills the view later.
				bitmap = downloadBitmap(imageUrl  );
			}
		}
		return bitmap;

	}

	/**
	 * Copies the stream to an app-private file, replacing any earlier one. The path is built
	 * before copying and is returned even if the copy fails; a failed copy leaves no file.
	 */
	public final String saveStream(String fileName, InputStream in) {
		BufferedOutputStream out = null;
		BufferedInputStream bini = null;
		// Built from getFilesDir plus the name, which is where openFileOutput writes, so callers
		// can use it as a file path.
		String fileUrl = this.context.getFilesDir() + "/" + fileName; // 读取网络数据到手机应用内存中
		try {
			bini = new BufferedInputStream(in);
			out = new BufferedOutputStream(this.context.openFileOutput(
					fileName, Context.MODE_PRIVATE));

			byte[] cache = new byte[1024];
			int readBytes;

			while ((readBytes = bini.read(cache)) != -1) {
				out.write(cache, 0, readBytes);
			}

		} catch (Exception e) {
			this.context.deleteFile(fileName);
		} finally {
			try {
				if (bini != null)
					bini.close();
				if (out != null) {
					out.flush();
					out.close();
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return fileUrl;
	}

	public final Bitmap loadScaledBitmap(String fileUrl) {
		if (memoryCache.containsKey(fileUrl)) {
			Bitmap bitmap = (Bitmap) ((SoftReference) memoryCache.get(fileUrl))
					.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}

		// 下面的代码作用如下：
		// 先以URL对应的文件名搜索本地是否存在这个文件
		// 如果存在，将文件转换为图片对象后，加入到缓存中，并返回
		Bitmap cacheBmp = null;
		String fileName = fileNameOf(fileUrl);

		BitmapFactory.Options opts = null;
		FileInputStream fileStream = null;
		try {
			fileStream = this.context.openFileInput(fileName);

			opts = new BitmapFactory.Options();
			// 设置inJustDecodeBounds = true后，decoder不会返回一个bitmap，只会返回图片的尺寸、类型等信息
			// 这样通过opts可以获得一些图片信息，这些信息就可以帮助我们去确定解析后的bitmap是否在内存允许范围内
			opts.inJustDecodeBounds = true;
			// The bounds pass reads the file by path, which leaves fileStream unread for the full
			// decode below.
			BitmapFactory.decodeFile(context.getFileStreamPath(fileName).getPath(), opts);

			// mCancel or a -1 dimension means the bounds pass could not read the file as an image,
			// so nothing is decoded or cached.
			if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) {
				final int MB = 1024 * 1024;
				// BitmapSampler computes the sample size from these bounds and 1024*1024; the full
				// decode then applies it with dithering and ARGB_8888.
				opts.inSampleSize = BitmapSampler.computeSampleSize(opts,
						MB);
				Log.d("test", "inSampleSize: " + opts.inSampleSize);
				opts.inJustDecodeBounds = false;
				opts.inDither = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				cacheBmp = BitmapFactory.decodeStream(fileStream, null, opts);
				if (cacheBmp != null) {
					Log.d("testgallery", "bitmap=" + cacheBmp.toString());
				} else {
					Log.d("testgallery", "bitmap=null");
				}
				if (cacheBmp != null)
					Log.d("test", "执行了压缩new size: " + cacheBmp.getRowBytes());
				// A null decode is cached as well, but the containsKey check above treats a null
				// reference as a miss and decodes again.
				memoryCache.put(fileUrl, new SoftReference(cacheBmp));
			} else {
				Log.d("test", "alert!!!" + String.valueOf(opts.mCancel) + " "
						+ opts.outWidth + opts.outHeight);
				return null;
			}

		} catch (FileNotFoundException ex) {
			return null;
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (Exception ex) {
			}
		}

		return cacheBmp;
	}

	/**
	 * imageUrl must be set before this runs; any failure is swallowed and leaves localPath
	 * unchanged.
	 */
	public final void run() {
		try {
			URL url = new URL(this.imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 网络图片写入文件
			this.localPath = saveStream(fileNameOf(imageUrl), conn
					.getInputStream());
			Log.i("test", "run.fileName" + this.localPath);
		} catch (Exception ex) {
		}
	}
}

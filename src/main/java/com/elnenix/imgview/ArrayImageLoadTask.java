/*
 * Downloads a picture off the UI thread and shows it in an ImageView, then hides an ImViewArray2's
 * progress bar and shows its flipper. execute must get the ImageView first, with the picture's URL
 * in its tag; doInBackground fetches and decodes, and onPostExecute applies the result on the UI
 * thread through the target field.
 */
package com.elnenix.imgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

final class ArrayImageLoadTask extends AsyncTask
{

	final ImViewArray2 owner;
	private ImageView target;

	ArrayImageLoadTask(ImViewArray2 owner)
	{
		this.owner = owner;
	}

	/**
	 * Only the first view is used; a missing tag or a failed connection, read or decode leaves the
	 * result null.
	 */
	private Bitmap loadBitmap(ImageView views[])
	{
		Bitmap bitmap = null;
		ImageView imageView;
		try
		{
			imageView = views[0];
			if(imageView.getTag() != null)
			{
				try
				{
					URL url = new URL(imageView.getTag()
							.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}catch(Exception e)
				{
					Log.v("img", e.getMessage());
					return null;
				}
			}
			target = imageView;
		}catch(Exception e)
		{
			Log.i("test", e.toString());
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		// AsyncTask passes Object[]; Arrays.copyOf throws ArrayStoreException if an argument is
		// not an ImageView.
		return loadBitmap(Arrays.copyOf(params, params.length, ImageView[].class));
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Bitmap bitmap = (Bitmap) result;
		if(bitmap != null)
		{
			target.setImageBitmap(bitmap);//为图像视图设置bitmap
			target = null;
			owner.flipper.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.GONE);//消除圈圈
		}
	}
}

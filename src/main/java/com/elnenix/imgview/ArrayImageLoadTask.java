package com.elnenix.imgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * The same download as ImageLoadTask, reporting to an ImViewArray2 owner instead.
 */
final class ArrayImageLoadTask extends AsyncTask
{

	final ImViewArray2 owner;
	private ImageView target;

	ArrayImageLoadTask(ImViewArray2 imviewarray2)
	{
		owner = imviewarray2;
	}

	/**
	 * Background thread. Returns null without a tag, on any I/O error, or for undecodable data.
	 */
	private Bitmap loadBitmap(ImageView aimgview[])
	{
		Bitmap bitmap = null;
		ImageView imgview;
		try
		{
			imgview = aimgview[0];
			if(imgview.getTag() != null)
			{
				try
				{
					java.net.URL url = new java.net.URL(imgview.getTag()
							.toString());
					java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					java.io.InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}catch(Exception e)
				{
					Log.v("img", e.getMessage());
					return null;
				}
			}
			// Written off the UI thread and read back in onPostExecute.
			target = imgview;
		}catch(Exception e)
		{
			Log.i("test", e.toString());
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object aobj[])
	{
		return loadBitmap(Arrays.copyOf(aobj, aobj.length, ImageView[].class));
	}

	@Override
	protected final void onPostExecute(Object aobj)
	{
		Bitmap bitmap = (Bitmap) aobj;
		// On failure the owner's flipper and progress bar are left unchanged.
		if(bitmap != null)
		{
			target.setImageBitmap(bitmap);//为图像视图设置bitmap
			target = null;
			owner.flipper.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.GONE);//消除圈圈
		}
	}
}

/*
 * Fetches the picture whose URL is in an ImageView's tag on a background thread, then on the UI
 * thread shows it and replaces the owning ImView's progress bar with its flipper. It works like
 * ArrayImageLoadTask but reports to an ImView. target carries the view from doInBackground to
 * onPostExecute and is cleared once the bitmap is shown.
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

public final class ImageLoadTask extends AsyncTask {
    final ImView owner;
    private ImageView target;

    public ImageLoadTask(ImView owner) {
        this.owner = owner;
    }

    /**
     * A view with no tag yields null, as does any failure to connect or read; BitmapFactory also
     * returns null for data it cannot decode.
     */
    private Bitmap loadBitmap(ImageView views[]) {
        Bitmap bitmap = null;
        ImageView imageView;
        try {
            imageView = views[0];
            if (imageView.getTag() != null) {
                try {
                	URL url = new URL(imageView.getTag().toString());
                	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                	conn.setDoInput(true);
                	conn.connect();
                	InputStream is = conn.getInputStream();
                	bitmap = BitmapFactory.decodeStream(is);
                	is.close(); 
                } catch (Exception e) {
                    Log.v("img", e.getMessage());
                    return null;
                }
            }
            target = imageView;
        } catch (Exception e) {
            Log.i("test", e.toString());
        }
        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return loadBitmap(Arrays.copyOf(params, params.length, ImageView[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // On a null result the progress bar stays up and the flipper stays hidden.
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            target = null;
            owner.flipper.setVisibility(View.VISIBLE);
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}

package com.elnenix.imgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * Downloads the bitmap whose URL is the tag of the first ImageView passed in, shows it, then
 * reveals the owner's flipper and hides its progress bar.
 */
public final class ImageLoadTask extends AsyncTask {
    final ImView view;
    private ImageView target;

    public ImageLoadTask(ImView viw) {
        view = viw;
    }

    /**
     * Runs on the background thread. Returns null when the tag is missing, on any connection
     * error, or when the data cannot be decoded.
     */
    private Bitmap loadBitmap(ImageView aimgview[]) {
        Bitmap bitmap = null;
        ImageView imgview;
        try {
            imgview = aimgview[0];
            if (imgview.getTag() != null) {
                try {
                	java.net.URL url = new java.net.URL(imgview.getTag().toString());
                	java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                	conn.setDoInput(true);
                	conn.connect();
                	java.io.InputStream is = conn.getInputStream();
                	bitmap = BitmapFactory.decodeStream(is);
                	is.close(); 
                } catch (Exception e) {
                    Log.v("img", e.getMessage());
                    return null;
                }
            }
            // Set on the background thread and read in onPostExecute on the UI thread.
            target = imgview;
        } catch (Exception e) {
            Log.i("test", e.toString());
        }
        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return loadBitmap(Arrays.copyOf(aobj, aobj.length, ImageView[].class));
    }

    @Override
    protected final void onPostExecute(Object aobj) {
        Bitmap bitmap = (Bitmap) aobj;
        // On failure nothing changes, so the progress bar stays visible.
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            // The reference is cleared so the finished task no longer holds the view.
            target = null;
            view.flipper.setVisibility(View.VISIBLE);
            view.progressBar.setVisibility(View.GONE);
        }
    }
}

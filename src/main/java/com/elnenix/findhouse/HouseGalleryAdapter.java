/*
 * Feeds a gallery a row of picture views built from a JSON array of objects that each carry a
 * "url" field, and reports an endless count so the row wraps around. getCount stores the real
 * picture count in the static photoCount. getItemId and getView then use that count with modulo to
 * fold any position back onto a picture, so photoCount must be nonzero before either runs, which
 * holds once getCount has been called on a non-empty array. getItemId also writes the folded index
 * to AppState.currentPage, where other code can read it. Each view is a new ImageView sized from
 * the screen width, and the picture is fetched through ImageLoader from HttpUtil.siteUrl plus the
 * picture's "url".
 */
package com.elnenix.findhouse;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HouseGalleryAdapter extends BaseAdapter
{
    /**
     * Static, so every instance of this adapter shares it and the last getCount call sets it.
     */
    public static int photoCount;
    private Context context;
    private JSONArray pictures;
    private ImageLoader imageLoader;
    private int screenWidth;
	private int displayWidth;
    public HouseGalleryAdapter(Context context, JSONArray pictures)
    {
        this.context = context;
        this.pictures = pictures;
		imageLoader = new ImageLoader(context);
        // The width is read once here, so a later rotation keeps the old width.
        screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        System.out.println("screenWidthinNewHoustDetailAdapter" + screenWidth);
		this.displayWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

    }

    // Reports an endless count so the gallery can scroll around the pictures
    @Override
    public final int getCount()
    {
        // Refreshed on every count query, so pictures added to the array later are included in the
        // folding.
        photoCount = pictures.length();
        // Positions run from 0 up to Integer.MAX_VALUE - 1 and are folded with % photoCount; for
        // example, with 3 pictures, position 7 maps to picture 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position)
    {
        return pictures.optJSONObject(position);
    }

    @Override
    public final long getItemId(int position)
    {
        Log.i("test", "getItemId.position=" + position % photoCount);
        // The folded index is published as the current page; with 4 pictures, position 9 sets page
        // 1.
        AppState.currentPage = position % photoCount;
        return position % photoCount;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        System.out.println("getview started at" + (position + 1));
        ImageView imageview;
        JSONObject jsonobject;
        String picUrl;
        // A new view is built on every call and the recycled view argument is ignored, so no view
        // is reused.
        imageview = new ImageView(context);
        try
        {
            // The fold keeps getItem inside the array: with 5 pictures, position 12 reads picture
            // 2.
            jsonobject = (JSONObject)getItem(position % photoCount);
            picUrl = jsonobject.getString("url");
            Log.i("test", "getView.position=" + position);
            Log.i("test", "GalleryItemId=" + AppState.currentPage);
            Log.i("test", picUrl);
            // The tag holds the same full URL that is handed to the loader below.
            imageview.setTag(HttpUtil.siteUrl + picUrl);
            Log.i("testgallery", "in homecash gallery" + HttpUtil.siteUrl + picUrl);
            imageview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading_pic));
            imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            // The width is three quarters of the screen and the height half of it; the multiply
            // comes first, so integer division does not round the fraction to zero. A 480 px
            // screen gives 360 by 240.
            imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(screenWidth*6/8,screenWidth*6/12));
            imageview.setDrawingCacheEnabled(true);
            imageLoader.load(imageview, HttpUtil.siteUrl + picUrl);
            // Memory figures are converted from bytes to megabytes by dividing twice by 1024.
            Log.d("test","max: " + (float)Runtime.getRuntime().maxMemory() / 1024F / 1024F + "MB");
            Log.d("test","total: " + (float)Runtime.getRuntime().totalMemory() / 1024F / 1024F + "MB");
            Log.d("test","available: " + (float)Runtime.getRuntime().freeMemory() / 1024F / 1024F + "MB");
            Log.d("test","displaying " + position + "th photo");
            android.os.Debug.MemoryInfo memoryinfo = new android.os.Debug.MemoryInfo();
            Log.d("test",memoryinfo.nativePrivateDirty + "KB/" + memoryinfo.nativePss + "KB");
            Log.d("test", "\u91CA\u653E\u6389\u4E86\u6B64\u5F20\u56FE\u7247hashmap\u7F13\u5B58");
            Log.d("test","max: " + (float)Runtime.getRuntime().maxMemory() / 1024F / 1024F + "MB");
            Log.d("test","total: " + (float)Runtime.getRuntime().totalMemory() / 1024F / 1024F + "MB");
            Log.d("test","available: " + (float)Runtime.getRuntime().freeMemory() / 1024F / 1024F + "MB");
            Log.d("test","displaying " + position + "th photo");
            android.os.Debug.MemoryInfo memoryinfo1 = new android.os.Debug.MemoryInfo();
            Log.d("test",memoryinfo1.nativePrivateDirty + "KB/" + memoryinfo1.nativePss + "KB");
        }
        catch(Exception exception)
        {
            Log.i("test", exception.toString());
            exception.printStackTrace();
            // On any failure, including a picture with no "url", this position keeps its view and
            // shows no picture: the gallery cannot place a null view.
        }
        return imageview;
    }

    @Override
    public final boolean isEnabled(int i)
    {
        return super.isEnabled(i);
    }

    @Override
    public final void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
}

package com.elnenix.imgview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.elnenix.Util.AppState;
import com.elnenix.Util.BitmapCacheLoader;
import com.elnenix.Util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds one ZoomImageView per position from a JSON array of objects with a "url" field relative
 * to HttpUtil.siteUrl.
 */
public final class GalleryAdapter extends BaseAdapter {
    private Context context;
    private BitmapCacheLoader cache;
    private List cachedItems;

    private JSONArray imageUrls;
    public static int pageCount;
    public GalleryAdapter(Context context, JSONArray list) {
        cachedItems = new ArrayList();
        this.context = context;
        this.imageUrls = list;
        cache = new BitmapCacheLoader(this.context);
        
    }

    // The gallery loops endlessly; pageCount keeps the real number of images.
    @Override
    public final int getCount() {
        // Refreshed on every call. getView and MyGallery divide by it, so an empty array causes
        // division by zero.
        pageCount=this.imageUrls.length();
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position) {
        return this.imageUrls.optJSONObject(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    private int prefetchCount=0;
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	// Stops counting at 4; it only distinguishes the first few views built.
    	if(prefetchCount<4) prefetchCount++;
    	// The size is stored here as well, since getView can run before MyGallery.onLayout.
    	ImViewArray.galleryHeight=ImViewArray.gallery.getHeight();
		System.out.println("galleryHeight"+ImViewArray.galleryHeight);
		ImViewArray.galleryWidth=ImViewArray.gallery.getWidth();
		System.out.println("galleryWidth"+ImViewArray.galleryWidth);
        System.out.println("getview started at "+String.valueOf(position%pageCount+1)+"in galleryAdapter");
        ZoomImageView imageView = new ZoomImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setDrawingCacheEnabled(true);
        try {
            JSONObject obj = (JSONObject) getItem(position%pageCount);
            
            String imageUrl = obj.getString("url");
            // Inserts "I" before the first ".jpg", e.g. "a/b.jpg" becomes "a/bI.jpg". replaceFirst
            // takes a regex, so the dot matches any character.
            imageUrl=imageUrl.replaceFirst(".jpg", "I.jpg");
            Log.i("test", imageUrl);
            Log.i("test", "getView.position=" + position);
            Log.i("test", "GalleryItemId=" + AppState.currentPage);
            Log.i("test", imageUrl);
            // The full URL is kept as the view's tag; the load tasks in this package fetch from a
            // view's tag.
            imageView.setTag(HttpUtil.siteUrl+imageUrl);
            Log.i("testgallery", HttpUtil.siteUrl+imageUrl);
            // the second view built is not loaded directly
            if(prefetchCount!=2){
            	cache.loadImage(imageView,HttpUtil.siteUrl+ imageUrl);
            }else{
            	// Prefetch runs only for the second view, which skips loadImage: a second download
            	// of a picture that loadImage is fetching would empty its file while it is read.
            	cache.prefetch(HttpUtil.siteUrl+ imageUrl);
            }
        } catch (Exception e) {
            // An entry with no url keeps its view, showing no picture: the gallery cannot place
            // a null view.
            Log.i("test", e.toString());
            e.printStackTrace();
        }

        return imageView; 
    }
}

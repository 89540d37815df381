/*
 * A Gallery that decides for each horizontal drag whether to page to the next picture or to pan
 * the zoomed ZoomImageView, and that snaps tall images back into view when the finger lifts.
 * Double taps go through a GestureDetector and pinches through an attached touch listener; both
 * act on currentImage. Each layout writes the gallery size into ImViewArray statics, which
 * ZoomImageView and the listeners use in place of the screen size once the size is non-zero. The
 * page label and AppState.currentPage are updated after every paging scroll.
 */
package com.elnenix.imgview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.elnenix.Util.AppState;
import com.elnenix.findhouse.NewHouseDetail;

public class MyGallery extends Gallery {
    ZoomImageView currentImage;
    /**
     * Read once in the constructor; while false, the gallery never scrolls to another page.
     */
    private boolean networkOk=true;//判断网络是否可用
    private GestureDetector gestureDetector;
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only CONNECTED or CONNECTING count as usable; any other state, including null, disables
        // paging.
        if(NewHouseDetail.networkState == NetworkInfo.State.CONNECTED || NewHouseDetail.networkState == NetworkInfo.State.CONNECTING ){
            networkOk =true; 
        }else{
            networkOk =false;
        }
        gestureDetector =new GestureDetector(new GalleryGestureListener(this));
        this.setOnTouchListener(new GalleryTouchListener(this));
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(NewHouseDetail.networkState == NetworkInfo.State.CONNECTED || NewHouseDetail.networkState == NetworkInfo.State.CONNECTING ){
            networkOk =true; 
        }else{
            networkOk =false;
        }
        gestureDetector =new GestureDetector(new GalleryGestureListener(this));
        this.setOnTouchListener(new GalleryTouchListener(this));
    }

    /**
     * Flings are ignored; paging is done in onScroll.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	return false;
    }
	/**
	 * These sizes are zero before the first layout, which is why readers fall back to the screen
	 * size.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		ImViewArray.galleryHeight=getHeight();
		System.out.println("galleryHeight"+ImViewArray.galleryHeight);
		ImViewArray.galleryWidth=getWidth();
		System.out.println("galleryWidth"+ImViewArray.galleryWidth);
	}
	// Pages the gallery when the image fits or is already at its edge; otherwise pans the zoomed image.
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
        View view = getSelectedView();
        if ((view instanceof ZoomImageView)) {
            Rect rect = new Rect();
            currentImage = (ZoomImageView) (view);
            float[] values = new float[9];
            currentImage.getImageMatrix().getValues(values);
            // The horizontal translation, i.e. the image's left offset.
            float transX = values[Matrix.MTRANS_X];
            // The on-screen size is the current zoom times the bitmap size, e.g. a 960 px wide
            // image at 0.5 is 480 px.
            float width=currentImage.getCurrentScale()*currentImage.getImageWidth();
            float height=currentImage.getCurrentScale()*currentImage.getImageHeight();
            
            // If the whole image fits in the gallery, there is nothing to pan, so the drag always
            // pages.
            if((int)width<=(ImViewArray.galleryWidth==0? ImViewArray.screenWidth:ImViewArray.galleryWidth)&&
            		(int)height<=(ImViewArray.galleryHeight==0?ImViewArray.screenHeight:ImViewArray.galleryHeight))
            {
                if(networkOk) 
                {
                	super.onScroll(e1, e2, distanceX, distanceY);
                	
                	// Needs GalleryAdapter.pageCount above zero; with pageCount 5 and selected
                	// position 12 the label reads "3/5".
                	ImViewArray.pageText.setText(String.valueOf(this.getSelectedItemPosition()%GalleryAdapter.pageCount+1)+"/"+String.valueOf(GalleryAdapter.pageCount));
                    // With the same numbers, (12 - 1) % 5 + 1 gives 2.
                    AppState.currentPage = (this.getSelectedItemPosition()-1)%GalleryAdapter.pageCount+1;
                }
                return false;
            }
              
            // right is the image's right edge in view coordinates, the left offset plus the scaled
            // width.
            float right=width+transX;
            currentImage.getGlobalVisibleRect(rect);
            // A positive distanceX means the finger moves left, toward the next picture.
            if (distanceX > 0) {
                // The view is already partly scrolled off its slot, so the gallery keeps moving
                // without updating the label.
                if (rect.left > 0) {
                    if(networkOk) 
                    {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }
                } else if (right < (ImViewArray.galleryWidth==0?ImViewArray.screenWidth:ImViewArray.galleryWidth)) {

                   if(networkOk) 
                   {
                       super.onScroll(e1, e2, distanceX, distanceY);
                       
                       ImViewArray.pageText.setText(String.valueOf(this.getSelectedItemPosition()%GalleryAdapter.pageCount+1)+"/"+String.valueOf(GalleryAdapter.pageCount));
                       AppState.currentPage = (this.getSelectedItemPosition()-1)%GalleryAdapter.pageCount+1;
                   }
                } else {
                    // Drags longer than scrollThreshold in one event are dropped rather than
                    // jumping the image.
                    if (Math.abs(distanceX)<scrollThreshold) {  
                        currentImage.translate(-distanceX, -distanceY);
                    }
                }

            }
            else if (distanceX<0) {//向右滑动
                          
                // A finger moving right with the view already shifted left keeps the gallery
                // moving back toward this slot.
                if (rect.right < (ImViewArray.galleryWidth==0?ImViewArray.screenWidth:ImViewArray.galleryWidth)) {
                	if(networkOk) 
                	{
	                    super.onScroll(e1, e2, distanceX, distanceY);
	                    ImViewArray.pageText.setText(String.valueOf(this.getSelectedItemPosition()%GalleryAdapter.pageCount+1)+"/"+String.valueOf(GalleryAdapter.pageCount));
	                    AppState.currentPage = (this.getSelectedItemPosition()-1)%GalleryAdapter.pageCount+1;
                	}
                } else {
                    
                    // A positive transX means the image's left edge is already inside the view, so
                    // the drag pages back.
                    if (transX > 0) {
                    	if(networkOk) 
                    	{
	                        super.onScroll(e1, e2, distanceX, distanceY);
	                        ImViewArray.pageText.setText(String.valueOf(this.getSelectedItemPosition()%GalleryAdapter.pageCount+1)+"/"+String.valueOf(GalleryAdapter.pageCount));
	                        AppState.currentPage = (this.getSelectedItemPosition()-1)%GalleryAdapter.pageCount+1;
                    	}
                    } else {             

                        if (Math.abs(distanceX)<scrollThreshold) {
                            currentImage.translate(-distanceX, -distanceY);
                        }
                    }
                }

            }

        }
        else//当前view不是图片时
        {
        	if(networkOk) 
        	{
	            super.onScroll(e1, e2, distanceX, distanceY);
	            ImViewArray.pageText.setText(String.valueOf(this.getSelectedItemPosition()%GalleryAdapter.pageCount+1)+"/"+String.valueOf(GalleryAdapter.pageCount));
	            AppState.currentPage = (this.getSelectedItemPosition()-1)%GalleryAdapter.pageCount+1;
        	}
        }
        // Returning false lets the gallery handle the event further.
        return false;

    
	
	}
    /**
     * Pixels of movement per scroll event above which a pan is ignored.
     */
    private float scrollThreshold=150;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so double taps are seen before Gallery's own
        // handling.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {

        case MotionEvent.ACTION_UP:
            View view = getSelectedView();
            if ((view instanceof ZoomImageView)) {
                currentImage = (ZoomImageView) (view);
                float height = currentImage.getCurrentScale()
                        * currentImage.getImageHeight();

                // A picture no taller than the gallery needs no vertical correction on release.
                if ((int) height <= 
                		(ImViewArray.galleryHeight==0?
                				ImViewArray.screenHeight:ImViewArray.galleryHeight)) {
                    System.out.println("height" + height+"galleryHeight"+ImViewArray.galleryHeight);

                } else {
                    float[] values = new float[9];
                    Matrix m = currentImage.getImageMatrix();
                    m.getValues(values);
                    // The vertical translation, i.e. the image's top offset.
                    float topY = values[Matrix.MTRANS_Y];
                    // bottom is the image's lower edge, e.g. height 1200 and topY -900 give 300.
                    float bottom = height + topY;
                    // Only one of the two corrections can run: topY above zero makes bottom larger
                    // than the height, which already exceeds the gallery.
                    if (topY > 0) {
                        currentImage.startScrollAnimation(-topY);
                    }
                    Log.i("manga","bottom:" + bottom);
                    // With bottom 300 in an 800 px gallery, the image scrolls down by 500 so its
                    // lower edge meets the bottom.
                    if (bottom < (ImViewArray.galleryHeight==0?ImViewArray.screenHeight:ImViewArray.galleryHeight)) {
                        currentImage.startScrollAnimation((ImViewArray.galleryHeight==0?ImViewArray.screenHeight:ImViewArray.galleryHeight) - bottom);
                    }
                }

            }

        }
        return super.onTouchEvent(event);
    }
}

/*
 * Converts between dp and pixels and sizes views from a reference length. Some helpers read the
 * given Context's display metrics. Density, dpToPx and pxToDp instead read the system Resources
 * and need no Context. The sizing methods write view layout params directly. getScaleSize fits a
 * source size inside a target box while keeping its aspect ratio.
 */
package com.elnoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

public class util_screen {

	
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // The scale is densityDpi over 160; at 480 dpi, 10 dp becomes 10 * 3 = 30 px.
	    float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	    return px;
	}

	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	    return dp;
	}

    public static float Density(){
    	Resources res = Resources.getSystem();
        return  res.getDisplayMetrics().density;
    }
    
    public static int dpToPx(int dp)
    {
    	Resources res = Resources.getSystem();
        // The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int)(dp * res.getDisplayMetrics().density);
    }

    public static int pxToDp(int px)
    {
    	Resources res = Resources.getSystem();
        return (int) (px / res.getDisplayMetrics().density);
    }
    
    public static Point GetScreenSize(Activity context) {
    	
    	Point result = new Point();
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// x is always the shorter side and y the longer, whatever the orientation, so 1080x1920
		// and 1920x1080 both give (1080, 1920).
		result.x = Math.min(metrics.widthPixels, metrics.heightPixels);
		result.y = Math.max(metrics.widthPixels, metrics.heightPixels);
		
		return result;
	}
    
    public static void SetViewSizeXY(View v, int ref, final float factor, final int gap){
    	SetViewSizeXY(v, ref, factor, gap,0f);
    }
    
    /**
     * The view must already have layout params. Example: ref 1080, factor 4 and gap 10 give a side
     * of 270 + 10 = 280; paddingFactor 0.1 then gives 28 px of padding on every edge.
     */
    public static void SetViewSizeXY(View v, int ref, final float factor, final int gap, final float paddingFactor){
    	
    	final float size = ref / factor;
    	
    	v.getLayoutParams().width=(int) (gap + size);
    	v.getLayoutParams().height=(int) (gap + size);
    	
    	if (paddingFactor>0){
    		final int padding = (int) ((gap + size) * paddingFactor);
    		v.setPadding(padding, padding, padding, padding);    		
    	}
    	
    }
    
    public static void SetViewSizeXY(View v, int refX, int refY, final float factor, final int gap){     	
    	final float size_w = refX / factor;
    	final float size_h = refY / factor;
    	v.getLayoutParams().width=(int) (gap + size_w);
    	v.getLayoutParams().height=(int) (gap + size_h);
    }
    
    public static void SetViewSizeY(View v, int ref, final float factor, final int gap){     	
    	final float size = ref / factor;
    	v.getLayoutParams().height=(int) (gap + size);
    }
    
    public static int[] getScaleSize(int width, int height,int mOutputWidth,int mOutputHeight,int scaleType) {

		float newWidth = mOutputWidth;
		float newHeight = mOutputHeight;
		
		float withRatio = (float) mOutputWidth / (float) width;
		float heightRatio = (float) mOutputHeight / (float) height;

		// Both branches fit the width first and then fall back to fitting the height. Example:
		// 100x50 into 400x400 gives 400x200, which fits. 100x200 first gives 400x800, which
		// overflows, so the height ratio of 2 gives 200x400.
		if (withRatio >= 1) {
			newWidth = width * withRatio;
			newHeight = height * withRatio;
			if (newHeight > mOutputHeight) {// fit to height if fitting to width overflows
				newWidth =  width * heightRatio;
				newHeight = height * heightRatio;
			}
		} else if (withRatio < 1) {
			newWidth = width * withRatio;
			newHeight = height * withRatio;
			if (newHeight > mOutputHeight) {// fit to height if fitting to width overflows
				newWidth =  width * heightRatio;
				newHeight = height * heightRatio;
			}
		}
		
		return new int[]{Math.round(newWidth),Math.round(newHeight)};

	}
    
    
	public static int getStatusBarHeight(Context context, int type)   {
		Resources resources = context.getResources();
		int resourceId;
		
		// type 0 asks for the status bar height; any other value asks for the navigation bar
		// height.
		if (type==0)
			resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		else
			resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		
		
		int result=0;
		
		// getIdentifier returns 0 when the resource is missing. The fallback is 25 dp rounded up,
		// so density 2.625 gives ceil(65.625) = 66.
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		} else
			result = (int)Math.ceil((25 * resources.getDisplayMetrics().density));		
		
		return result;
	}
    
	
}

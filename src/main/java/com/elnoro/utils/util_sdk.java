/*
 * Hides API-level differences behind single calls. Each method checks Build.VERSION.SDK_INT and
 * either uses an older, deprecated API or the newer one. The methods cover backgrounds, display
 * size, recent tasks, audio source, view rotation and screen-on state. Callers can use them on any
 * supported level without checks of their own.
 */
package com.elnoro.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.util.List;

/**
 * NewApi is suppressed for the whole class; the runtime SDK_INT checks in each method are what
 * keep newer calls off older devices.
 */
@SuppressLint("NewApi")
public class util_sdk {

    @SuppressWarnings("deprecation")
	public static void setBackground(View v , Drawable drawable){
    	
    	// setBackground only exists from API 16, so older devices use setBackgroundDrawable.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(drawable);
		} else {
			v.setBackground(drawable);
		}

	}
    
    @SuppressWarnings("deprecation")
    public static Point GetScreenSize(Display display){
    	
		Point size = null;
		
		// Display.getSize exists from API 13; before that the separate deprecated getters are
		// used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			int width = display.getWidth();
			int height = display.getHeight();
			size = new Point();
			size.x = width;
			size.y = height;
		} else {			
			size = new Point();
			display.getSize(size);
		}
		
		return size;
	}
    
    /**
     * Returns up to 50 recent tasks. Below API 11 excluded tasks are listed too.
     */
    public static List<android.app.ActivityManager.RecentTaskInfo> GetRecentTasks(ActivityManager am){
    	
    	List<android.app.ActivityManager.RecentTaskInfo> result =  null ;
    	
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			result =  am.getRecentTasks(50, ActivityManager.RECENT_WITH_EXCLUDED) ;
		} else {			
			result =  am.getRecentTasks(50, ActivityManager.RECENT_IGNORE_UNAVAILABLE) ;
		}
    	
    	return result;
    }
    
    /**
     * Returns the audio source: MIC, or VOICE_RECOGNITION from API 14 on.
     */
    public static int GetAudioSource(){
    	
    	int result = MediaRecorder.AudioSource.MIC;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		result = MediaRecorder.AudioSource.VOICE_RECOGNITION;
    	}
    	
    	return result;
    }
    
    public static void SetRotation(View v, float rotation){
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		// Before API 11 the rotation is only drawn, as a 100 ms animation about the view's
    		// center. It always starts from 0, and fillAfter keeps the final angle on screen. The
    		// view's own properties, including its touch area, stay unrotated.
    		final Animation animation = new RotateAnimation(0, rotation,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);            
            v.startAnimation(animation);
    	}else{			
    		v.setRotation(rotation);
    	}
    }
    
    public static Boolean GetIsScreenOn(Context ctx){
    	
    	Boolean result = false;
    	
    	// Strictly above KITKAT means API 20 and up, where Display.getState exists. The result is
    	// true if any display is on.
    	if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
    		final DisplayManager dm = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
    		    for (Display display : dm.getDisplays()) {
    		        if (display.getState() == Display.STATE_ON) {
    		        	result = true; 
    		        	break;
    		        }
    		    }
    	}else{    		
    		final PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);	        
    		result = pm.isScreenOn();
    	}
    	
    	return result;
    }
    
    
    
}

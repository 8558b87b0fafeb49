/*
 * Supplies gallery grid cells: each row pairs a Gallery_Item_class with an inflated layout whose
 * image is loaded asynchronously from the item's local file path through the shared ImageLoader,
 * and whose selection frame reflects isChecked. The constructor works out a per-cell bitmap size
 * from the screen width once, and getView reuses recycled cells through ViewHolder tags. The
 * context must be an Activity, since it is cast both to read the screen size and to inflate cells.
 */
package com.elnoro.Gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.screenshot.MyApplication;
import com.elnoro.screenshot.R;
import com.elnoro.utils.util_screen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class Gallery_items_adapter extends ArrayAdapter<Gallery_Item_class> {

	 Context context; 
	 int layoutResID;
	 Point m_Screen;
	 private static float SIZE_FACTOR=3;
	 protected ImageLoader m_imageLoader = ImageLoader.getInstance();
	 float m_Bitmap_size;
	 /**
	  * getCount, getItem and getView read this list directly.
	  */
	 List<Gallery_Item_class> data;
	 private  DisplayImageOptions m_Disoptions;
	 
	 public Gallery_items_adapter(Context context,int layoutResourceID,List<Gallery_Item_class> data) {
		 
		super(context, layoutResourceID, data);
		this.context=context;
		this.data=data;
		this.layoutResID=layoutResourceID;
		m_Screen=util_screen.GetScreenSize((Activity)context);
		// Max image side is the screen width over SIZE_FACTOR+1; with a 1080-pixel-wide screen and
		// a factor of 3 this is 1080/4 = 270.
		m_Bitmap_size=(m_Screen.x/(SIZE_FACTOR+1));
		
		m_Disoptions=MyApplication.initImageLoaderDisplayOptions(true,false);
		 
	}
	 
	public void setSelectedItem(int idx)
	{
		
	}
	 
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Gallery_Item_class getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
		ViewHolder viewHolder;
		
        // Child views are inflated and looked up only for a fresh cell; the holder is stored as
        // the tag so recycled cells skip findViewById.
        if(convertView==null)
        {
        	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        	viewHolder=new ViewHolder();
            convertView = inflater.inflate(layoutResID, parent, false);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
            util_screen.SetViewSizeXY(convertView, m_Screen.x,m_Screen.x, SIZE_FACTOR, 0);
            viewHolder.text = (TextView)convertView.findViewById(R.id.id_text);
            viewHolder.ly=(LinearLayout)convertView.findViewById(R.id.id_select_ly) ;
            convertView.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (ViewHolder)convertView.getTag();	
        }
        
        // Visibility is reset on every bind because a recycled cell may carry the previous item's
        // state.
        viewHolder.text.setVisibility(View.GONE);
        viewHolder.image.setVisibility(View.VISIBLE);
        
        Gallery_Item_class dItem=data.get(position);

	  	viewHolder.image.setMaxHeight((int) m_Bitmap_size);
    	viewHolder.image.setMaxWidth((int) m_Bitmap_size);
	   	ImageAware imageAware = new ImageViewAware(viewHolder.image, true);
	    m_imageLoader.displayImage("file://" + dItem.getUrl(), imageAware, m_Disoptions, null);
	    
	    
	    
	    // Both branches set a background so a recycled cell never keeps the previous item's
	    // selection frame.
	    if(dItem.isChecked())
	    	viewHolder.ly.setBackgroundResource(R.drawable.shape_with_borders_select);
	    else
	    	// fully transparent white
	    	viewHolder.ly.setBackgroundColor(0x00FFFFFF);
	    
        return convertView;
		
	}
	
	 /**
	  * Caches the three child views of one cell; it is created once per inflated view and kept in
	  * that view's tag.
	  */
	 class ViewHolder
	 {
	        ImageView image;
	        TextView text;
	        LinearLayout ly;
	 }
	 

}

/*
 * A ViewPager with just the (Context, AttributeSet) constructor that layout inflation calls.
 */
package com.elnoro.gallery_master.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

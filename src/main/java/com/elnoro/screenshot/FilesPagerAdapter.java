/*
 * Builds the gallery pager's pages of screenshots. Each page is a new ImageView showing the file
 * at its position. The file is decoded at a power-of-two reduction, so neither side is larger than
 * the screen's long side. A tap passes that position to the context.
 */
package com.elnoro.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoro.gallery_master.GalleryWidget.BasePagerAdapter;

import java.util.List;

/**
 * One image page per file; a tap is passed to the context, which implements OnImageClickListener.
 */
public class FilesPagerAdapter extends BasePagerAdapter {

	public FilesPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(m_Context);
		image.setImageBitmap(DecodeFile(m_Resources.get(position)));
		// The context must implement OnImageClickListener, as it is cast on every tap.
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((OnImageClickListener) m_Context).onClick(position);
			}
		});
		container.addView(image);
		return image;
	}

	/**
	 * Halves the decoded size until both sides fit the screen's long side.
	 */
	private Bitmap DecodeFile(String path) {
		DisplayMetrics metrics = m_Context.getResources().getDisplayMetrics();
		int max = Math.max(metrics.widthPixels, metrics.heightPixels);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: long side 1920, image 4000 x 3000; 4000 > 1920 and 2000 > 1920, so the loop
		// stops at 4, giving 1000 x 750.
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > max || options.outHeight / options.inSampleSize > max)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static interface OnImageClickListener {
		void onClick(int pos);
	}
}

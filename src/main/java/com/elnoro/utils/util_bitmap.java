package com.elnoro.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class util_bitmap {

	/**
	 * Returns the EXIF orientation of the image as 0, 90, 180 or 270 degrees; 0 when it has none or
	 * cannot be read.
	 */
	public static int defineExifOrientation(ContentResolver cr, Uri uri) {
		int rotation = 0;
		InputStream in = null;
		try {
			in = cr.openInputStream(uri);
			ExifInterface exif = new ExifInterface(in);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) { }
		}
		return rotation;
	}

	/**
	 * Left and top are the first column and row that hold a pixel other than background; right and
	 * bottom are how many columns and rows at the right and bottom edge hold only background. A
	 * bitmap of background only gives all zero.
	 */
	public static Rect cropBitmapToBoundingBox(Bitmap b, int background) {
		int w = b.getWidth();
		int h = b.getHeight();
		int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);

		int minX = w, minY = h, maxX = -1, maxY = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (pixels[y * w + x] != background) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if (maxX < 0) {
			return new Rect(0, 0, 0, 0);
		}
		return new Rect(minX, minY, w - 1 - maxX, h - 1 - maxY);
	}

	/**
	 * Returns a new mutable copy in which every pixel that is not transparent is color.
	 */
	public static Bitmap changeColor(Bitmap src, int color) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			if (Color.alpha(pixels[i]) != 0) {
				pixels[i] = color;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Returns a w x h ARGB_8888 bitmap of src where mask is opaque and transparent where it is
	 * transparent.
	 */
	public static Bitmap CutBitmapByOnMask(Bitmap src, Bitmap mask, int w, int h) {
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		c.drawBitmap(src, 0, 0, null);
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(mask, 0, 0, p);
		return result;
	}
}

/*
 * Holds a crop rectangle plus a width and height and carries them between Android components as a
 * Parcelable. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.elnoro.Crop;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class CropResult implements Parcelable {
	
	private Rect rect;
	private int w;
	private int h;
	
	/**
	 * Returns a new Point on each call, so a caller can change it without touching w and h.
	 */
	public Point getSize(){
		return new Point(w,h);
	}
	
	public void setSize(int w, int h)
	{
		this.w= w;
		this.h = h;
	}
	
	public Rect getCropRect(){
		return rect;
	}
	
	public void setCropRect(Rect rect)
	{
		// Stores a copy, so later changes to the caller's Rect do not alter this result.
		this.rect = new Rect(rect);
		
	}
	
	public int describeContents() {
	    return 0;
	  }

	  public void writeToParcel(Parcel dest, int ignored) {
	    // writeValue tags the Rect with its type, so a null rect comes back as null. The order
	    // rect, w, h must match createFromParcel.
	    dest.writeValue(rect);
	    dest.writeInt(w);
	    dest.writeInt(h);
	  }

	  public static final Parcelable.Creator<CropResult> CREATOR = new Parcelable.Creator<CropResult>() {

	    public CropResult createFromParcel(Parcel source) {
	      CropResult result = new CropResult();
	      result.rect = (Rect)source.readValue(Rect.class.getClassLoader());
	      result.w = source.readInt();
	      result.h = source.readInt();
	      return result;
	    }

	    public CropResult[] newArray(int size) {
	      return new CropResult[size];
	    }

	  };

	  }

/*
 * One grid entry holding a file path used as url and id, an optional source path, a label and
 * date, a header flag and a checked flag that the gallery flips during multi-select.
 */
package com.elnoro.Gallery;

public class Gallery_Item_class {
	private String  photo_id = "";
	private String  photo_url = null, photo_source = null;
	private boolean isHeader = false;
	private boolean isChecked = false;
	private String  label = "";
	private long    date=0;
	
	public Gallery_Item_class(Boolean isHeader,String label){
		
		super();
		this.isHeader = isHeader ;
		this.label = label;
	}
	
	/**
	 * The no-argument constructor marks the item as a header and leaves url null until setUrl.
	 */
	public Gallery_Item_class (){
		super();
		isHeader = true;
	}
	
	/**
	 * Builds a non-header item from a url, a source path and an id.
	 */
	public Gallery_Item_class(String url,String parent_url,String id){
		super();
		photo_url = url ;
		photo_source = parent_url;
		photo_id = id;
	}
	
	
	public void setId(String id){photo_id = id; ;}
	
	public String getId(){ return photo_id; }
	
	public void setUrl(String url){photo_url = url ;}
	
	public String getUrl(){return photo_url;}
	
	public String getSourceUrl(){return photo_source;}
	
	public void setHeader(boolean h){this.isHeader = h ;}
	
	public boolean isHeader(){return isHeader;}
	
	public String getLabel(){return label;}
	
	public void setLabel(String l){label = l;}
	
	public void setChecked(Boolean State){ isChecked = State;}
	
	/**
	 * Flips the checked state; the gallery calls it on each multi-select tap.
	 */
	public void setChecked(){ isChecked =! isChecked;}
	
	public boolean isChecked(){ return isChecked;}
	
	public void setDate(long d){ date =  d;}
	
	public long getDate(){ return date;}
}

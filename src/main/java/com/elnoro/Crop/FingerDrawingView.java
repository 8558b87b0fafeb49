/*
 * A view that records one finger stroke at a time and commits it to an off-screen bitmap sized to
 * the view. Touch-down starts a path, moves extend it, and touch-up draws it into the bitmap. In
 * crop mode the bitmap is cleared at each touch-down, and on release the path is closed back to
 * its start and filled with a translucent tint. onDraw shows the bitmap and the stroke still in
 * progress. GetCanvasBitmap hands the bitmap out only once the latest move event landed away from
 * the start point.
 */
package com.elnoro.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class FingerDrawingView extends View {
	private Path drawPath; 
	private Paint drawPaint, canvasPaint;
	/**
	 * Outline color applied on every touch-down and touch-up. setupDrawing leaves the paint black
	 * until the first touch sets it back to this value.
	 */
	private int paintColor = 0xFFED4574; 
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private float brushSize, lastBrushSize;
	Bitmap m_patternBMP=null;
	/**
	 * Start point of the current stroke, used to close the crop outline and to tell a tap from a
	 * drag.
	 */
	float	m_FirstTouchX = 0,m_FirstTouchY = 0;
	private View m_UndoView;
	private Boolean m_isFlood = false;
	/**
	 * When true, each new stroke clears earlier drawing and is closed and filled on release.
	 */
	private Boolean m_isCrop =true;
	
	/**
	 * Set only by a move event that lands away from the first touch point; GetCanvasBitmap depends
	 * on it.
	 */
	private Boolean m_isDrawPath = false;
	private Context m_context;
	public FingerDrawingView(Context context, AttributeSet attrs){
	    super(context, attrs);
	    setupDrawing();
	    m_context = context;
	}
	
	private void setupDrawing(){
		
		brushSize = 8;
		lastBrushSize = brushSize;
		drawPath = new Path();
		drawPaint = new Paint();
		drawPaint.setColor(paintColor);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setPathEffect(new CornerPathEffect(10)); 
		drawPaint.setStrokeWidth(brushSize);
		drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		
		canvasPaint = new Paint();
 
	    drawPaint.setColor(Color.BLACK);
	    
		
	}
	

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero width or height would make createBitmap throw, so the bitmap is only built once
		// the view has real bounds.
		if (w > 0 && h > 0) {
			canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			drawCanvas = new Canvas(canvasBitmap);
			drawCanvas.drawColor(Color.TRANSPARENT);		// clear
		}
	}
	 
	@Override
	protected void onDraw(Canvas canvas) {
		 // Before the first size change there is no bitmap, so nothing is drawn.
		 if(canvasBitmap!=null)
		 {
			
			 canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
			 canvas.drawPath(drawPath, drawPaint); 
		 }
	}
	
	
	 
	public Bitmap GetCanvasBitmap(){
	
		
		if(m_isDrawPath){
			
			return canvasBitmap;
		}
		
		return null;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    float touchX = event.getX();
	    float touchY = event.getY();

	    switch (event.getAction()){
	    case MotionEvent.ACTION_DOWN:
	    	if(m_isCrop) startNew();
	    	
	    	drawCanvas.drawColor(Color.TRANSPARENT);
	    	drawPaint.setStyle(Paint.Style.STROKE);
	    	drawPaint.setColor(paintColor);
	    	m_FirstTouchX = touchX;
	    	m_FirstTouchY = touchY;
	    	drawPath.moveTo(touchX, touchY); 
	    	m_isDrawPath = false;
	    	break; 
	    case MotionEvent.ACTION_MOVE: 
	    	drawPath.lineTo(touchX, touchY); 
	    	// Only the latest move counts. For example, down at (10,10) then a move to (11,10)
	    	// sets the flag. A later move back to (10,10) clears it again, so that stroke reports
	    	// no drawing.
	    	if(m_FirstTouchX==touchX && m_FirstTouchY==touchY){
	    		m_isDrawPath = false;
	    	}
	    	else
	    		m_isDrawPath = true;
			break; 
	    case MotionEvent.ACTION_UP:
	    	drawPath.lineTo(touchX, touchY);
	    	// Joining the path back to the first point makes a closed shape, so the fill below
	    	// covers the enclosed area.
	    	if(m_isCrop) drawPath.lineTo(m_FirstTouchX, m_FirstTouchY);
	    	drawPaint.setStyle(Paint.Style.STROKE);
	    	drawPaint.setColor(paintColor);
	    	drawCanvas.drawPath(drawPath, drawPaint);
	    	if(m_isCrop)
	    	{
	    		drawPaint.setStyle(Paint.Style.FILL);
	    		// Translucent tint with alpha 0x80, about half opacity. The outline style and
	    		// color are set again on the next touch.
	    		drawPaint.setColor(0x80CAE8FB);
	    		drawCanvas.drawPath(drawPath, drawPaint);
	    	}
	    	// Resetting keeps onDraw from drawing the committed stroke twice, once from the bitmap
	    	// and once as the live path.
	    	drawPath.reset();
	    	break;
	    case MotionEvent.ACTION_CANCEL:
	    	// A cancelled stroke is dropped, so it joins neither the next outline nor the saved
	    	// drawing.
	    	drawPath.reset();
	    	m_isDrawPath = false;
	    	break;
	    default:
	    	// Other actions, such as extra pointers, return false, skip invalidate and let the
	    	// event pass on.
	    	return false;
	    	
	    }
	    
	    invalidate();
	    return true;
	    
	    
	}
	
	public void setColor(int newColor){
		
		paintColor = newColor;
		drawPaint.setColor(paintColor);
		// Clearing any transfer mode and shader makes the new color draw as a plain solid stroke.
		drawPaint.setXfermode(null);
		drawPaint.setShader(null);
	}
	
	public int getColor()
	{
		return paintColor;
	}
	
	 
	
	public void setBrushSize(float newSize){
		
		// Converts dp to pixels for the screen density; for example, 4 dp at density 2.0 gives an
		// 8 px stroke. The starting size of 8 in setupDrawing is already in pixels.
		float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
		        newSize, getResources().getDisplayMetrics());
		brushSize=pixelAmount;
		drawPaint.setStrokeWidth(brushSize);
	}
	 
	/**
	 * Only stored here and returned by getLastBrushSize; it does not change the paint.
	 */
	public void setLastBrushSize(float lastSize){
		
		lastBrushSize=lastSize;
	}	
	
	public float getLastBrushSize(){
		return lastBrushSize;
	 
	}
	
	public void startNew(){
		
		
		// CLEAR mode wipes every pixel to transparent whatever the color, unlike the plain
		// drawColor calls elsewhere.
		drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    invalidate();
	}
	 
	public void setBKTol(int p){
		
	}
	
	public Boolean isCrop(){
		
		return m_isCrop;
	}
	
	
	public void setIsCrop(Boolean isCrop)
	{
		m_isCrop =isCrop;
	}
	
}

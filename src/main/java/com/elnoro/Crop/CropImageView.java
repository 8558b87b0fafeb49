package com.elnoro.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a bitmap fitted and centred through its image matrix, with the crop frames over it. A
 * touch on a frame moves it (inside) or resizes it (near an edge).
 */
public class CropImageView extends ImageView {
    public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

    private Bitmap m_Bitmap = null;
    private HighlightView m_MotionHighlightView = null;
    private int m_MotionEdge;
    private float m_LastX;
    private float m_LastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap. With resetBase the fit matrix is computed again for it; it is computed
     * again on every layout too, because before layout the view has no size.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetBase) {
        m_Bitmap = bitmap;
        setImageBitmap(bitmap);
        if (resetBase) {
            fitBitmap();
        }
    }

    /**
     * Drops the shown bitmap without recycling it, as others may still show it.
     */
    public void clear() {
        m_Bitmap = null;
        setImageDrawable(null);
    }

    public void add(HighlightView hv) {
        mHighlightViews.add(hv);
        invalidate();
    }

    private void fitBitmap() {
        if (m_Bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float bw = m_Bitmap.getWidth();
        float bh = m_Bitmap.getHeight();
        float scale = Math.min(getWidth() / bw, getHeight() / bh);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((getWidth() - bw * scale) / 2F, (getHeight() - bh * scale) / 2F);
        setImageMatrix(m);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : mHighlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            for (HighlightView hv : mHighlightViews) {
                int edge = hv.getHit(event.getX(), event.getY());
                if (edge != HighlightView.GROW_NONE) {
                    m_MotionEdge = edge;
                    m_MotionHighlightView = hv;
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (m_MotionHighlightView != null) {
                m_MotionHighlightView.handleMotion(m_MotionEdge, event.getX() - m_LastX, event.getY() - m_LastY);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            m_MotionHighlightView = null;
            break;
        }
        m_LastX = event.getX();
        m_LastY = event.getY();
        return true;
    }
}

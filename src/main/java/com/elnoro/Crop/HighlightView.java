package com.elnoro.Crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The crop frame shown over a CropImageView. The frame is kept in bitmap coordinates, inside the
 * image rectangle, and is drawn through the view's image matrix of the moment.
 */
public class HighlightView {
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    static final int MOVE = 32;

    // Touch distance from an edge, in view pixels, that still counts as that edge.
    private static final float HYSTERESIS = 20F;
    // The smallest frame side, in bitmap pixels.
    private static final float MIN_SIZE = 25F;

    private CropImageView m_Context;
    private Rect m_ImageRect;
    private RectF m_CropRect;
    private boolean m_Circle;
    private boolean m_MaintainAspectRatio;
    private float m_InitialAspectRatio;
    private boolean m_Focused;
    private boolean m_Hidden;

    private final Paint m_OutsidePaint = new Paint();
    private final Paint m_OutlinePaint = new Paint();

    public HighlightView(CropImageView ctx) {
        m_Context = ctx;
        m_OutsidePaint.setColor(0x88000000);
        m_OutlinePaint.setColor(0xFFFF8A00);
        m_OutlinePaint.setStrokeWidth(3F);
        m_OutlinePaint.setStyle(Paint.Style.STROKE);
        m_OutlinePaint.setAntiAlias(true);
    }

    /**
     * The matrix is not kept: the view's image matrix changes on layout, so drawing and touch read
     * the current one.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        m_ImageRect = new Rect(imageRect);
        m_CropRect = new RectF(cropRect);
        m_Circle = circle;
        m_MaintainAspectRatio = maintainAspectRatio;
        m_InitialAspectRatio = cropRect.width() / cropRect.height();
    }

    public void setFocus(boolean f) {
        m_Focused = f;
    }

    public void setHidden(boolean hidden) {
        m_Hidden = hidden;
    }

    /**
     * The frame in bitmap pixels, inside the image.
     */
    public Rect getCropRect() {
        Rect r = new Rect(Math.round(m_CropRect.left), Math.round(m_CropRect.top),
                Math.round(m_CropRect.right), Math.round(m_CropRect.bottom));
        r.intersect(m_ImageRect);
        return r;
    }

    private RectF computeLayout() {
        RectF r = new RectF(m_CropRect);
        m_Context.getImageMatrix().mapRect(r);
        return r;
    }

    /**
     * A focused frame darkens the image outside it; the outline is drawn either way.
     */
    void draw(Canvas canvas) {
        if (m_Hidden) {
            return;
        }
        RectF r = computeLayout();
        Path path = new Path();
        if (m_Circle) {
            path.addOval(r, Path.Direction.CW);
        } else {
            path.addRect(r, Path.Direction.CW);
        }
        if (m_Focused) {
            RectF image = new RectF(m_ImageRect);
            m_Context.getImageMatrix().mapRect(image);
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(image, m_OutsidePaint);
            canvas.restore();
        }
        canvas.drawPath(path, m_OutlinePaint);
    }

    /**
     * Tells what a touch at (x, y), in view pixels, acts on: a set of edges, MOVE inside the
     * frame, or GROW_NONE. A hidden frame takes no touch.
     */
    int getHit(float x, float y) {
        if (m_Hidden) {
            return GROW_NONE;
        }
        RectF r = computeLayout();
        int retval = GROW_NONE;
        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

        if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval == GROW_NONE && r.contains(x, y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves or resizes the frame by a finger motion of (dx, dy) view pixels.
     */
    void handleMotion(int edge, float dx, float dy) {
        Matrix inverse = new Matrix();
        m_Context.getImageMatrix().invert(inverse);
        float[] d = new float[] {dx, dy};
        inverse.mapVectors(d);

        if (edge == MOVE) {
            m_CropRect.offset(d[0], d[1]);
        } else {
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
                d[0] = 0;
            }
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
                d[1] = 0;
            }
            growBy(((edge & GROW_LEFT_EDGE) != 0) ? -d[0] : d[0],
                    ((edge & GROW_TOP_EDGE) != 0) ? -d[1] : d[1]);
        }
        moveInside();
        m_Context.invalidate();
    }

    /**
     * Grows the frame by dx on the left and right and by dy on the top and bottom, so the dragged
     * edge follows the finger. It stays within the image size and above MIN_SIZE, and keeps its
     * first aspect when asked.
     */
    private void growBy(float dx, float dy) {
        if (m_MaintainAspectRatio) {
            if (dx != 0) {
                dy = dx / m_InitialAspectRatio;
            } else if (dy != 0) {
                dx = dy * m_InitialAspectRatio;
            }
        }

        if (dx > 0F && m_CropRect.width() + 2 * dx > m_ImageRect.width()) {
            dx = (m_ImageRect.width() - m_CropRect.width()) / 2F;
            if (m_MaintainAspectRatio) {
                dy = dx / m_InitialAspectRatio;
            }
        }
        if (dy > 0F && m_CropRect.height() + 2 * dy > m_ImageRect.height()) {
            dy = (m_ImageRect.height() - m_CropRect.height()) / 2F;
            if (m_MaintainAspectRatio) {
                dx = dy * m_InitialAspectRatio;
            }
        }

        m_CropRect.inset(-dx, -dy);

        if (m_CropRect.width() < MIN_SIZE) {
            m_CropRect.inset(-(MIN_SIZE - m_CropRect.width()) / 2F, 0F);
        }
        if (m_CropRect.height() < MIN_SIZE) {
            m_CropRect.inset(0F, -(MIN_SIZE - m_CropRect.height()) / 2F);
        }
    }

    // Shifts the frame back inside the image where it sticks out.
    private void moveInside() {
        if (m_CropRect.left < m_ImageRect.left) {
            m_CropRect.offset(m_ImageRect.left - m_CropRect.left, 0F);
        } else if (m_CropRect.right > m_ImageRect.right) {
            m_CropRect.offset(m_ImageRect.right - m_CropRect.right, 0F);
        }
        if (m_CropRect.top < m_ImageRect.top) {
            m_CropRect.offset(0F, m_ImageRect.top - m_CropRect.top);
        } else if (m_CropRect.bottom > m_ImageRect.bottom) {
            m_CropRect.offset(0F, m_ImageRect.bottom - m_CropRect.bottom);
        }
    }
}

package com.evravel.galleryapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom (1x to 4x) and drag while zoomed. The zoom is drawn on
 * top of the view's own scale type. A single tap still goes to the click listener.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private float scale = 1f, transX, transY, lastX, lastY;
    private boolean dragging;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Zoom around the fingers' focus: that point of the picture stays under them
                float ratio = newScale / scale;
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * ratio;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * ratio;
                scale = newScale;
                clampAndRedraw();
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag until the next touch, so lifting it causes no jump
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && scale > 1f) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    clampAndRedraw();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed, a drag moves the picture instead of swiping the pager
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    /** Keeps the zoomed picture covering the whole view. */
    private void clampAndRedraw() {
        transX = Math.min(0f, Math.max(getWidth() * (1f - scale), transX));
        transY = Math.min(0f, Math.max(getHeight() * (1f - scale), transY));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}

/*
 * Shows a drawable scaled to fit inside the padded view, lets the user zoom between 1x and 4x by
 * pinching or toggle 2.5x by double tapping, and drag the image while zoomed. Each gesture
 * callback only changes zoom or the pan offsets and then calls applyTransform, which rebuilds the
 * matrix from scratch and clamps the pan to the scaled image's overhang. New content and size
 * changes post a ZoomTask on the view's queue instead of transforming at once.
 */
package net.garmerio.userapp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.ZoomTask;

/**
 * The image gallery's image view: fits its image in the view, zooms it with a pinch (up to
 * four times) or a double tap, and pans it by dragging while zoomed, never past the image's edges.
 */
public class ZoomableImageView extends AppCompatImageView {
    public static final int DEFAULT_MODE = 0;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * Reused for every transform; setScale replaces its contents, so nothing from an earlier
     * transform carries over.
     */
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Multiplier on top of the fit scale, kept between 1 and MAX_ZOOM; panX and panY are pixel
     * offsets from the centred position that applyTransform rewrites clamped.
     */
    private float zoom = 1f;
    private float panX;
    private float panY;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix set in applyTransform; any
        // other scale type would position the image itself.
        setScaleType(ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply into the running zoom and are clamped: at zoom 3 a factor
                // of 1.5 gives 4.5, stored as 4, and pinching in stops at 1. The pan is kept and
                // reclamped to the new bounds by applyTransform.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                applyTransform(ZoomableImageView.this);
                return true;
            }
        });
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggle: any zoom above 1 goes back to fit, otherwise it jumps to 2.5x; the pan
                // is recentred either way.
                zoom = zoom > 1f ? 1f : DOUBLE_TAP_ZOOM;
                panX = 0f;
                panY = 0f;
                applyTransform(ZoomableImageView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 the image fits, so both pan bounds are zero and a drag could not move
                // it.
                if (zoom <= 1f) {
                    return false;
                }
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the image with the finger.
                panX -= distanceX;
                panY -= distanceY;
                applyTransform(ZoomableImageView.this);
                return true;
            }
        });
    }

    /** Back to the fitted image once the view has its new content or size. */
    public void resetZoom() {
        // Queued on the view rather than applied at once as resetTransform does.
        post(new ZoomTask(this, 0));
    }

    public void resetTransform() {
        this.zoom = 1f;
        this.panX = 0f;
        this.panY = 0f;
        applyTransform(this);
    }

    /** Fits the image in the view, then applies the zoom about the centre and the pan. */
    public static void applyTransform(ZoomableImageView view) {
        Drawable drawable = view.getDrawable();
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        // Before layout the size is zero, and a drawable without an intrinsic size reports a
        // non-positive one; in any of these cases no scale can be computed and the matrix is left
        // as it was.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // Fit scale times zoom: for a 1000x800 content area and a 500x500 image the fit is min(2,
        // 1.6) = 1.6, and at zoom 2.5 the scale is 4, so the image is drawn 2000x2000.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight) * view.zoom;
        // The pan may only move a zoomed image as far as its edges.
        float maxPanX = Math.max(0f, (imageWidth * scale - viewWidth) / 2f);
        float maxPanY = Math.max(0f, (imageHeight * scale - viewHeight) / 2f);
        // The clamped pan is written back, so dragging far past an edge does not build up an
        // offset that would have to be dragged back first. In the example the bounds are 500
        // horizontally and 600 vertically.
        view.panX = Math.max(-maxPanX, Math.min(maxPanX, view.panX));
        view.panY = Math.max(-maxPanY, Math.min(maxPanY, view.panY));
        view.imageMatrix.setScale(scale, scale);
        // Centres the scaled image, then adds the pan: in the example the x offset is -500 + panX,
        // so the left edge stays between -1000 and 0 and the right edge between 1000 and 2000,
        // never uncovering the view.
        view.imageMatrix.postTranslate((viewWidth - imageWidth * scale) / 2f + view.panX, (viewHeight - imageHeight * scale) / 2f + view.panY);
        view.setImageMatrix(view.imageMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        post(new ZoomTask(this, 1));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        post(new ZoomTask(this, 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        // Both detectors see every event; returning true keeps the rest of each gesture coming to
        // this view.
        this.gestureDetector.onTouchEvent(event);
        return true;
    }
}

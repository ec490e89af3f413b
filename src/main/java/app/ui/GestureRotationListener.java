/*
 * Turns touch drags into yaw and pitch for a SphericalRenderer. Touches go through a
 * GestureDetector that calls back into this listener. onDown records the start point; each
 * onScroll converts the pixel delta to degrees, rotates it by the current roll, adds it to the
 * running total and writes new rotation matrices into the renderer under its lock. Taps become
 * clicks on the renderer's host view, and mapPoints only updates the roll.
 */
package app.ui;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureRotationListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, PointTransformer {
    public final SphericalRenderer renderer;
    public final PointF previousTouch = new PointF();
    public final PointF accumulatedRotation = new PointF();
    /**
     * 25 pixels of finger travel equal one degree of rotation.
     */
    public final float pxPerDegree;
    public final GestureDetector gestureDetector;
    /**
     * Volatile, so a value written from any thread is seen by onScroll. It starts at pi and is
     * then replaced by the negated angle.
     */
    public volatile float roll;

    @Override // app.ui.PointTransformer
    public final void mapPoints(float[] points, float angle) {
        this.roll = -angle;
    }

    public GestureRotationListener(Context context, SphericalRenderer sphericalRenderer) {
        this.renderer = sphericalRenderer;
        this.pxPerDegree = 25.0f;
        this.gestureDetector = new GestureDetector(context, this);
        this.roll = 3.1415927f;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent e) {
        this.previousTouch.set(e.getX(), e.getY());
        // Returning true makes onTouch consume ACTION_DOWN, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = (e2.getX() - this.previousTouch.x) / this.pxPerDegree;
        float y = (e2.getY() - this.previousTouch.y) / this.pxPerDegree;
        this.previousTouch.set(e2.getX(), e2.getY());
        double d = this.roll;
        float cos = (float) Math.cos(d);
        float sin = (float) Math.sin(d);
        PointF pointF = this.accumulatedRotation;
        // The delta is rotated by roll before it is added. With roll pi (cos -1, sin 0), a 50 px
        // drag to the right gives x = 2, and yaw rises by 2.
        pointF.x -= (cos * x) - (sin * y);
        // Pitch is clamped to +/- 45 degrees
        pointF.y = Math.max(-45.0f, Math.min(45.0f, (cos * y) + (sin * x) + pointF.y));
        SphericalRenderer target = this.renderer;
        PointF rotation = this.accumulatedRotation;
        synchronized (target) {
            target.pitch = rotation.y;
            // The pitch axis comes from the renderer's own roll field, not from this listener's
            // roll.
            Matrix.setRotateM(target.pitchMatrix, 0, -rotation.y, (float) Math.cos(target.roll), (float) Math.sin(target.roll), 0.0f);
            Matrix.setRotateM(target.yawMatrix, 0, -rotation.x, 0.0f, 1.0f, 0.0f);
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent e) {
        return this.renderer.hostView.performClick();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}

/*
 * Draws a linear-gradient shadow strip along the segment from the pivot (pivotX, pivotY) to point.
 * The strip is built in a local frame where the segment lies on the x axis from 0 to its length.
 * That frame is then translated to the pivot and rotated by the segment angle, on top of the
 * caller's matrix. Colors come from three fields of the paint spec and are written into arrays
 * shared by all instances.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class ShadowGradientOp extends ShadowOp {

    public final GradientPoint point;

    public final float pivotX;

    public final float pivotY;

    public ShadowGradientOp(GradientPoint gradientPoint, float pivotX, float pivotY) {
        this.point = gradientPoint;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override // app.ui.ShadowOp
    public final void draw(Matrix matrix, GradientPaintSpec gradientPaintSpec, int shadowSize, Canvas canvas) {
        GradientPoint gradientPoint = this.point;
        float startY = this.pivotY;
        float endY = gradientPoint.y;
        float endX = gradientPoint.x;
        float startX = this.pivotX;
        // hypot gives the segment length. For example, pivot (0,0) and point (3,4) give 5, so the
        // strip spans x from 0 to 5.
        float length = (float) Math.hypot(endY - startY, endX - startX);
        RectF rectF = new RectF(0.0f, 0.0f, length, 0.0f);
        // The inherited transform is reused on every call, and set() discards whatever it held
        // before.
        Matrix transform = this.transform;
        transform.set(matrix);
        // Pre-operations apply before the caller's matrix: points are rotated first, then moved to
        // the pivot, then mapped by matrix.
        transform.preTranslate(startX, startY);
        transform.preRotate(getRotationDegrees());
        gradientPaintSpec.getClass();
        // The strip gains a height of shadowSize and is then shifted up. With shadowSize 8, it
        // covers y from -8 to 0, on one side of the segment line.
        rectF.bottom += shadowSize;
        rectF.offset(0.0f, -shadowSize);
        // These static arrays are shared by every instance and are overwritten on each draw, just
        // before use.
        int[] colors = GradientPaintSpec.threeColors;
        colors[0] = gradientPaintSpec.centerY;
        colors[1] = gradientPaintSpec.centerX;
        colors[2] = gradientPaintSpec.gradientType;
        Paint paint = (Paint) gradientPaintSpec.startPoint;
        float left = rectF.left;
        float top = rectF.top;
        float bottom = rectF.bottom;
        float[] positions = GradientPaintSpec.threePositions;
        // The gradient runs vertically across the strip's height. CLAMP holds the end colors
        // outside that range.
        paint.setShader(new LinearGradient(left, top, left, bottom, colors, positions, Shader.TileMode.CLAMP));
        // save and restore confine the concatenated transform to this one rectangle.
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    public final float getRotationDegrees() {
        GradientPoint gradientPoint = this.point;
        // atan of the slope gives an angle between -90 and 90 degrees. For example, (3,4) from the
        // origin gives about 53.13 degrees. A vertical segment divides by zero, which gives
        // infinity, and atan of that returns 90.
        return (float) Math.toDegrees(Math.atan((gradientPoint.y - this.pivotY) / (gradientPoint.x - this.pivotX)));
    }
}

package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One piece of a shape's outline shadow, drawn with a transform the piece sets up itself.
 */
public abstract class ShadowOp {
    /**
     * Each piece's own transform, one Matrix object for the piece's whole life.
     */
    public final Matrix transform = new Matrix();

    public abstract void draw(Matrix matrix, GradientPaintSpec gradientPaintSpec, int shadowSize, Canvas canvas);
}

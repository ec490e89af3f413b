/*
 * Holds the paint state of one drawn vector path, with defaults for a new path and a copy
 * constructor that carries every setting over from another path.
 */
package app.ui;

import android.graphics.Paint;

/**
 * A drawn path of a VectorTree: fill and stroke styles, trimming and stroke settings.
 */
public final class FullPath extends VectorPath {
    public FillStyle fillColor = new FillStyle(null, 0);
    public float fillAlpha = 1.0f;
    public FillStyle strokeColor = new FillStyle(null, 0);
    public float strokeAlpha = 1.0f;
    public float strokeWidth = 0.0f;
    public Paint.Cap strokeLineCap = Paint.Cap.BUTT;
    public Paint.Join strokeLineJoin = Paint.Join.MITER;
    public float strokeMiterLimit = 4.0f;
    /**
     * Trim values are fractions of the path length, so the defaults of start 0 and end 1 keep the
     * whole path drawn.
     */
    public float trimPathStart = 0.0f;
    public float trimPathEnd = 1.0f;
    public float trimPathOffset = 0.0f;

    public FullPath() {
    }

    public FullPath(FullPath copy) {
        // The VectorPath part is copied first, then this class's own settings.
        super(copy);
        // The FillStyle objects are shared by reference, not cloned, so a change made inside one
        // is seen by both paths. Reassigning the field on one path does not affect the other.
        this.fillColor = copy.fillColor;
        this.fillAlpha = copy.fillAlpha;
        this.strokeColor = copy.strokeColor;
        this.strokeAlpha = copy.strokeAlpha;
        this.strokeWidth = copy.strokeWidth;
        this.strokeLineCap = copy.strokeLineCap;
        this.strokeLineJoin = copy.strokeLineJoin;
        this.strokeMiterLimit = copy.strokeMiterLimit;
        this.trimPathStart = copy.trimPathStart;
        this.trimPathEnd = copy.trimPathEnd;
        this.trimPathOffset = copy.trimPathOffset;
    }
}

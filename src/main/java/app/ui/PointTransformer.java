/*
 * Contract for transforming an array of point coordinates with a float length.
 */
package app.ui;

public interface PointTransformer {
    public void mapPoints(float[] points, float length);
}

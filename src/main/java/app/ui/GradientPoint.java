package app.ui;

/**
 * The end point of a straight edge of a shape's outline.
 */
public final class GradientPoint {
    /**
     * Coordinates of the end point, changed in place.
     */
    public float x;
    public float y;
}

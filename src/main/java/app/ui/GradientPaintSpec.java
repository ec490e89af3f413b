/*
 * Mutable holder for gradient paint data: paint, points, colors, gradient type and center. The
 * static color and position arrays are shared by every instance.
 */
package app.ui;

public final class GradientPaintSpec {

    public Object gradientPaint;

    public Object startPoint;

    public Object endPoint;

    public Object startColor;

    public Object endColor;

    public static final int[] threeColors = new int[3];
    public static final float[] threePositions = {0.0f, 0.5f, 1.0f};
    public static final int[] fourColors = new int[4];
    /**
     * The four-stop layout puts its first two stops at 0.0, then 0.5 and 1.0.
     */
    public static final float[] fourPositions = {0.0f, 0.0f, 0.5f, 1.0f};

    public int gradientType;
    public int centerX;
    public int centerY;

}

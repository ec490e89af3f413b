/*
 * Immutable video dimensions with pixel aspect ratio and unapplied rotation, compared by value in
 * all four fields.
 */
package app.ui;

public final class VideoSize {
    /**
     * Default value with ratio 1.0 and zero width, height and rotation.
     */
    public static final VideoSize UNKNOWN = new VideoSize(1.0f, 0, 0, 0);
    public final int height;
    public final float pixelWidthHeightRatio;
    public final int unappliedRotationDegrees;
    public final int width;

    static {
        Build2.keyFor(0);
        Build2.keyFor(1);
        Build2.keyFor(2);
        Build2.keyFor(3);
    }

    /**
     * The ratio comes first in the parameter list, before width, height and rotation.
     */
    public VideoSize(float pixelWidthHeightRatio, int width, int height, int unappliedRotationDegrees) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof VideoSize) {
            VideoSize videoSize = (VideoSize) obj;
            if (this.width == videoSize.width && this.height == videoSize.height && this.unappliedRotationDegrees == videoSize.unappliedRotationDegrees && this.pixelWidthHeightRatio == videoSize.pixelWidthHeightRatio) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Standard 31-multiplier hash seeded with 7 (217 is 7 × 31), with the ratio's raw float
        // bits mixed in last.
        return ((((((this.width + 217) * 31) + this.height) * 31) + this.unappliedRotationDegrees) * 31) + Float.floatToRawIntBits(this.pixelWidthHeightRatio);
    }
}

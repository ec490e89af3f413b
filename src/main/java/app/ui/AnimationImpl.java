package app.ui;

import android.view.animation.Interpolator;

/**
 * State of one insets animation: the types it moves, its raw fraction and the interpolator that
 * turns the raw fraction into the interpolated one.
 */
public class AnimationImpl {
    public final int typeMask;
    /**
     * The raw progress. It is 0 until set and is expected to lie between 0 and 1.
     */
    public float fraction;
    public final Interpolator interpolator;
    public final long durationMillis;

    public AnimationImpl(int typeMask, Interpolator interpolator, long durationMillis) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }

    public int getTypeMask() {
        return this.typeMask;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    /** The raw fraction when there is no interpolator. */
    public float getInterpolatedFraction() {
        Interpolator interpolator = this.interpolator;
        // Example: with no interpolator, a fraction of 0.25 comes back as 0.25.
        return interpolator != null ? interpolator.getInterpolation(this.fraction) : this.fraction;
    }
}

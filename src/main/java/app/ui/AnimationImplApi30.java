/*
 * Delegates the type mask, the fraction and the interpolated fraction to the platform
 * WindowInsetsAnimation.
 */
package app.ui;

import android.view.WindowInsetsAnimation;

/**
 * API 30 and above: reads and writes go to the platform animation.
 */
public final class AnimationImplApi30 extends AnimationImpl {
    public final WindowInsetsAnimation wrapped;

    public AnimationImplApi30(WindowInsetsAnimation wrapped) {
        // The base fields keep these values because every read and write below goes to the wrapped
        // animation.
        super(0, null, 0);
        this.wrapped = wrapped;
    }

    @Override
    public int getTypeMask() {
        return this.wrapped.getTypeMask();
    }

    @Override
    public void setFraction(float fraction) {
        this.wrapped.setFraction(fraction);
    }

    @Override
    public float getInterpolatedFraction() {
        return this.wrapped.getInterpolatedFraction();
    }
}

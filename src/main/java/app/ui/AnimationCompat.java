package app.ui;

import android.os.Build;
import android.view.animation.Interpolator;

public final class AnimationCompat {
    public AnimationImpl impl;

    /**
     * API 30 and above delegate to the platform animation; older releases use the legacy
     * implementation with the same parameters.
     */
    public AnimationCompat(int durationMs, Interpolator interpolator, long startDelayMs) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new AnimationImplApi30(new android.view.WindowInsetsAnimation(durationMs, interpolator, startDelayMs));
        } else {
            this.impl = new InsetsAnimationCallback(durationMs, interpolator, startDelayMs);
        }
    }
}

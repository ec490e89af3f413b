/*
 * Picks an animation implementation by platform level: from API 30 it wraps a platform
 * WindowInsetsAnimation, and below that a callback-based implementation built from the same mask,
 * interpolator and duration.
 */
package app.ui;

import android.os.Build;
import android.view.animation.Interpolator;

public final class AnimationCompat {
    public AnimationImpl impl;

    public AnimationCompat(int typeMask, Interpolator interpolator, long durationMillis) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new AnimationImplApi30(new android.view.WindowInsetsAnimation(typeMask, interpolator, durationMillis));
        } else {
            this.impl = new InsetsAnimationCallback(typeMask, interpolator, durationMillis);
        }
    }
}

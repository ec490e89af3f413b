package app.ui;

import android.animation.TimeInterpolator;

import com.google.android.material.animation.AnimationUtils;

/** Default easing curves for when the theme resolves none (Material's AnimationUtils). */
public final class AnimationEasing {
    public static final TimeInterpolator LINEAR = AnimationUtils.LINEAR_INTERPOLATOR;
    /**
     * Accelerates quickly and slows at the end (linear-out-slow-in).
     */
    public static final TimeInterpolator EMPHASIZED = AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR;
}

/*
 * Drives one frame of a window insets animation from a ValueAnimator. Each update passes the raw
 * animated fraction to the animation and reads back the interpolated fraction. It then builds
 * insets that blend the two stored insets for the animated types and dispatches them, with the
 * animation, to the view.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationCompat animation;
    public final WindowInsetsCompat startInsets;
    public final WindowInsetsCompat endInsets;
    /**
     * Bit mask of the inset types to animate; types outside it are copied from startInsets
     * unchanged.
     */
    public final int typeMask;
    public final View view;

    public InsetsAnimationUpdater(AnimationCompat animationCompat, WindowInsetsCompat insetsSource, WindowInsetsCompat insetsSource2, int i, View view) {
        this.animation = animationCompat;
        this.startInsets = insetsSource;
        this.endInsets = insetsSource2;
        this.typeMask = i;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = valueAnimator.getAnimatedFraction();
        AnimationCompat animation = this.animation;
        AnimationImpl animationImpl = animation.impl;
        animationImpl.setFraction(floatValue);
        WindowInsetsCompat from = this.startInsets;
        WindowInsetsCompat from2 = from;
        float floatValue2 = animationImpl.getInterpolatedFraction();
        PathInterpolator pathInterpolator = InsetsAnimationCallback.overshootInterpolator;
        int i = Build.VERSION.SDK_INT;
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(from);
        // Visits each single type bit from 1 to 256, nine types in all.
        for (int i2 = 1; i2 <= 256; i2 <<= 1) {
            if ((this.typeMask & i2) == 0) {
                builder.setInsets(i2, from2.getInsets(i2));
            } else {
                Insets e = from2.getInsets(i2);
                Insets to = this.endInsets.getInsets(i2);
                float f = e.left - to.left;
                float f1 = 1.0f - floatValue2;
                // Each side is start - (start - end) * (1 - f), with 0.5 added before truncation
                // and the result clamped at zero. Start 800 and end 0 at f = 0.25 give 800 - 600 =
                // 200, so f = 0 yields endInsets and f = 1 yields startInsets.
                builder.setInsets(i2, Insets.max(Insets.NONE, Insets.subtract(e, Insets.of((int) (f * f1 + 0.5), (int) ((e.top - to.top) * f1 + 0.5), (int) ((e.right - to.right) * f1 + 0.5), (int) ((e.bottom - to.bottom) * f1 + 0.5)))));
            }
        }
        WindowInsetsCompat g = builder.build();
        List singletonList = Collections.singletonList(animation);
        InsetsAnimationCallback.dispatchStep(this.view, g, singletonList);
    }
}

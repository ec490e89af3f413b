package app.ui;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;
import java.util.List;

/**
 * On each frame builds insets that blend start and end for the types in typeMask, then dispatches
 * them to the view.
 */
public final class InsetsAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationCompat animation;
    public final InsetsSource startInsets;
    public final InsetsSource endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationUpdater(AnimationCompat animationCompat, InsetsSource insetsSource, InsetsSource insetsSource2, int i, View view) {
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
        // The raw fraction must be set before getInterpolatedFraction is read.
        animationImpl.setFraction(floatValue);
        InsetsSource from = this.startInsets;
        InsetsImpl from2 = from.impl;
        float floatValue2 = animationImpl.getInterpolatedFraction();
        PathInterpolator pathInterpolator = AnimationImplLegacy.overshootInterpolator;
        int i = Build.VERSION.SDK_INT;
        // Builder chosen by SDK: 30 and up, 29, or older.
        WindowInsetsHandler builder = i >= 30 ? new InsetsBuilderApi30(from) : i >= 29 ? new InsetsBuilderApi29(from) : new InsetsBuilderLegacy(from);
        // Walks each single-bit type flag: 1, 2, 4 up to 256.
        for (int i2 = 1; i2 <= 256; i2 <<= 1) {
            if ((this.typeMask & i2) == 0) {
                // Types outside the mask keep their start insets.
                builder.setInset(i2, from2.getInsets(i2));
            } else {
                EdgeInsets e = from2.getInsets(i2);
                EdgeInsets to = this.endInsets.impl.getInsets(i2);
                float f = e.left - to.left;
                float f1 = 1.0f - floatValue2;
                // With start left 100, end left 40 and interpolated fraction 0.25, the left amount
                // passed is (int)(60 × 0.75 + 0.5) = 45. Adding 0.5 before truncating rounds
                // non-negative values half up.
                builder.setInset(i2, InsetsSource.insetInsets(e, (int) (f * f1 + 0.5), (int) ((e.top - to.top) * f1 + 0.5), (int) ((e.right - to.right) * f1 + 0.5), (int) ((e.bottom - to.bottom) * f1 + 0.5)));
            }
        }
        InsetsSource g = builder.createSource();
        List singletonList = Collections.singletonList(animation);
        // Dispatched with this animation as the only running one.
        AnimationImplLegacy.dispatchStep(this.view, g, singletonList);
    }
}

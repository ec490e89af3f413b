package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Applies the animated value to the clear-text end icon: kind 1 as its scale, any other kind as
 * its alpha.
 */
public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public ValueUpdateListener(Object obj, int kind) {
        this.target = obj;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type throws ClassCastException.
        float value = (Float) animation.getAnimatedValue();
        // target must be a ClearTextEndIconDelegate; kind 1 scales both axes by the same value.
        View icon = ((ClearTextEndIconDelegate) this.target).focusView;
        switch (this.kind) {
            case 1:
                icon.setScaleX(value);
                icon.setScaleY(value);
                return;
            default:
                icon.setAlpha(value);
                return;
        }
    }
}

package app.ui;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Keeps a view drawn at its start position while the IME animates: offsetY is applied as
 * translation at the start and eased back to 0 as the animation runs.
 */
public final class InsetsTranslationCallback {
    public View view;
    public final int[] location = new int[2];
    public WindowInsets lastInsets;
    public int startY;
    public int offsetY;

    /** animations holds AnimationCompat entries; only the first one moving the IME is followed. */
    public void onProgress(WindowInsetsCompat insets, List animations) {
        for (Object item : animations) {
            AnimationImpl animation = ((AnimationCompat) item).impl;
            // Animations of other insets types are skipped.
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                // Example: offsetY 100 at fraction 0.25 gives 100 - 25 = 75; fraction 1 gives 0,
                // the resting position.
                this.view.setTranslationY(this.offsetY - Math.round(animation.getInterpolatedFraction() * this.offsetY));
                return;
            }
        }
    }
}

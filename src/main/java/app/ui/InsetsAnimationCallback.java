/*
 * Static helpers that walk a view tree and forward window-insets animation events to an
 * InsetsTranslationCallback stored in each view's tag. At the start of an animation, the view's
 * screen Y is recorded in the callback. On each progress step, translationY is set to the recorded
 * Y minus the current Y, and resetTranslation sets it back to zero. All state lives in the
 * callback's lastInsets, location, startY and offsetY fields. Start must therefore run before
 * progress for startY to hold a measured value.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

import net.garmerio.userapp.R;

public final class InsetsAnimationCallback extends AnimationImpl {
    /**
     * Interpolators built once at class initialization and shared through these public static
     * fields.
     */
    public static final PathInterpolator overshootInterpolator = new PathInterpolator(0.0f, 1.1f, 0.0f, 1.0f);
    public static final androidx.interpolator.view.animation.FastOutLinearInInterpolator insetsListenerHolder = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Stops at the first view that has a callback and resets only that callback's view; views
     * below it are not visited.
     */
    public static void resetTranslation(View view) {
        InsetsTranslationCallback callback = getCallback(view);
        if (callback != null) {
            ((View) callback.view).setTranslationY(0.0f);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                resetTranslation(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Returns a callback only when the tag is an InsetsCallbackWrapper; no tag, or a tag of any
     * other type, yields null.
     */
    public static InsetsTranslationCallback getCallback(View view) {
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        if (tag instanceof InsetsCallbackWrapper) {
            return ((InsetsCallbackWrapper) tag).callback;
        }
        return null;
    }

    public InsetsAnimationCallback(int i, Interpolator interpolator, long j) {
        super(i, interpolator, j);
    }

    /**
     * A view with an apply-window-insets listener tag gets the insets back unchanged, and its own
     * onApplyWindowInsets is not called.
     */
    public static WindowInsets dispatchApplyWindowInsets(View view, WindowInsets windowInsets) {
        if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
            return windowInsets;
        }
        return view.onApplyWindowInsets(windowInsets);
    }

    /**
     * Unlike the other walks, this one keeps descending below a view with a callback. The flag z
     * tells whether a start Y has already been measured on this path.
     */
    public static void applyInsetsStart(View view, WindowInsets windowInsets, boolean z) {
        InsetsTranslationCallback callback = getCallback(view);
        if (callback != null) {
            callback.lastInsets = windowInsets;
            // Measures only while z is false, then sets z to true. Descendants of a measured view
            // therefore receive lastInsets but no new startY. If z is true at the top call,
            // nothing is measured.
            if (!z) {
                View view2 = (View) callback.view;
                int[] location = (int[]) callback.location;
                view2.getLocationOnScreen(location);
                z = true;
                callback.startY = location[1];
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyInsetsStart(viewGroup.getChildAt(i), windowInsets, z);
            }
        }
    }

    /**
     * Forwards the step to the first callback on each path and does not descend below it.
     */
    public static void dispatchStep(View view, androidx.core.view.WindowInsetsCompat source, List list) {
        InsetsTranslationCallback callback = getCallback(view);
        if (callback != null) {
            callback.onProgress(source, list);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                dispatchStep(viewGroup.getChildAt(i), source, list);
            }
        }
    }

    /**
     * The location array is reused from the callback. For example, a startY of 800 with the view
     * now at 500 gives an offsetY and translationY of 300.
     */
    public static void applyAnimationProgress(View view, Options options) {
        InsetsTranslationCallback callback = getCallback(view);
        if (callback != null) {
            View view2 = (View) callback.view;
            int[] location = (int[]) callback.location;
            view2.getLocationOnScreen(location);
            callback.offsetY = callback.startY - location[1];
            view2.setTranslationY(callback.offsetY);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyAnimationProgress(viewGroup.getChildAt(i), options);
            }
        }
    }
}

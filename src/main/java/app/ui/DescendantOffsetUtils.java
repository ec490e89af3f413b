package app.ui;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

public abstract class DescendantOffsetUtils {

    public static final ThreadLocal threadLocalMatrix = new ThreadLocal<>();
    public static final ThreadLocal threadLocalPoint = new ThreadLocal<>();

    /**
     * Pre-concatenates the transform from the view's coordinates to the layout's onto output, so
     * output should start as identity. The view must lie inside the layout; otherwise the walk
     * goes up to the topmost View ancestor.
     */
    public static void computeMatrixFromRoot(TextInputLayout layout, View view, Matrix output) {
        ViewParent curParent = view.getParent();
        // Recursively walk up to the layout, pre-multiplying each ancestor's transform
        if ((curParent instanceof View) && curParent != layout) {
            View parentView = (View) curParent;
            computeMatrixFromRoot(layout, parentView, output);
            // Compensate for scroll of intermediate parents — translate by negative scroll
            output.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        // Apply this view's position
        output.preTranslate(view.getLeft(), view.getTop());
        // concatenate an optional additional transformation (e.g. rotation/scale)
        if (!view.getMatrix().isIdentity()) {
            output.preConcat(view.getMatrix());
        }
    }

}

/*
 * Sets and reads the view properties that transitions animate through the public View setters, and
 * maps a matrix between a view's local coordinates and the top of its view hierarchy. Both
 * transform methods recurse to the topmost View parent first, so each level is applied from the
 * outside in.
 */
package app.ui;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * Sets the view properties a transition animates, through the plain View setters that exist on
 * every API level.
 */
public class ViewTransitionBase {
    public void setTransitionAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public float getTransitionAlpha(View view) {
        return view.getAlpha();
    }

    public void setTransitionVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    /**
     * Adds the offsets and matrices of the view and its parents, outermost first.
     */
    public void transformToGlobal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            // Recursing before touching the matrix composes the parent chain first. The pre calls
            // then place this view's offset, less the parent's scroll, and its own matrix on the
            // inside. Example: a view at left 10 in a parent scrolled by 4 adds a net x of 6.
            transformToGlobal(parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            matrix.preConcat(viewMatrix);
        }
    }

    /**
     * The reverse of transformToGlobal.
     */
    public void transformToLocal(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            transformToLocal(parentView, matrix);
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverted = new Matrix();
            // A view matrix that cannot be inverted, such as one with a scale of zero, is skipped,
            // so the result leaves out that view's own transform.
            if (viewMatrix.invert(inverted)) {
                matrix.postConcat(inverted);
            }
        }
    }
}

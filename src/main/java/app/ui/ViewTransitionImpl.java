/*
 * Implements ViewTransition by forwarding each call straight to the matching View method, with no
 * logic of its own. It covers transition alpha and visibility, the raw frame bounds, and matrix
 * conversion between local and global coordinates.
 */
package app.ui;

import android.graphics.Matrix;
import android.view.View;

public final class ViewTransitionImpl extends ViewTransition {
    @Override
    public final void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public final void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void transformToGlobal(View view, Matrix matrix) {
        // The matrix is modified in place, and nothing is returned.
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public final void transformToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    @Override
    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

}

/*
 * Constraint helper that passes its own visibility and elevation on to the views it references in
 * a ConstraintLayout. init records whether the layout attributes set visibility or elevation.
 * onAttachedToWindow then copies the helper's visibility to each referenced view and adds its
 * elevation to their translation Z. Subclasses supply updatePreLayout.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewsHelper extends ConstraintHelper {
    public ReferencedViewsHelper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Set only by init when the attribute set contains the matching attribute; otherwise both stay
     * false and attaching changes no referenced view.
     */
    public boolean useVisibility;
    public boolean useElevation;

    /**
     * The super setter runs first so that applyLayoutFeatures sees the new value.
     */
    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }

    public abstract void updatePreLayout(ConstraintLayout container, int widthMeasureSpec, int heightMeasureSpec);

    @Override
    public void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        // A helper created without attributes, as from code, keeps both flags false.
        if (attributeSet != null) {
            TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, net.garmerio.userapp.R.styleable.ConstraintLayout_Layout);
            int indexCount = typedArrayObtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArrayObtainStyledAttributes.getIndex(i);
                if (index == net.garmerio.userapp.R.styleable.ConstraintLayout_Layout_android_visibility) {
                    this.useVisibility = true;
                } else if (index == net.garmerio.userapp.R.styleable.ConstraintLayout_Layout_android_elevation) {
                    this.useElevation = true;
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useVisibility || this.useElevation) {
            ViewParent parent = getParent();
            // Nothing is applied unless the direct parent is a ConstraintLayout, since the
            // referenced ids are looked up there.
            if (parent == null || !(parent instanceof ConstraintLayout)) {
                return;
            }
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            int visibility = getVisibility();
            float elevation = getElevation();
            for (int i = 0; i < this.mCount; i++) {
                View view = (View) constraintLayout.getViewById(this.mIds[i]);
                // Ids with no matching view in the parent are skipped.
                if (view != null) {
                    if (this.useVisibility) {
                        view.setVisibility(visibility);
                    }
                    // Elevation is added to the view's existing translation Z, not set. With a
                    // helper elevation of 4 and a view at 2, the view ends at 6; zero or negative
                    // elevation changes nothing.
                    if (this.useElevation && elevation > 0.0f) {
                        view.setTranslationZ(view.getTranslationZ() + elevation);
                    }
                }
            }
        }
    }
}

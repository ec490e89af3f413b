package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Pushes its own visibility and elevation onto the views it references, but only when the matching
 * attributes are declared.
 */
public abstract class ReferencedViewsHelper extends ConstraintHelperBase {
    public ReferencedViewsHelper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean useVisibility;
    public boolean useElevation;

    @Override
    public void setElevation(float elevation) {
        // The update runs after super, so it sees the new value.
        super.setElevation(elevation);
        updateReferencedViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateReferencedViews();
    }

    public abstract void updatePreLayout(LayoutContainer container, int widthMeasureSpec, int heightMeasureSpec);

    @Override
    public void loadAttributes(AttributeSet attributeSet) {
        super.loadAttributes(attributeSet);
        if (attributeSet != null) {
            // Only the presence of the attributes at indices 6 and 13 counts; their values are
            // never read.
            TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleable.constraintAttributes);
            int indexCount = typedArrayObtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArrayObtainStyledAttributes.getIndex(i);
                if (index == 6) {
                    this.useVisibility = true;
                } else if (index == 13) {
                    this.useElevation = true;
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without either attribute, or outside a ConstraintLayout, referenced views are left
        // alone.
        if (this.useVisibility || this.useElevation) {
            ViewParent parent = getParent();
            if (parent == null || !(parent instanceof ConstraintLayout)) {
                return;
            }
            ConstraintLayout constraintLayout = (ConstraintLayout) parent;
            int visibility = getVisibility();
            float elevation = getElevation();
            for (int i = 0; i < this.count; i++) {
                View view = (View) constraintLayout.h.get(this.ids[i]);
                // Ids that have no view are skipped.
                if (view != null) {
                    if (this.useVisibility) {
                        view.setVisibility(visibility);
                    }
                    // Elevation is added to the view's existing translationZ, and only when it is
                    // positive.
                    if (this.useElevation && elevation > 0.0f) {
                        view.setTranslationZ(view.getTranslationZ() + elevation);
                    }
                }
            }
        }
    }
}

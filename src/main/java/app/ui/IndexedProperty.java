/*
 * Property adapter over a View in which kind chooses the attribute that get and set use. Kind 5
 * goes through ViewPropertyHelper.impl to the transition alpha, and every other kind goes to the
 * clip bounds.
 */
package app.ui;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

/**
 * A view property a transition animates; kind 5 is the transition alpha, kind 6 the clip bounds.
 */
public final class IndexedProperty extends Property {
    public final int kind;

    public IndexedProperty(Class type, String name, int kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public final Object get(Object obj) {
        View view = (View) obj;
        switch (this.kind) {
            case 5:
                return ViewPropertyHelper.impl.getTransitionAlpha(view);
            // Every kind other than 5 lands here, not only 6.
            default:
                return view.getClipBounds();
        }
    }

    @Override
    public final void set(Object obj, Object value) {
        View view = (View) obj;
        switch (this.kind) {
            case 5:
                // value must be a Float, otherwise the cast throws ClassCastException.
                ViewPropertyHelper.impl.setTransitionAlpha(view, (Float) value);
                return;
            default:
                view.setClipBounds((Rect) value);
                return;
        }
    }
}

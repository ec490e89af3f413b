/*
 * Picks a view-transition implementation once, at class initialization: ViewTransitionImpl on API
 * 29 and later, ViewTransitionBase otherwise. The static methods delegate to it. Initialization
 * also builds IndexedProperty objects for "translationAlpha" (index 5) and "clipBounds" (index 6);
 * only the first is kept in a field.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewPropertyHelper {
    public static ViewTransitionBase impl;
    public static final IndexedProperty translationAlphaProperty;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewTransitionImpl();
        } else {
            impl = new ViewTransitionBase();
        }

        translationAlphaProperty = new IndexedProperty(Float.class, "translationAlpha", 5);
        new IndexedProperty(Rect.class, "clipBounds", 6);
    }

    public static void setFlags(View view, int i) {
        impl.setTransitionVisibility(view, i);
    }

    public static void setLayoutBounds(View view, int i, int i2, int i3, int i4) {
        impl.setLeftTopRightBottom(view, i, i2, i3, i4);
    }
}

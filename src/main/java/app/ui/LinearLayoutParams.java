/*
 * Subclass of LinearLayout.LayoutParams that adds nothing of its own; each constructor passes its
 * arguments unchanged to the matching superclass constructor.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutParams extends LinearLayout.LayoutParams {
    public LinearLayoutParams(int width, int height) {
        super(width, height);
    }

    public LinearLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LinearLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public LinearLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}

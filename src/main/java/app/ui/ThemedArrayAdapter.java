/*
 * Adapter for a MaterialAutoCompleteTextView dropdown that highlights the row whose text equals
 * the field's current text. updateColors turns the view's selected-item color and ripple color
 * into a ripple ColorStateList and a tint ColorStateList, cached in fields. getView uses them to
 * give the matching row a colored background, with a ripple when one is set. The constructor calls
 * updateColors once, so later changes to the view's colors show only after it is called again.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class ThemedArrayAdapter extends ArrayAdapter {
    public final com.google.android.material.textfield.MaterialAutoCompleteTextView config;
    public ColorStateList rippleColor;
    public ColorStateList tintList;

    public ThemedArrayAdapter(com.google.android.material.textfield.MaterialAutoCompleteTextView colorConfig, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.config = colorConfig;
        updateColors();
    }

    public final void updateColors() {
        com.google.android.material.textfield.MaterialAutoCompleteTextView colorConfig = this.config;
        ColorStateList colorStates = colorConfig.getSimpleItemSelectedRippleColor();
        if (colorStates != null) {
            // A ColorStateList uses the first state set that matches, so the trailing empty set
            // acts as the default, here 0, fully transparent; the ripple color therefore appears
            // only in the one listed state.
            int[][] states = new int[2][];
            int[] colors = new int[2];
            int[] pressedState = {16842919};
            states[0] = pressedState;
            colors[0] = colorStates.getColorForState(pressedState, 0);
            colors[1] = 0;
            states[1] = new int[0];
            this.rippleColor = new ColorStateList(states, colors);
        } else {
            this.rippleColor = null;
        }
        // The tint needs both a nonzero selected color and a ripple color; otherwise it is null.
        if (colorConfig.getSimpleItemSelectedColor() != 0 && colorConfig.getSimpleItemSelectedRippleColor() != null) {
            int[][] states2 = new int[3][];
            int[] colors = new int[3];
            // A negated attribute requires that state to be absent, so these sets exclude the
            // state listed in the ripple list.
            int[] hoveredState = {android.R.attr.state_hovered, -16842919};
            int[] selectedState = {16842913, -16842919};
            // compositeColors lays the ripple color for each state over the selected color, so a
            // translucent ripple shades the fill instead of replacing it.
            colors[0] = androidx.core.graphics.ColorUtils.compositeColors(colorConfig.getSimpleItemSelectedRippleColor().getColorForState(selectedState, 0), colorConfig.getSimpleItemSelectedColor());
            colors[1] = androidx.core.graphics.ColorUtils.compositeColors(colorConfig.getSimpleItemSelectedRippleColor().getColorForState(hoveredState, 0), colorConfig.getSimpleItemSelectedColor());
            colors[2] = colorConfig.getSimpleItemSelectedColor();
            states2[0] = selectedState;
            states2[1] = hoveredState;
            states2[2] = new int[0];
            this.tintList = new ColorStateList(states2, colors);
        } else {
            this.tintList = null;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Drawable drawable = null;
        View view2 = super.getView(position, convertView, parent);
        if (view2 instanceof TextView) {
            TextView textView = (TextView) view2;
            // contentEquals compares the characters exactly, and a selected color of 0 turns
            // highlighting off entirely.
            if (this.config.getText().toString().contentEquals(textView.getText()) && this.config.getSimpleItemSelectedColor() != 0) {
                Drawable drawable2 = new ColorDrawable(this.config.getSimpleItemSelectedColor());
                if (this.rippleColor != null) {
                    androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable2, this.tintList);
                    drawable = new RippleDrawable(this.rippleColor, drawable2, null);
                } else {
                    drawable = drawable2;
                }
            }
            WeakHashMap viewMap = ViewCompat2.viewMap;
            // drawable is still null for every other row, which clears any highlight left on a
            // recycled convertView.
            textView.setBackground(drawable);
        }
        return view2;
    }
}

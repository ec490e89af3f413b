/*
 * Returns the indicator drawable a CompoundButton draws, using the platform getter.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public abstract class ButtonDrawables {
    public static Drawable getDrawable(CompoundButton compoundButton) {
        return compoundButton.getButtonDrawable();
    }
}

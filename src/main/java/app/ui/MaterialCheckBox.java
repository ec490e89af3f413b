/*
 * Checkbox that can replace its button tint with colours taken from the theme's activated,
 * on-surface and surface attributes. The tint list is built on first request and cached in
 * materialTintList, so those theme colours are resolved once per instance. Turning the option off
 * clears the tint. On attach, the theme tint is applied again if the option is on but no tint is
 * set.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import net.garmerio.userapp.R;

public final class MaterialCheckBox extends androidx.appcompat.widget.AppCompatCheckBox {
    /**
     * Four state rows in the same order as the colour array: enabled checked, enabled unchecked,
     * disabled checked, disabled unchecked. A negated attribute means that state must be absent.
     */
    public static final int[][] ENABLED_CHECKED_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int[] colors = new int[4];
            int iResolveThemeColor = CloseUtils.resolveThemeColor(this, R.attr.colorControlActivated);
            int iResolveThemeColor2 = CloseUtils.resolveThemeColor(this, R.attr.colorOnSurface);
            int iResolveThemeColor3 = CloseUtils.resolveThemeColor(this, R.attr.colorSurface);
            // Fractions passed to blendColors with the surface colour: 1.0 of
            // colorControlActivated for enabled checked, 0.54 of colorOnSurface for enabled
            // unchecked, and 0.38 for both disabled rows, which therefore get identical colours.
            colors[0] = CloseUtils.blendColors(1.0f, iResolveThemeColor3, iResolveThemeColor);
            colors[1] = CloseUtils.blendColors(0.54f, iResolveThemeColor3, iResolveThemeColor2);
            colors[2] = CloseUtils.blendColors(0.38f, iResolveThemeColor3, iResolveThemeColor2);
            colors[3] = CloseUtils.blendColors(0.38f, iResolveThemeColor3, iResolveThemeColor2);
            this.materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return this.materialTintList;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonTintHelper.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonTintHelper.setButtonTintList(this, null);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the theme tint again when it was requested but getButtonTintList reports none at
        // attach time.
        if (this.useMaterialThemeColors && CompoundButtonTintHelper.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }
}

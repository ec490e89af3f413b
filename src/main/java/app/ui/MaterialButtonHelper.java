/*
 * Builds and updates a MaterialButton's background as a RippleDrawable. Its content is an
 * InsetDrawable around a two-layer stack of shape drawables, a surface layer below and the tinted
 * main layer on top, and a third shape drawable serves as the ripple mask. updateBackground
 * creates this structure from the fields, while updateTint, setShapeAppearance and the two getters
 * work on the existing layers by index. Those methods therefore depend on the layer order set in
 * updateBackground and do nothing, or return null, until it has run.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import net.garmerio.userapp.R;

/**
 * Fields hold the button's style values; they take effect only when updateBackground, updateTint
 * or setShapeAppearance reads them.
 */
public final class MaterialButtonHelper {
    public boolean checkable;
    public int cornerSize;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public final MaterialButton button;
    public boolean enabled;
    public ColorStateList fillColor;
    public boolean initialized;
    public int rippleAlpha;
    public RippleDrawable rippleDrawable;
    public ColorStateList rippleColor;
    public ShapeBackgroundDrawable rippleMask;
    public com.google.android.material.shape.ShapeAppearanceModel shapeModel;
    public ColorStateList backgroundTint;
    public boolean toggled;
    public int borderWidth;
    public PorterDuff.Mode tintMode;
    public boolean useSurfaceColor;

    public MaterialButtonHelper(MaterialButton button, com.google.android.material.shape.ShapeAppearanceModel shapeModel) {
        this.useSurfaceColor = false;
        this.initialized = false;
        this.toggled = false;
        this.enabled = true;
        this.button = button;
        this.shapeModel = shapeModel;
    }

    /**
     * A RippleDrawable with content and mask has two layers, the mask at index 1, so the cast
     * reads the mask; with more than two layers it reads index 2. Returns null when fewer than two
     * layers exist.
     */
    public final com.google.android.material.shape.Shapeable getContentShapeDrawable() {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (com.google.android.material.shape.Shapeable) this.rippleDrawable.getDrawable(2);
        }
        return (com.google.android.material.shape.Shapeable) this.rippleDrawable.getDrawable(1);
    }

    /**
     * Goes through ripple layer 0, the InsetDrawable, to the inner LayerDrawable. false selects
     * index 1, the main tinted shape, and true selects index 0, the surface layer.
     */
    public final ShapeBackgroundDrawable getMaterialShapeDrawable(boolean compatRipple) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (ShapeBackgroundDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!compatRipple ? 1 : 0);
    }

    /**
     * Replaces the button's whole background, so any change made directly on the previous layers
     * is lost. The new drawables are built from shapeModel, the tint, the insets and the colors
     * held in the fields.
     */
    public final void updateBackground() {
        ShapeBackgroundDrawable shapeDrawable = new ShapeBackgroundDrawable(this.shapeModel);
        shapeDrawable.initElevationOverlay(this.button.getContext());
        androidx.core.graphics.drawable.DrawableCompat.setTintList(shapeDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTintMode(shapeDrawable, mode);
        }
        // The cornerSize field is written into the drawable's elevation slot and fillColor into
        // its strokeColor. onStateChange runs only when the color object differs, so the drawable
        // re-reads its state for the new list.
        float cornerSize = this.cornerSize;
        ColorStateList colorStateList = this.fillColor;
        ShapeConstantState shapeConstantState = shapeDrawable.constantState;
        shapeConstantState.elevation = cornerSize;
        shapeDrawable.invalidateSelf();
        if (shapeDrawable.constantState.strokeColor != colorStateList) {
            shapeDrawable.constantState.strokeColor = colorStateList;
            shapeDrawable.onStateChange(shapeDrawable.getState());
        }
        ShapeBackgroundDrawable shapeDrawable2 = new ShapeBackgroundDrawable(this.shapeModel);
        // The surface layer gets tint 0 and a color that is colorSurface when useSurfaceColor is
        // set, otherwise 0.
        shapeDrawable2.setTint(0);
        float surfaceCornerSize = this.cornerSize;
        int surfaceColor = this.useSurfaceColor ? CloseUtils.resolveColor(this.button, R.attr.colorSurface) : 0;
        ShapeConstantState shapeConstantState2 = shapeDrawable2.constantState;
        shapeConstantState2.elevation = surfaceCornerSize;
        shapeDrawable2.invalidateSelf();
        ColorStateList valueOf = ColorStateList.valueOf(surfaceColor);
        if (shapeDrawable2.constantState.strokeColor != valueOf) {
            shapeDrawable2.constantState.strokeColor = valueOf;
            shapeDrawable2.onStateChange(shapeDrawable2.getState());
        }
        ShapeBackgroundDrawable shapeDrawable3 = new ShapeBackgroundDrawable(this.shapeModel);
        this.rippleMask = shapeDrawable3;
        // Tint -1 is opaque white, giving the mask full coverage of the shape.
        androidx.core.graphics.drawable.DrawableCompat.setTint(shapeDrawable3, -1);
        // Layer order here fixes the indices read by getMaterialShapeDrawable, 0 for the surface
        // layer and 1 for the main layer, and by getContentShapeDrawable for the mask.
        this.rippleDrawable = new RippleDrawable(com.google.android.material.ripple.RippleUtils.sanitizeRippleDrawableColor(this.rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[]{shapeDrawable2, shapeDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.rippleMask);
        this.button.setBackground(this.rippleDrawable);
        // The main layer copies the button's current drawable state at once, so it shows pressed
        // or disabled colors before the next state change.
        ShapeBackgroundDrawable materialShapeDrawable = getMaterialShapeDrawable(false);
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setElevationLevel(this.rippleAlpha);
            materialShapeDrawable.setState(this.button.getDrawableState());
        }
    }

    /**
     * Refreshes the same color and cornerSize values as updateBackground but on the existing
     * layers, without allocating drawables. When the main layer is missing, the surface layer is
     * left unchanged.
     */
    public final void updateTint() {
        ShapeBackgroundDrawable materialShapeDrawable = getMaterialShapeDrawable(false);
        ShapeBackgroundDrawable materialShapeDrawable2 = getMaterialShapeDrawable(true);
        if (materialShapeDrawable != null) {
            float cornerSize = this.cornerSize;
            ColorStateList colorStateList = this.fillColor;
            ShapeConstantState shapeConstantState = materialShapeDrawable.constantState;
            shapeConstantState.elevation = cornerSize;
            materialShapeDrawable.invalidateSelf();
            if (materialShapeDrawable.constantState.strokeColor != colorStateList) {
                materialShapeDrawable.constantState.strokeColor = colorStateList;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }
            if (materialShapeDrawable2 != null) {
                float surfaceCornerSize = this.cornerSize;
                // colorSurface is resolved from the button's theme on every call; with
                // useSurfaceColor false the layer gets color 0.
                int surfaceColor = this.useSurfaceColor ? CloseUtils.resolveColor(this.button, R.attr.colorSurface) : 0;
                ShapeConstantState shapeConstantState2 = materialShapeDrawable2.constantState;
                shapeConstantState2.elevation = surfaceCornerSize;
                materialShapeDrawable2.invalidateSelf();
                ColorStateList valueOf = ColorStateList.valueOf(surfaceColor);
                if (materialShapeDrawable2.constantState.strokeColor != valueOf) {
                    materialShapeDrawable2.constantState.strokeColor = valueOf;
                    materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
                }
            }
        }
    }

    /**
     * Stores the model for later rebuilds and pushes it to each of the three shapes that exist at
     * the moment.
     */
    public final void setShapeAppearance(com.google.android.material.shape.ShapeAppearanceModel shapeModel) {
        this.shapeModel = shapeModel;
        if (getMaterialShapeDrawable(false) != null) {
            getMaterialShapeDrawable(false).setShapeAppearanceModel(shapeModel);
        }
        if (getMaterialShapeDrawable(true) != null) {
            getMaterialShapeDrawable(true).setShapeAppearanceModel(shapeModel);
        }
        if (getContentShapeDrawable() != null) {
            getContentShapeDrawable().setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * Padding moves by the change in each inset so content keeps its place; for example paddingTop
     * 10 with old top inset 6 and new inset 4 becomes 10 + 4 - 6 = 8.
     */
    public final void setInsets(int insetTop, int insetBottom) {
        WeakHashMap weakHashMap = ViewCompat2.viewMap;
        int paddingStart = this.button.getPaddingStart();
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = this.button.getPaddingEnd();
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        // While initialized is false the background is rebuilt so the InsetDrawable picks up the
        // new insets.
        if (!this.initialized) {
            updateBackground();
        }
        this.button.setPaddingRelative(paddingStart, (paddingTop + insetTop) - oldInsetTop, paddingEnd, (paddingBottom + insetBottom) - oldInsetBottom);
    }
}

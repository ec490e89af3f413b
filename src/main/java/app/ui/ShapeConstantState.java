/*
 * Shared drawable state holding a shape model, a path provider, colors, tint mode, alpha,
 * transform, gravity, padding and paint style. One constructor starts from a shape model with
 * default values, and the other copies another state. newDrawable creates a
 * ShapeBackgroundDrawable over this state.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeConstantState extends Drawable.ConstantState {

    public com.google.android.material.shape.ShapeAppearanceModel shapeModel;

    public com.google.android.material.shape.ShapeAppearancePathProvider shapePath;
    public float elevation;

    public ColorStateList fillColor = null;

    public ColorStateList strokeColor = null;

    public ColorStateList rippleColor = null;

    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public int alpha;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;
    public int gravity;

    public Rect padding = null;

    public int elevationLevel;

    public Paint.Style paintStyle;

    /**
     * Copies every field from orig. Models, paths and color lists are shared references, so
     * changes to those objects are seen by both states.
     */
    public ShapeConstantState(ShapeConstantState orig) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.translationX = 0.0f;
        this.translationY = 0.0f;
        this.gravity = 0;
        this.elevationLevel = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shapeModel = orig.shapeModel;
        this.shapePath = orig.shapePath;
        this.elevation = orig.elevation;
        this.fillColor = orig.fillColor;
        this.strokeColor = orig.strokeColor;
        this.tintMode = orig.tintMode;
        this.rippleColor = orig.rippleColor;
        this.alpha = orig.alpha;
        this.scaleX = orig.scaleX;
        this.elevationLevel = orig.elevationLevel;
        this.scaleY = orig.scaleY;
        this.translationX = orig.translationX;
        this.translationY = orig.translationY;
        this.gravity = orig.gravity;
        this.paintStyle = orig.paintStyle;
        // Padding is the one field given its own Rect, so editing it here leaves orig untouched; a
        // null padding stays null.
        if (orig.padding != null) {
            this.padding = new Rect(orig.padding);
        }
    }

    /**
     * Starts with alpha 255, scale 1, no translation, gravity 0, FILL_AND_STROKE paint, SRC_IN
     * tint mode, null colors and padding, and no path provider.
     */
    public ShapeConstantState(com.google.android.material.shape.ShapeAppearanceModel shapeModel) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.alpha = 255;
        this.translationX = 0.0f;
        this.translationY = 0.0f;
        this.gravity = 0;
        this.elevationLevel = 0;
        this.paintStyle = Paint.Style.FILL_AND_STROKE;
        this.shapeModel = shapeModel;
        this.shapePath = null;
    }

    @Override
    public Drawable newDrawable() {
        // Each call returns a new drawable built over this same state object, marked as mutated.
        ShapeBackgroundDrawable shapeDrawable = new ShapeBackgroundDrawable(this);
        shapeDrawable.mutated = true;
        return shapeDrawable;
    }

    /**
     * Reports no configuration changes for drawables built from this state.
     */
    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}

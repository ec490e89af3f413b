/*
 * Draws a Material shape's outline path, filled with the tint colour picked for the current
 * drawable state and then stroked when a stroke colour and a positive width are set. Every setter
 * writes into the ShapeConstantState and invalidates. That state object is handed out by
 * getConstantState, so others may hold it until mutate swaps in a new ShapeConstantState built
 * from the old one.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;
import com.google.android.material.shape.Shapeable;

/**
 * Fills a Material shape with its tint and outlines it with its stroke; the state is shared
 * through ShapeConstantState until the drawable is mutated.
 */
public class ShapeBackgroundDrawable extends Drawable implements Shapeable {
    public ShapeConstantState constantState;
    /**
     * Makes mutate replace the state only on its first call; later calls return this drawable
     * unchanged.
     */
    public boolean mutated;
    /**
     * One paint serves both fill and stroke; draw overwrites style, width and colour each pass,
     * but a colour filter set here stays for both.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeBackgroundDrawable(ShapeAppearanceModel shapeModel) {
        this(new ShapeConstantState(shapeModel));
    }

    public ShapeBackgroundDrawable(ShapeConstantState constantState) {
        this.constantState = constantState;
    }

    /**
     * The elevation tint of surface colours is not applied; the shape keeps its own colours.
     */
    public void initElevationOverlay(Context context) {
    }

    /**
     * Only stored and invalidated; draw does not read elevationLevel.
     */
    public void setElevationLevel(int elevationLevel) {
        this.constantState.elevationLevel = elevationLevel;
        invalidateSelf();
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeModel) {
        this.constantState.shapeModel = shapeModel;
        invalidateSelf();
    }

    @Override
    public ShapeAppearanceModel getShapeAppearanceModel() {
        return this.constantState.shapeModel;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.constantState.fillColor = tint;
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.constantState.tintMode = tintMode;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        ShapeConstantState state = this.constantState;
        // A null colour list counts as not stateful, so with neither list set the drawable ignores
        // state changes.
        return (state.fillColor != null && state.fillColor.isStateful()) || (state.strokeColor != null && state.strokeColor.isStateful());
    }

    @Override
    public boolean onStateChange(int[] state) {
        invalidateSelf();
        // Returns whether the drawable is stateful, not whether a colour actually changed, so a
        // stateful drawable always reports a change.
        return isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        ShapeConstantState state = this.constantState;
        // Without a shape model nothing is drawn, not even the fill.
        if (state.shapeModel == null) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        Path path = new Path();
        // The path is rebuilt over the full bounds on every draw, with interpolation 1.0.
        ShapeAppearancePathProvider.getInstance().calculatePath(state.shapeModel, 1.0f, bounds, path);
        int[] drawableState = getState();
        if (state.fillColor != null) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(state.fillColor.getColorForState(drawableState, state.fillColor.getDefaultColor()));
            // Scales the colour's own alpha by the drawable alpha, e.g. colour alpha 200 with
            // setAlpha(128) gives 200 * 128 / 255 = 100 in integer division.
            this.paint.setAlpha(this.paint.getAlpha() * state.alpha / 255);
            canvas.drawPath(path, this.paint);
        }
        // The stroke width is kept in the state's elevation slot.
        if (state.strokeColor != null && state.elevation > 0.0f) {
            this.paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the path, so half its width falls outside the shape's edge.
            this.paint.setStrokeWidth(state.elevation);
            this.paint.setColor(state.strokeColor.getColorForState(drawableState, state.strokeColor.getDefaultColor()));
            this.paint.setAlpha(this.paint.getAlpha() * state.alpha / 255);
            canvas.drawPath(path, this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.constantState.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colours, so nothing behind it is skipped.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public Drawable mutate() {
        if (!this.mutated) {
            // From here on this drawable's setters no longer touch the state other holders share.
            this.constantState = new ShapeConstantState(this.constantState);
            this.mutated = true;
        }
        return this;
    }
}

/*
 * Reads a SeekBar's thumb, tick mark and tick tint from the AppCompatSeekBar attributes and keeps
 * the tick drawable. drawTickMarks then paints that drawable, so nothing is drawn until
 * loadFromAttributes has stored a tick.
 */
package app.ui;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import net.garmerio.userapp.R;

/**
 * Loads a seek bar's thumb and tick mark from its attributes and draws the tick marks.
 */
public final class SeekBarHelper {
    public final SeekBar view;
    public Drawable tickMark;

    public SeekBarHelper(SeekBar view) {
        this.view = view;
    }

    public final void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray a = this.view.getContext().obtainStyledAttributes(attributeSet, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        Drawable thumb = a.getDrawable(R.styleable.AppCompatSeekBar_android_thumb);
        if (thumb != null) {
            this.view.setThumb(thumb);
        }
        Drawable tick = a.getDrawable(R.styleable.AppCompatSeekBar_tickMark);
        if (tick != null) {
            // The callback lets the drawable ask the seek bar to redraw when it changes.
            tick.setCallback(this.view);
            tick.setLayoutDirection(this.view.getLayoutDirection());
            if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
                // Mutating first keeps the tint from reaching other drawables that share the same
                // constant state.
                tick = tick.mutate();
                tick.setTintList(a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint));
            }
            if (tick.isStateful()) {
                tick.setState(this.view.getDrawableState());
            }
        }
        // Stored even when null, which turns tick drawing off.
        this.tickMark = tick;
        a.recycle();
        this.view.invalidate();
    }

    /**
     * Draws one tick mark per step, spaced evenly along the track's centre line.
     */
    public final void drawTickMarks(Canvas canvas) {
        Drawable tick = this.tickMark;
        int count = this.view.getMax();
        if (tick == null || count <= 1) {
            return;
        }
        int w = tick.getIntrinsicWidth();
        int h = tick.getIntrinsicHeight();
        // A negative intrinsic size falls back to a 2 by 2 box centred on the origin.
        int halfW = w >= 0 ? w / 2 : 1;
        int halfH = h >= 0 ? h / 2 : 1;
        tick.setBounds(-halfW, -halfH, halfW, halfH);
        // For example, width 300, padding 10 on each side and max 4 give a spacing of 70, and the
        // loop draws max + 1 = 5 ticks at 0, 70, 140, 210 and 280 past the left padding.
        float spacing = (this.view.getWidth() - this.view.getPaddingLeft() - this.view.getPaddingRight()) / (float) count;
        // Saving and restoring undoes the per-tick translations, so later drawing on the canvas is
        // unaffected.
        int saveCount = canvas.save();
        canvas.translate(this.view.getPaddingLeft(), this.view.getHeight() / 2);
        for (int i = 0; i <= count; i++) {
            tick.draw(canvas);
            canvas.translate(spacing, 0.0f);
        }
        canvas.restoreToCount(saveCount);
    }
}

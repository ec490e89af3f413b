/*
 * A SeekBar in the seekBarStyle whose helper reads attributes and draws tick marks after the
 * normal drawing. The overrides keep the helper's tick mark drawable in step with the view's
 * drawable state and its jumps.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import net.garmerio.userapp.R;

public final class TintSeekBar extends SeekBar {

    public final SeekBarHelper helper;

    public TintSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.seekBarStyle);
        // The theme check runs before the helper reads attributes from the same context.
        androidx.appcompat.widget.ThemeUtils.checkAppCompatTheme(this, getContext());
        SeekBarHelper seekBarHelper = new SeekBarHelper(this);
        this.helper = seekBarHelper;
        seekBarHelper.loadFromAttributes(attributeSet, R.attr.seekBarStyle);
    }

    @Override // android.widget.AbsSeekBar, android.widget.ProgressBar, android.view.View
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = this.helper;
        View view = seekBarHelper.view;
        Drawable drawable = seekBarHelper.tickMark;
        // setState returns true only when the drawable's appearance changed, so the view is
        // invalidated only then.
        if (drawable != null && drawable.isStateful() && drawable.setState(view.getDrawableState())) {
            view.invalidateDrawable(drawable);
        }
    }

    @Override // android.widget.ProgressBar, android.view.View
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.helper.tickMark;
        if (drawable != null) {
            // Lets the tick mark skip any state transition animation whenever the view's own
            // drawables jump.
            drawable.jumpToCurrentState();
        }
    }

    @Override // android.widget.ProgressBar, android.view.View
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick marks are drawn after the base SeekBar content, so they paint over it.
        this.helper.drawTickMarks(canvas);
    }
}

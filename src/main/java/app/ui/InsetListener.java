package app.ui;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The window-insets listener that {@code ChatUi.applyInsetPadding} puts on a screen's header
 * (kind 2, the only kind the app constructs): keeps the header's top padding at its initial
 * value plus the height of the system bars above it, so the header clears the status bar when
 * the screen is drawn edge to edge. The insets are passed on unconsumed.
 */
public final class InsetListener implements OnApplyWindowInsetsListener {
    public final int initialPadding;
    /**
     * kind is stored but not read here.
     */
    public final int kind;

    public InsetListener(int initialPadding, int kind) {
        this.initialPadding = initialPadding;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Starts from initialPadding, not the current padding, so repeated inset passes never add
        // the bar height twice.
        view.setPadding(view.getPaddingLeft(), this.initialPadding + systemBars.top, view.getPaddingRight(), view.getPaddingBottom());
        // Returned unconsumed, so child views still receive the insets.
        return insets;
    }
}

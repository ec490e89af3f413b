package app.ui;

import android.widget.EditText;

/**
 * A password visibility end icon: the field whose transformation it toggles, and refresh() to
 * redraw the icon state after a toggle.
 */
public final class PasswordToggle {
    public EditText textView;

    public void refresh() {
        // With no field attached there is nothing to redraw.
        if (this.textView != null) {
            this.textView.refreshDrawableState();
        }
    }
}

package app.ui;

import android.widget.AutoCompleteTextView;

/**
 * The end icon of a dropdown text field, checked while the dropdown's popup is showing;
 * popupShowing is the popup state last seen (ActivityTaskRunnable kind 16).
 */
public final class DropdownIconDelegate {
    public final AutoCompleteTextView autoCompleteView;
    public boolean popupShowing;
    public boolean endIconChecked;
    /** Whether the text field has focus (FocusChangeHandler's default kind). */
    public boolean hasFocus;

    public DropdownIconDelegate(AutoCompleteTextView autoCompleteView) {
        this.autoCompleteView = autoCompleteView;
    }

    public final void setEndIconChecked(boolean checked) {
        // Only stores the flag; updateState must run afterwards for the icon to redraw.
        this.endIconChecked = checked;
    }

    /** Redraws the field so the icon shows the current focus and checked state. */
    public final void updateState() {
        // Only asks for a drawable state refresh; none of the fields above are read here.
        this.autoCompleteView.refreshDrawableState();
    }
}

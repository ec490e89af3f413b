package app.ui;

import android.widget.EditText;

/**
 * A clear-text end icon: its input field, and refresh() to redraw the icon state after the text
 * changes.
 */
public final class SearchInputHolder {
    public EditText input;

    public void refresh() {
        // Does nothing until an input field is attached.
        if (this.input != null) {
            this.input.refreshDrawableState();
        }
    }
}

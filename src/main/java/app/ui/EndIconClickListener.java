package app.ui;

import android.text.Editable;
import android.view.View;

/** End icon click; kind 2 (the only kind used) clears the clear-text delegate's edit text. */
public final class EndIconClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public EndIconClickListener(Object obj, int kind) {
        this.target = obj;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The cast fails for any target other than a ClearTextEndIconDelegate, whatever the kind.
        ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) this.target;
        // With no edit text attached yet, there is nothing to clear.
        if (delegate.editText == null) {
            return;
        }
        Editable text = delegate.editText.getText();
        if (text != null) {
            // Cleared in place, so the same Editable and its watchers stay.
            text.clear();
        }
    }
}

package app.ui;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The end part of a text field (Material's EndCompoundLayout): the field, its end icon button and
 * the edit text once one is attached.
 */
public final class EndIconLayout {
    public final TextInputLayout inputLayout;
    public final CheckableImageButton focusView;
    /**
     * Not final, and null until an edit text is attached to the field.
     */
    public EditText editText;

    public EndIconLayout(TextInputLayout inputLayout, CheckableImageButton focusView) {
        this.inputLayout = inputLayout;
        this.focusView = focusView;
    }

    public final Context getContext() {
        return this.inputLayout.getContext();
    }

    public final boolean isEndIconChecked() {
        // Reads the icon button's checked state, not the edit text's.
        return this.focusView.isChecked();
    }
}

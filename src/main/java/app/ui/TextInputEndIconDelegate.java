/*
 * Abstract base for a text field's end-icon behaviours. The constructor copies the input layout
 * and icon button from the given EndIconLayout, so subclasses reach them directly. Subclasses
 * supply setup, icon resources, listeners, focus handling and animators.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of a text field's end icon behaviour (Material's EndIconDelegate): holds the end layout,
 * its text field and its end icon button.
 */
public abstract class TextInputEndIconDelegate {
    public final EndIconLayout endLayout;
    public final TextInputLayout inputLayout;
    public final CheckableImageButton focusView;

    public TextInputEndIconDelegate(EndIconLayout endLayout) {
        this.endLayout = endLayout;
        // Read once here: endLayout must be non-null with these fields already set, and later
        // changes to them are not seen.
        this.inputLayout = endLayout.inputLayout;
        this.focusView = endLayout.focusView;
    }

    public abstract void onInit();

    public abstract int getIconContentDescriptionRes();

    public abstract int getIconDrawableRes();

    public abstract View.OnFocusChangeListener getOnFocusChangeListener();

    public abstract View.OnClickListener getOnIconClickListener();

    public abstract View.OnFocusChangeListener getEndIconFocusChangeListener();

    public abstract void setEditText(EditText editText);

    public abstract void onEditTextFocusChanged(boolean focused);

    public abstract void initAnimators();

    public abstract void postUpdateFocus();
}

/*
 * Reads, writes and compares one accessibility property of a View through ViewCompat. caseId
 * chooses the property: 0 is screen-reader focusability, 1 is the pane title, and any other value
 * is heading state.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyDelegate extends PropertyDelegate {
    public final int caseId;

    /**
     * The key, value type and SDK bounds go into fields inherited from PropertyDelegate, and super
     * is called with a fixed 0.
     */
    public ViewPropertyDelegate(int key, Class valueType, int minSdk, int maxSdk, int caseId) {
        super(0);
        this.caseId = caseId;
        this.key = key;
        this.valueType = valueType;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
    }

    @Override
    public final Object getValue(View view) {
        switch (this.caseId) {
            case 0:
                return androidx.core.view.ViewCompat.isScreenReaderFocusable(view);
            case 1:
                return androidx.core.view.ViewCompat.getAccessibilityPaneTitle(view);
            default:
                return androidx.core.view.ViewCompat.isAccessibilityHeading(view);
        }
    }

    @Override
    public final void setValue(View view, Object obj) {
        // The value is cast to Boolean or CharSequence, so a value of the wrong type throws
        // ClassCastException.
        switch (this.caseId) {
            case 0:
                androidx.core.view.ViewCompat.setScreenReaderFocusable(view, (Boolean) obj);
                break;
            case 1:
                androidx.core.view.ViewCompat.setAccessibilityPaneTitle(view, (CharSequence) obj);
                break;
            default:
                androidx.core.view.ViewCompat.setAccessibilityHeading(view, (Boolean) obj);
                break;
        }
    }

    @Override
    public final boolean isValueChanged(Object obj, Object obj2) {
        switch (this.caseId) {
            case 0: {
                Boolean oldValue = (Boolean) obj;
                // Null and false count as the same unset state, so going from null to false is not
                // a change, while null to true is.
                boolean oldUnset = oldValue == null || !oldValue.booleanValue();
                Boolean newValue = (Boolean) obj2;
                return oldUnset != (newValue == null || !newValue.booleanValue());
            }
            case 1:
                // TextUtils.equals compares contents and accepts nulls, so two null titles count
                // as unchanged.
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            default: {
                Boolean oldValue = (Boolean) obj;
                boolean oldUnset = oldValue == null || !oldValue.booleanValue();
                Boolean newValue = (Boolean) obj2;
                return oldUnset != (newValue == null || !newValue.booleanValue());
            }
        }
    }
}

/*
 * Keeps a ListPopup in step with its adapter. A data change re-runs show() only while the popup is
 * showing, so a hidden popup is never opened, and invalidation dismisses it.
 */
package app.ui;

import android.database.DataSetObserver;

public final class PopupDataObserver extends DataSetObserver {
    public final ListPopup popup;

    public PopupDataObserver(ListPopup dropDownPopup) {
        this.popup = dropDownPopup;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        ListPopup dropDownPopup = this.popup;
        if (dropDownPopup.popupWindow.isShowing()) {
            dropDownPopup.show();
        }
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        this.popup.dismiss();
    }
}

/*
 * Forwards the PopupWindow's dismiss callback to the owning PopupHost's onDismissed, with no other
 * handling.
 */
package app.ui;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupHost owner;

    public PopupDismissListener(PopupHost popupHost) {
        this.owner = popupHost;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.owner.onDismissed();
    }
}

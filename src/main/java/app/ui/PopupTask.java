/*
 * Runnable that either hides a popup list's selection or re-shows the popup, depending on the mode
 * given at construction. Both modes do nothing when the drop-down list is null.
 */
package app.ui;

import android.view.View;

public final class PopupTask implements Runnable {
    public final int mode;
    public final ListPopup owner;

    public PopupTask(ListPopup popupHost, int i) {
        this.mode = i;
        this.owner = popupHost;
    }

    @Override
    public final void run() {
        int i = this.mode;
        ListPopup popupHost = this.owner;
        switch (i) {
            case 0:
                DropDownList listView = popupHost.dropDownList;
                if (listView != null) {
                    // Hides the selection highlight and relays out the list so the change is
                    // drawn.
                    listView.setListSelectionHidden(true);
                    listView.requestLayout();
                    return;
                }
                return;
            default:
                View view = popupHost.dropDownList;
                if (view != null) {
                    // The popup is re-shown only when the list is attached, holds more items than
                    // visible rows, and has no more visible rows than maxExpandItems.
                    if (view.isAttachedToWindow() && popupHost.dropDownList.getCount() > popupHost.dropDownList.getChildCount() && popupHost.dropDownList.getChildCount() <= popupHost.maxExpandItems) {
                        // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the re-shown popup does not
                        // interact with the soft keyboard.
                        popupHost.popupWindow.setInputMethodMode(2);
                        popupHost.show();
                        break;
                    } else {
                        return;
                    }
                }
                return;
        }
    }
}

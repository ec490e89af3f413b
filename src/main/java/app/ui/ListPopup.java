package app.ui;

import android.widget.PopupWindow;

/**
 * A list shown in a popup window below an anchor (ListPopupWindow): the window, its list and how
 * many rows the list may grow to.
 */
public class ListPopup {
    public PopupWindow popupWindow;
    public DropDownList dropDownList;
    /**
     * Integer.MAX_VALUE puts no limit on the rows.
     */
    public int maxExpandItems = Integer.MAX_VALUE;

    /**
     * Lays an open window out again for the list's current rows; callers only re-show a window
     * that is already open.
     */
    public void show() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.update();
        }
    }

    public void dismiss() {
        this.popupWindow.dismiss();
        // After dismiss, show does nothing, because isShowing is false. The content and list must
        // be set again.
        this.popupWindow.setContentView(null);
        this.dropDownList = null;
    }
}

/*
 * Selection listener for a ListPopup that, on any real selection, un-hides list selection in the
 * popup's drop-down list, if that list exists.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class PopupSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ListPopup parent;

    public PopupSelectionListener(ListPopup parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // -1 is AdapterView.INVALID_POSITION, so only a real item counts.
        if (position != -1) {
            DropDownList list = this.parent.dropDownList;
            if (list != null) {
                list.setListSelectionHidden(false);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

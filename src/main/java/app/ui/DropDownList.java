package app.ui;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside a drop-down popup (DropDownListView); its selection highlight can be hidden.
 */
public class DropDownList extends ListView {
    /**
     * Public and also written by setListSelectionHidden; both set the same flag.
     */
    public boolean listSelectionHidden;

    public DropDownList(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }
}

/*
 * PopupWindow subclass that only forwards the four-argument constructor: context, attributes,
 * default style attribute and style resource.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public final class ConfigurablePopupWindow extends PopupWindow {

    public ConfigurablePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}

package app.ui;

import android.text.StaticLayout;
import android.widget.TextView;

/**
 * The per-API-level part of text auto-sizing: how a static layout gets the text direction and
 * whether the text view scrolls horizontally.
 */
public abstract class TextViewDelegate {
    /**
     * Sets the layout's text direction from the text view, in the way the API level allows.
     */
    public abstract void setTextDirection(StaticLayout.Builder builder, TextView textView);

    public abstract boolean isHorizontallyScrollable(TextView textView);
}

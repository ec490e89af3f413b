/*
 * Passes a TextView's direction heuristic into StaticLayout builders and reports whether the view
 * scrolls horizontally, both by direct calls on the view.
 */
package app.ui;

import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Applies the text view's direction heuristic to static layouts.
 */
public final class TextDirectionHelper extends TextViewDelegate {
    @Override
    public void setTextDirection(StaticLayout.Builder builder, TextView textView) {
        builder.setTextDirection(textView.getTextDirectionHeuristic());
    }

    @Override
    public boolean isHorizontallyScrollable(TextView textView) {
        return textView.isHorizontallyScrollable();
    }
}

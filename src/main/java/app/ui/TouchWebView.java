package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that passes touches and clicks on to the base class but reports them as not handled.
 */
public final class TouchWebView extends WebView {
    @Override
    public final boolean performClick() {
        super.performClick();
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN stops the rest of that gesture from being delivered to
        // this view.
        super.onTouchEvent(event);
        return false;
    }

    public TouchWebView(Context context, AttributeSet set) {
        super(context, set);
    }
}

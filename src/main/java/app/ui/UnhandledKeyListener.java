/*
 * Handles key events that no view consumed. Its callback throws a NullPointerException instead of
 * returning.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        throw null;
    }
}

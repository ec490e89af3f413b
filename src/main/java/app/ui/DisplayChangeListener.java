/*
 * Keeps a SyncClock in step with the default display by forwarding that display's changes to
 * SyncClock.updateDisplay. Added and removed displays are ignored.
 */
package app.ui;

import android.hardware.display.DisplayManager;
import android.view.Display;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public final SyncClock owner;

    public DisplayChangeListener(SyncClock ownerOfComposition, DisplayManager displayManager) {
        this.owner = ownerOfComposition;
        this.displayManager = displayManager;
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int displayId) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayChanged(int displayId) {
        // Only id 0, Display.DEFAULT_DISPLAY, triggers an update, and the Display is fetched fresh
        // from the manager each time.
        if (displayId == 0) {
            SyncClock.updateDisplay(this.owner, this.displayManager.getDisplay(0));
        }
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int displayId) {
    }
}

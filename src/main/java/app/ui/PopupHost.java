package app.ui;

/**
 * The owner of a popup window, told when the window is dismissed.
 */
public interface PopupHost {
    /**
     * Called on each dismissal, letting the host reset state tied to the popup.
     */
    void onDismissed();
}
